// Stand-in for the Tencent push SDK (not served by any registry): registering gives a generated
// token; accounts and local notifications are kept in memory and logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    /** The device token, generated on the first registration. */
    public static String token;
    public static final List<AccountInfo> accounts = new ArrayList<>();
    public static final List<XGLocalMessage> localMessages = new ArrayList<>();

    public enum AccountType {
        UNKNOWN(0), CUSTOM(1), OTHER(2);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }

        @Override
        public String toString() {
            return accountType + ":" + account;
        }
    }

    /**
     * Unlike the real SDK, which registers with Tencent's push service over the network, this
     * answers at once on the caller's thread with a locally generated token, kept for later calls.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        Log.d(TAG, "registerPush: " + token);
        callback.onSuccess(token, 0);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> infos, XGIOperateCallback callback) {
        for (AccountInfo info : infos) {
            accounts.removeIf(a -> a.accountType == info.accountType);
            accounts.add(info);
        }
        Log.d(TAG, "upsertAccounts: " + infos);
        callback.onSuccess(infos, 0);
    }

    /**
     * Only logs; the real SDK clears shown notifications.
     */
    public static void cancelAllNotifaction(Context context) {
        Log.d(TAG, "cancelAllNotifaction");
    }

    public static void clearLocalNotifications(Context context) {
        Log.d(TAG, "clearLocalNotifications: " + localMessages.size());
        localMessages.clear();
    }

    public static void addLocalNotification(Context context, XGLocalMessage message) {
        Log.d(TAG, "addLocalNotification: " + message);
        localMessages.add(message);
    }

    public static void uploadLogFile(Context context, HttpRequestCallback callback) {
        Log.d(TAG, "uploadLogFile");
        callback.onFailure(-1, "no log upload service");
    }
}
