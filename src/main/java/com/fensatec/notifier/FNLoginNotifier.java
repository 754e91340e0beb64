/*
 * Login outcome callbacks: success with user info, cancel, or failure with a type.
 */
package com.fensatec.notifier;

public interface FNLoginNotifier {
    void onSuccess(FNLoginUserinfo data);

    void onCancel();

    void onFailed(String error, String type);
}
