/*
 * Single-method callback that is handed a YZXPayParams through order.
 */
package com.lanlevio.platfrom.core.plugin.pay;

public interface YZXPayOrderCallback {
    void order(YZXPayParams params);
}
