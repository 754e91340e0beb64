/*
 * Bridges the host's analysis callbacks to the front game. A player login only refreshes the
 * config and broadcasts it. Server selection opens the game, but only for new users. A click on
 * floating item 5 clears that item's red dot, then fetches the config and opens the game, unless
 * the game is already open. Level-ups are reported with level type "game", and the response is
 * only logged.
 */
package com.fensatec.libFrontGame;

import android.util.Log;
import android.view.View;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FrontGameProvider extends BaseAnalysisProvider {

    private static final String TAG = FrontGameProvider.class.getSimpleName();

    public FrontGameProvider(FNContext context) {
        super(context);
    }

    /**
     * 角色登录回调
     */
    @Override
    public void onPlayerLogin(String playerId, String playerName, int playerLevel, int serverId, int vipLevel, boolean isFirstLogin)
    {
        Log.d(TAG,"onPlayerLogin");
        FrontGameManager.getMiniGameConfig(new FNResponseHandler() {
            @Override
            public void onResponse(boolean success, String data) throws JSONException {
                JSONObject jsonRoot = new JSONObject(data);
                int ret = jsonRoot.getInt("ret");
                if(success && ret == 0)
                {
                    // Unlike Init, this path broadcasts the fetched info without opening the
                    // activity.
                    FNLifecycleBroadcast.getInstance().onFetchInsertionGameInfo(5);
                }
            }
        });
    }

    /**
     * 选区回调
     */
    @Override
    public void onSelServer(FNRoleinfo roleinfo) {
        Log.d(TAG,"onSelServer IsNewUser:" + FNUserinfo.getInstance().IsNewUser);
        // Existing users never get the game opened automatically from server selection.
        if(!FNUserinfo.getInstance().IsNewUser)
            return;

        FrontGameManager.Init();
    }

    /**
     * 升级回调
     */
    @Override
    public void onPlayerLevelUp(final int levelId) {

        Log.d(TAG,"onPlayerLevelUp");

        FrontGameManager.ReportLevelUp("game", levelId, new FNResponseHandler() {
            @Override
            public void onResponse(boolean success, String data) throws JSONException {
              Log.d(TAG,"onPlayerLevelUp:" + data);
            }
        });
    }

    /**
     * 悬浮宫格图标点击事件
     */
    @Override
    public void onFloatsRoundViewItemClick(int id) {
        Log.d(TAG,"onFloatsRoundViewItemClick:" + id);
        switch (id)
        {
            case 5: //前端游戏

                // Stops a second config fetch and launch while the page is already showing; in
                // that case the red dot is also left as it is.
                if(FrontGameActivity.instance != null)
                    return;

                FNLifecycleBroadcast.getInstance().setFloatsRoundViewRedPoint(5, View.GONE);

                FrontGameManager.Init();
                break;
        }
    }
}
