package com.fensatec.util;

import android.content.Context;

public class ResourceUtil {
    /** The id of the named resource of the given type ("layout", "id", ...) in the app's package. */
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
