package com.dsbridge;

/** Receives what a page-side handler returned to {@link DWebView#callHandler}. */
public interface OnReturnValue<T> {
    void onValue(T value);
}
