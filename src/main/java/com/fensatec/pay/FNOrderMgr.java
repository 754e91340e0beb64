/*
 * Reports the end of a payment to the game. Each outcome is moved to the main thread and passed to
 * the static notifier along with the shared FNOrderResult. The pay screen is then closed, whether
 * or not a notifier is set.
 */
package com.fensatec.pay;

import android.os.Looper;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.notifier.FnPaymentNotifier;

/** Hands the pay outcome to the notifier kept by FNSdk.Pay (on the main thread) and closes the pay screen. */
public class FNOrderMgr {
    private static final String TAG = "FNOrderMgr";
    public static FnPaymentNotifier notifier;

    /**
     * Only a failed order status reports anything. A successful one just logs and waits for the
     * pay answer.
     */
    public static void OrderStatus(boolean ok) {
        Log.d(TAG, "OrderStatus:" + ok);
        if (!ok) {
            PayResult(false, "order failed");
        }
    }

    public static void PayResult(final boolean ok, final String msg) {
        onMain(() -> {
            Log.d(TAG, "PayResult:" + ok + "," + msg);
            if (notifier != null) {
                if (ok) {
                    notifier.onSuccess(FNOrderResult.getInstance());
                } else {
                    notifier.onFailed(FNOrderResult.getInstance(), msg);
                }
            }
            FNPayActivity.close();
        });
    }

    public static void Cancel() {
        onMain(() -> {
            Log.d(TAG, "Cancel");
            if (notifier != null) {
                notifier.onCancel();
            }
            FNPayActivity.close();
        });
    }

    /**
     * Runs at once when already on the main looper, so answers from WeChat's entry screen are
     * handled without delay. Calls from other threads are posted to the UI handler.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            FNContext.getInstance().getUiThreadHandler().post(r);
        }
    }
}
