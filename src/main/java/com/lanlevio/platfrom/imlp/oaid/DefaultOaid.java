/*
 * Default OAID source that delegates to OaidV2Helper; init stores the application, which the
 * callback form later passes to getDeviceIds.
 */
package com.lanlevio.platfrom.imlp.oaid;

import android.app.Application;

import com.fensatec.util.device_id.oaid.OaidV2Helper;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidCallback;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidPlugin;

/** OAID plug-in used when the meta-data names none: asks OaidV2Helper. */
public class DefaultOaid implements YZXOaidPlugin {
    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void getOaid(YZXOaidCallback callback) {
        // init must run first; the callback reads the helper's static OAID when the helper calls
        // back.
        new OaidV2Helper(() -> callback.onOaid(OaidV2Helper.getOaid())).getDeviceIds(application);
    }

    @Override
    public String getOaid() {
        return OaidV2Helper.getOaid();
    }
}
