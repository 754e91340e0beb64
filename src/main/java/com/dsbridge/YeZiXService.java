/*
 * Lists the calls the game page makes through YZXJavascriptInterface. Methods with a
 * CompletionHandler answer the page later through it; the others return nothing to the page.
 */
package com.dsbridge;

/** The calls the H5 game makes through the bridge. */
public interface YeZiXService {
    void InitDSBridge(Object msg, CompletionHandler<Object> handler);

    void Login(Object msg, CompletionHandler<Object> handler);

    void Logout(Object msg);

    void Pay(Object msg, CompletionHandler<Object> handler);

    void SaveData(Object msg, CompletionHandler<Object> handler);

    void IsHasMethod(Object msg, CompletionHandler<Object> handler);

    void UserCenter(Object msg);

    void Toast(Object msg);

    void Share(Object msg, CompletionHandler<Object> handler);

    void SwitchAccount(Object msg);
}
