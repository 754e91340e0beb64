/*
 * Receives the OAID string; DefaultOaid invokes it when the OaidV2Helper lookup calls back.
 */
package com.lanlevio.platfrom.core.plugin.oaid;

public interface YZXOaidCallback {
    void onOaid(String oaid);
}
