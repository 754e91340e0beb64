// Stand-in for the Huawei AGConnect config SDK (not served by any registry): a config stream
// opened only when the config reads it.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    public LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
