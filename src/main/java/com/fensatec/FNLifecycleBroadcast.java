/*
 * Fans each SDK event out to every provider held by FNContext's FNAnalysis, calling the matching
 * BaseAnalysisProvider hook with the same arguments. The broadcaster is a lazily created singleton
 * with no state of its own. Each event fetches a fresh copy of the provider list, so a provider
 * added during a walk is reached only from the next event. Before FNContext.init the list is
 * empty, so events sent then reach no provider.
 */
package com.fensatec;

import android.content.Intent;

import com.fensatec.user.FNRoleinfo;

import java.util.function.Consumer;

/** Hands each event to the same-named hook of every provider. */
public class FNLifecycleBroadcast {
    private static FNLifecycleBroadcast instance;

    public static synchronized FNLifecycleBroadcast getInstance() {
        if (instance == null) {
            instance = new FNLifecycleBroadcast();
        }
        return instance;
    }

    /**
     * Hooks run in registration order on the caller's thread. An exception from one provider ends
     * the walk, so the later providers miss that event.
     */
    private void each(Consumer<BaseAnalysisProvider> hook) {
        for (BaseAnalysisProvider p : FNContext.getInstance().getAnalysis().getProviders()) {
            hook.accept(p);
        }
    }

    public void onLifecycleApplicationCreate() {
        each(BaseAnalysisProvider::onLifecycleApplicationCreate);
    }

    public void onLifecycleActivityRestart() {
        each(BaseAnalysisProvider::onLifecycleActivityRestart);
    }

    public void onLifecycleLaunchActivityDestroy() {
        each(BaseAnalysisProvider::onLifecycleLaunchActivityDestroy);
    }

    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        each(p -> p.onLifecycleActivityResult(requestCode, resultCode, data));
    }

    public void onLifecycleActivityNewIntent(Intent intent) {
        each(p -> p.onLifecycleActivityNewIntent(intent));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        each(p -> p.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public void onPrivacyAuthorization(boolean isAuth) {
        each(p -> p.onPrivacyAuthorization(isAuth));
    }

    public void onPlayerLogin(String playerId, String playerName, int playerLevel, int serverId, int vipLevel, boolean isFirstLogin) {
        each(p -> p.onPlayerLogin(playerId, playerName, playerLevel, serverId, vipLevel, isFirstLogin));
    }

    public void onSelServer(FNRoleinfo roleinfo) {
        each(p -> p.onSelServer(roleinfo));
    }

    public void onPlayerLevelUp(int level) {
        each(p -> p.onPlayerLevelUp(level));
    }

    public void onAccountRequestFinished() {
        each(BaseAnalysisProvider::onAccountRequestFinished);
    }

    public void onFetchInsertionGameInfo(int code) {
        each(p -> p.onFetchInsertionGameInfo(code));
    }

    public void setFloatsRoundViewRedPoint(int code, int status) {
        each(p -> p.setFloatsRoundViewRedPoint(code, status));
    }

    public void onFoldFloatsRoundView(int status) {
        each(p -> p.onFoldFloatsRoundView(status));
    }

    public void onFloatsRoundViewItemClick(int id) {
        each(p -> p.onFloatsRoundViewItemClick(id));
    }
}
