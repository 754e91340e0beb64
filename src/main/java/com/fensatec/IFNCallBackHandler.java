/*
 * A string-result callback; FNSdk.onPrivacyResult calls onSuccess with "agree".
 */
package com.fensatec;

public interface IFNCallBackHandler {
    void onSuccess(String data);

    void onFail(String error);
}
