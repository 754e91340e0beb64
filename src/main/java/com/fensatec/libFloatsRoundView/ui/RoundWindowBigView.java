/*
 * Builds the expanded panel of the floating ball. It inflates a left or right layout depending on
 * RoundView.isNearLeft, finds its views by resource name, and packs the visible entries into a
 * three-column grid. Each button is wired to broadcast its item code. Entry visibility is read
 * from RoundView's static fields only in the constructor, so later changes to those fields show
 * only in a newly built panel. Red dots can be refreshed at any time through showRoundMsg and
 * hideRoundMsg.
 */
package com.fensatec.libFloatsRoundView.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.gridlayout.widget.GridLayout;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.libFloatsRoundView.FileUtil;

/**
 * 悬浮窗中展开图
 */
public class RoundWindowBigView extends LinearLayout {

    private GridLayout gridLayout;
    private ImageView iv_content;
    private Button redPacket;
    private Button miniGame;
    private Button forum;
    private Button video;
    private Button accountSetting;
    private Button frontGame;
    /**
     * Number of visible entries placed so far, which is also the index of the next grid cell.
     */
    private int itemNum = 0;

    private Context context;

    private View msg;

    public RoundWindowBigView(Context context) {
        super(context);
        this.context = context;
        String layoutId;
        if (RoundView.isNearLeft) {
            layoutId = "floats_round_view_pop_left";
        } else {
            layoutId = "floats_round_view_pop_right";
        }
        // The layout and every view ID are resolved by name at runtime through FileUtil.
        LayoutInflater.from(context).inflate(FileUtil.getResIdFromFileName(context, "layout", layoutId), this);
        iv_content = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_content"));
        redPacket = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_red_packet"));
        miniGame = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_mini_game"));
        forum = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_forum"));
        video = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_video"));
        frontGame = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_front_game"));

        accountSetting = findViewById(FileUtil.getResIdFromFileName(context, "id", "iv_account"));
        gridLayout = findViewById(FileUtil.getResIdFromFileName(context, "id", "fn_float_view_grid_layout"));
        // The call order sets the grid order: forum, video, mini game, red packet, hot games, then
        // account. Each button's parent must be a RelativeLayout inside the GridLayout, or the
        // casts fail.
        setItemPosInGrid((RelativeLayout) forum.getParent(), RoundView.status_forum);
        setItemPosInGrid((RelativeLayout) video.getParent(), RoundView.status_video);
        setItemPosInGrid((RelativeLayout) miniGame.getParent(), RoundView.status_miniGame);
        setItemPosInGrid((RelativeLayout) redPacket.getParent(), RoundView.status_redPacket);
        setItemPosInGrid((RelativeLayout) frontGame.getParent(), RoundView.status_frontGame);
        setItemPosInGrid((RelativeLayout) accountSetting.getParent(), RoundView.status_accountSetting);
        setupViews();
    }

    /**
     * Entries that are not VISIBLE return before itemNum grows, so they take no cell and later
     * entries close up. For example, the fifth visible entry has itemNum 4 and lands in row 1,
     * column 1.
     */
    private void setItemPosInGrid(RelativeLayout rl_parent, int visibility) {
        rl_parent.setVisibility(visibility);
        if (visibility != View.VISIBLE) return;
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) rl_parent.getLayoutParams();
        params.rowSpec = GridLayout.spec(itemNum / 3);
        params.columnSpec = GridLayout.spec(itemNum % 3);
        rl_parent.setLayoutParams(params);
        itemNum++;
    }

    private void setupViews() {
        // Tapping the content collapses the panel, creating the small window before removing this
        // one, in the same order as onFoldFloatsRoundView.
        iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoundView.getInstance().createSmallWindow(context);
                RoundView.getInstance().removeBigWindow(context);
            }
        });

        redPacket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item codes sent here match those in FloatsRoundViewProvider: 0 mini game, 1 red
                // packet, 2 forum, 3 account, 4 video, 5 hot games.
                FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(1);
            }
        });
        miniGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(0);
            }

        });
        forum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(2);
            }

        });
        accountSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(3);
            }

        });
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(4);
            }
        });
        frontGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(5);
            }
        });
    }

    /**
     * @param visibilityState 状态
     */
    public void setVisibilityState(int visibilityState) {
        setVisibility(visibilityState);
    }

    /**
     * The red dot is taken to be the child at index 1 of the button's RelativeLayout, and state is
     * applied directly as a visibility constant.
     */
    private void setRedPoint(Button btn, int state) {
        RelativeLayout rl_parent = (RelativeLayout) btn.getParent();
        rl_parent.getChildAt(1).setVisibility(state);
    }

    public void showRoundMsg() {
        // The account dot reads status_redPoint_accountSetting, which setFloatsRoundViewRedPoint
        // leaves unchanged because code 3 has no case there.
        setRedPoint(forum, RoundView.status_redPoint_forum);
        setRedPoint(video, RoundView.status_redPoint_video);
        setRedPoint(miniGame, RoundView.status_redPoint_miniGame);
        setRedPoint(frontGame, RoundView.status_redPoint_frontGame);
        setRedPoint(redPacket, RoundView.status_redPoint_redPacket);
        setRedPoint(accountSetting, RoundView.status_redPoint_accountSetting);
    }

    public void hideRoundMsg() {
        // Only the views are hidden and the RoundView fields are left as they are, so a later
        // showRoundMsg brings back the stored dots.
        setRedPoint(forum, GONE);
        setRedPoint(video, GONE);
        setRedPoint(miniGame, GONE);
        setRedPoint(frontGame, GONE);
        setRedPoint(redPacket, GONE);
        setRedPoint(accountSetting, GONE);
    }

}
