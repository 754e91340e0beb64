/*
 * Payment outcome callbacks. FNOrderMgr passes the shared FNOrderResult to both success and
 * failure.
 */
package com.fensatec.notifier;

import com.fensatec.pay.FNOrderResult;

public interface FnPaymentNotifier {
    void onSuccess(FNOrderResult data);

    void onCancel();

    void onFailed(FNOrderResult data, String type);
}
