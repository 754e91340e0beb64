package com.lanlevio.platfrom.core.plugin;

import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.log.YZXSDKLogger;

/**
 * Makes the plug-in whose class the meta-data "YZX_PLUGIN_&lt;type&gt;" names
 * (1 user, 2 ad, 4 OAID).
 */
public class YZXPluginFactory {
    private static YZXPluginFactory instance;

    public static YZXPluginFactory getInstance() {
        if (instance == null) {
            instance = new YZXPluginFactory();
        }
        return instance;
    }

    /** The new plug-in, or null when none is named or it can't be made. */
    public Object factoryCreated(int type) {
        String name = YZXSDK.getInstance().getMetaData("YZX_PLUGIN_" + type);
        if (name.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            YZXSDKLogger.d("plugin " + name + " not made: " + e);
            return null;
        }
    }
}
