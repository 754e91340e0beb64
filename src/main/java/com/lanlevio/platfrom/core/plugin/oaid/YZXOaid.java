/*
 * Singleton wrapper that picks an OAID plugin and answers OAID queries. init must run first: it
 * asks the plugin factory for kind 4 and falls back to DefaultOaid when none is returned. A
 * non-null value passed to setOaid is cached and then wins over the plugin in the synchronous
 * getter.
 */
package com.lanlevio.platfrom.core.plugin.oaid;

import android.app.Application;

import com.lanlevio.platfrom.core.plugin.YZXPluginFactory;
import com.lanlevio.platfrom.imlp.oaid.DefaultOaid;

public class YZXOaid {
    public static YZXOaid instance;
    private YZXOaidPlugin yzxOaidPlugin;

    private String oaid = null;

    public static YZXOaid getInstance() {
        if (instance == null) {
            instance = new YZXOaid();
        }
        return instance;
    }

    public void init(Application application) {
        this.yzxOaidPlugin = (YZXOaidPlugin) YZXPluginFactory.getInstance().factoryCreated(4);
        if (this.yzxOaidPlugin == null) {
            this.yzxOaidPlugin = new DefaultOaid();
        }
        this.yzxOaidPlugin.init(application);
    }

    public void getOaid(YZXOaidCallback callback) {
        //获取oaid
        if (yzxOaidPlugin == null) {
            // Before init the callback is never invoked.
            return;
        }
        this.yzxOaidPlugin.getOaid(callback);
    }

    public String getOaid() {
        //是否被缓存
        if (oaid != null) {
            return oaid;
        }

        //判断插件是否初始化
        if (yzxOaidPlugin == null) {
            return "";
        }
        return this.yzxOaidPlugin.getOaid();
    }

    public void setOaid(String oaid) {
        if (oaid != null) {
            this.oaid = oaid;
        }
    }

}
