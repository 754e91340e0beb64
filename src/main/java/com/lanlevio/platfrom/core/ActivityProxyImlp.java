/*
 * No-op base for activity lifecycle listeners that YZXSDK keeps in its registered list. Subclasses
 * override only the events they need.
 */
package com.lanlevio.platfrom.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity events forwarded by YZXGameSDK; every method is empty, override what you need.
 */
public class ActivityProxyImlp {
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void onBackPressed() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * permissions and grantResults are parallel arrays: grantResults[i] belongs to permissions[i].
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void attachBaseContext() {
    }
}
