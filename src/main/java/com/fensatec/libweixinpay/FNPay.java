package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;

import com.fensatec.FNContext;

public class FNPay {

    /** Opens the H5 pay screen from the game activity (called off the main thread). */
    public static void H5PayNew() {
        startFromGame(WeixinH5PayNew.class);
    }

    /** Starts the screen from the game activity, posted to the main thread. */
    static void startFromGame(final Class<? extends Activity> screen) {
        FNContext.getInstance().getUiThreadHandler().post(() -> {
            Activity activity = FNContext.getInstance().getGameActivity();
            activity.startActivity(new Intent(activity, screen));
        });
    }
}
