/*
 * Gives each provider a no-op hook for every event FNLifecycleBroadcast fans out, so a subclass
 * overrides only the events it needs. Providers are built by FNAnalysis factories and keep the
 * shared FNContext for their own use.
 */
package com.fensatec;

import android.content.Intent;

import com.fensatec.user.FNRoleinfo;

/** Base of the providers: one empty hook per FNLifecycleBroadcast event. */
public class BaseAnalysisProvider {
    /**
     * Set once at construction; the factory in InitializeContentProvider passes
     * FNContext.getInstance().
     */
    protected final FNContext context;

    public BaseAnalysisProvider(FNContext context) {
        this.context = context;
    }

    public void onLifecycleApplicationCreate() {
    }

    public void onLifecycleActivityRestart() {
    }

    public void onLifecycleLaunchActivityDestroy() {
    }

    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLifecycleActivityNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPrivacyAuthorization(boolean isAuth) {
    }

    public void onPlayerLogin(String playerId, String playerName, int playerLevel, int serverId, int vipLevel, boolean isFirstLogin) {
    }

    public void onSelServer(FNRoleinfo roleinfo) {
    }

    public void onPlayerLevelUp(int level) {
    }

    public void onAccountRequestFinished() {
    }

    public void onFetchInsertionGameInfo(int code) {
    }

    public void setFloatsRoundViewRedPoint(int code, int status) {
    }

    public void onFoldFloatsRoundView(int status) {
    }

    public void onFloatsRoundViewItemClick(int id) {
    }
}
