// Stand-in for the Tencent push SDK (not served by any registry): HTTP request callback.
package com.tencent.tpns.baseapi.core.net;

public interface HttpRequestCallback {
    void onSuccess(String result);

    void onFailure(int errCode, String errMsg);
}
