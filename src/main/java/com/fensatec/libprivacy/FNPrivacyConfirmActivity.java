/*
 * Shows the privacy-refusal confirmation from a layout looked up by name. Back finishes it, and
 * exit asks FNPrivacyWebActivity's live instance to leave the game. The static instance points at
 * the showing activity and is cleared on finish and on destroy.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.util.ResourceUtil;

/**
 * Shown after the player refuses the privacy policy: back to the policy, or leave the game.
 */
public class FNPrivacyConfirmActivity extends Activity {
    private static final String TAG = "FNPrivacyConfirmActivity";

    public static FNPrivacyConfirmActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        instance = this;
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_privacy_confirm"));
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_confirm_back")).setOnClickListener(v -> finish());
        // FNPrivacyWebActivity.instance must still be set when exit is tapped.
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_confirm_exit")).setOnClickListener(v -> FNPrivacyWebActivity.instance.exitGame());
    }

    @Override
    public void finish() {
        instance = null;
        super.finish();
        // Zero animations make the return to the policy screen instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Compares identity, so destroying an older activity never clears a newer one's reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
