package com.lanlevio.platfrom.utils;

import android.content.Context;

import com.fensatec.util.ResourceUtil;

/** Resource ids looked up by name in the app's package, through ResourceUtil. */
public class SDKRes {
    public static int getResId(Context ctx, String name, String type) {
        return ResourceUtil.getResourcesIdByName(ctx, type, name);
    }

    public static int getId(Context ctx, String name) {
        return getResId(ctx, name, "id");
    }
}
