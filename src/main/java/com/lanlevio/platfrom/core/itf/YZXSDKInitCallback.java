/*
 * A one-method callback interface whose implementers receive initSuc with no arguments.
 */
package com.lanlevio.platfrom.core.itf;

public interface YZXSDKInitCallback {
    void initSuc();
}
