package com.fensatec.libFloatsRoundView.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fensatec.libFloatsRoundView.FileUtil;

/**
 * The floating ball over the game activity. Its views are added to the activity's content
 * frame: the small ball at the left edge, or, once tapped, a view mask with the big window on it.
 */
public class RoundView {
    private static final String TAG = "RoundView";
    private static RoundView instance;

    // Item visibilities (View constants), switched on by FloatsRoundViewProvider.
    public static int status_miniGame = View.GONE;
    public static int status_redPacket = View.GONE;
    public static int status_forum = View.GONE;
    public static int status_video = View.GONE;
    public static int status_frontGame = View.GONE;
    public static int status_accountSetting = View.VISIBLE;
    // Red point visibilities.
    public static int status_redPoint_miniGame = View.GONE;
    public static int status_redPoint_redPacket = View.GONE;
    public static int status_redPoint_forum = View.GONE;
    public static int status_redPoint_video = View.GONE;
    public static int status_redPoint_frontGame = View.GONE;
    public static int status_redPoint_accountSetting = View.GONE;
    /** The ball always sits at the left edge, so the big window uses the left layout. */
    public static boolean isNearLeft = true;

    private ImageView smallWindow;
    private RoundWindowBigView bigWindow;
    private View viewMask;

    public static RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    /** Shows the ball unless the ball or the big window is already shown. */
    public void showRoundView(Activity activity) {
        Log.d(TAG, "showRoundView");
        if (isShown(bigWindow)) return;
        createSmallWindow(activity);
    }

    public void createSmallWindow(Context context) {
        if (!(context instanceof Activity) || isShown(smallWindow)) return;
        final Activity activity = (Activity) context;
        smallWindow = new ImageView(activity);
        smallWindow.setImageResource(FileUtil.getResIdFromFileName(activity, "drawable", "fn_float_ball"));
        smallWindow.setOnClickListener(v -> createBigWindow(activity));
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(smallWindow, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private void createBigWindow(final Activity activity) {
        Log.d(TAG, "createBigWindow");
        remove(smallWindow);
        viewMask = new View(activity);
        viewMask.setOnClickListener(v -> {
            createSmallWindow(activity);
            removeBigWindow(activity);
        });
        activity.addContentView(viewMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bigWindow = new RoundWindowBigView(activity);
        activity.addContentView(bigWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        bigWindow.showRoundMsg();
    }

    /** Removes the big window and the mask that belongs to it. */
    public void removeBigWindow(Context context) {
        remove(bigWindow);
        bigWindow = null;
        removeViewMask(context);
    }

    public void removeViewMask(Context context) {
        remove(viewMask);
        viewMask = null;
    }

    /** No hide window is ever created here, so there is none to remove. */
    public void removeHideWindow(Context context) {
    }

    /** Passes the stored red points to the open big window. */
    public void showRoundMsg() {
        if (isShown(bigWindow)) {
            bigWindow.showRoundMsg();
        }
    }

    private static boolean isShown(View view) {
        return view != null && view.getParent() != null;
    }

    private static void remove(View view) {
        if (isShown(view)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
