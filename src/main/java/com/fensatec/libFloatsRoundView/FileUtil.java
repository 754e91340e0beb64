package com.fensatec.libFloatsRoundView;

import android.content.Context;

import com.fensatec.util.ResourceUtil;

public class FileUtil {

    /** Looks a resource up by name in the app's package; same as ResourceUtil. */
    public static int getResIdFromFileName(Context context, String type, String name) {
        return ResourceUtil.getResourcesIdByName(context, type, name);
    }
}
