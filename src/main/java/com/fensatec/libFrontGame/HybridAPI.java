/*
 * Receives notices from the game page's JavaScript and acts on the open FrontGameActivity. "copy"
 * puts the message on the clipboard, and "exit_game" steps the WebView back and may close it;
 * other types are only logged.
 */
package com.fensatec.libFrontGame;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fensatec.FNContext;

public class HybridAPI {

    public static final String TAG = HybridAPI.class.getSimpleName();

    @JavascriptInterface
    public void sendNotifyToNative(final String notifyType,final String message)
    {
        Log.d(TAG, "sendNotifyToNative notifyType:" + notifyType + "|message:" + message);
        switch (notifyType)
        {
            case "copy":
                // JavaScript interface calls arrive off the UI thread, so the work is posted to
                // it. instance is checked inside the Runnable because the activity may have
                // finished by the time it runs.
                FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (FrontGameActivity.instance != null)
                            FrontGameActivity.instance.Copy(message);
                    }
                });
                break;
            case "exit_game":
                FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (FrontGameActivity.instance != null)
                            FrontGameActivity.instance.onBack();
                    }
                });
                break;
        }
    }
}
