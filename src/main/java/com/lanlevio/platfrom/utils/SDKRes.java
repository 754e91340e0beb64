package com.lanlevio.platfrom.utils;

import android.content.Context;

/** Resource ids looked up by name in the app's package. */
public class SDKRes {
    public static int getResId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        return getResId(ctx, name, "id");
    }
}
