/*
 * Reacts to SDK callbacks by setting static visibility and red-dot fields on RoundView and then
 * refreshing the floating ball. A fetch-info callback makes one entry visible per code and reshows
 * the ball on the game activity. A red-point callback stores the given status for one entry and
 * refreshes the dots. A fold callback swaps the expanded window for the small one. Codes 0, 1, 2,
 * 4 and 5 stand for mini game, red packet, forum, video and hot games. Code 3 and unknown codes
 * change no field but still trigger the refresh.
 */
package com.fensatec.libFloatsRoundView;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.libFloatsRoundView.ui.RoundView;

public class FloatsRoundViewProvider extends BaseAnalysisProvider {
    private final static String TAG = FloatsRoundViewProvider.class.getSimpleName();

    public FloatsRoundViewProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onFetchInsertionGameInfo(int code) {
        super.onFetchInsertionGameInfo(code);
        Log.d(TAG, "onFetchInsertionGameInfo:" + code);
        // Fields are only ever set to VISIBLE here, so repeated calls with different codes
        // accumulate entries rather than replacing them.
        switch (code) {
            case 0://小游戏
                RoundView.status_miniGame = View.VISIBLE;
                break;
            case 1://红包
                RoundView.status_redPacket = View.VISIBLE;
                break;
            case 2://论坛
                RoundView.status_forum = View.VISIBLE;
                break;
            case 4://视频
                RoundView.status_video = View.VISIBLE;
                break;
            case 5://热门游戏
                RoundView.status_frontGame = View.VISIBLE;
                break;

        }
        // Posting to the UI-thread handler runs the view work on that handler's thread, whatever
        // thread this callback arrives on.
        FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                RoundView.getInstance().showRoundView(FNContext.getInstance().getGameActivity());
            }
        });
    }

    @Override
    public void setFloatsRoundViewRedPoint(int code, int status) {
        super.setFloatsRoundViewRedPoint(code, status);
        Log.d(TAG, "setFloatsRoundViewRedPoint:" + code);
        // status is stored unchanged; RoundWindowBigView later passes it to setVisibility, so it
        // should be a View visibility constant.
        switch (code) {
            case 0:
                RoundView.status_redPoint_miniGame = status;
                break;
            case 1:
                RoundView.status_redPoint_redPacket = status;
                break;
            case 2:
                RoundView.status_redPoint_forum = status;
                break;
            case 4:
                RoundView.status_redPoint_video = status;
                break;
            case 5:
                RoundView.status_redPoint_frontGame = status;
                break;
        }
        FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                RoundView.getInstance().showRoundMsg();
            }
        });
    }

    @Override
    public void onFoldFloatsRoundView(int status) {
        super.onFoldFloatsRoundView(status);
        Log.d(TAG, "onFoldFloatsRoundView:" + status);
        // Unlike the other two callbacks, this one is not posted and acts on the calling thread.
        // The small window is created before the big one is removed.
        Activity activity = FNContext.getInstance().getGameActivity();
        RoundView.getInstance().removeViewMask(activity);
        RoundView.getInstance().removeHideWindow(activity);
        RoundView.getInstance().createSmallWindow(activity);
        RoundView.getInstance().removeBigWindow(activity);
    }
}
