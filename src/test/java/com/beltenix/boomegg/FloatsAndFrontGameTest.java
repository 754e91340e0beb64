/*
 * Robolectric tests of the floating ball, its grid window and the front-game web screen. They
 * drive FNLifecycleBroadcast, FNSdk and the page's HybridAPI bridge, then check the views left on
 * the game screen, the started activity, the clipboard, toasts and the level-up request the
 * backend receives.
 */
package com.beltenix.boomegg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import com.beltenix.boomegg.host.Backend;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.libFloatsRoundView.ui.RoundView;
import com.fensatec.libFloatsRoundView.ui.RoundWindowBigView;
import com.fensatec.libFrontGame.FrontGameActivity;
import com.fensatec.libFrontGame.HybridAPI;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FloatsAndFrontGameTest extends AppTest {
    /**
     * Address that the front-game web view is expected to load in both tests.
     */
    static final String URL = "http://127.0.0.1:18723/front/index.html";
    final FNLifecycleBroadcast b = FNLifecycleBroadcast.getInstance();

    /**
     * RoundView and FrontGameActivity keep static state that survives from one test to the next in
     * a run. Each test therefore starts with a fresh ball, every feature flag hidden, account
     * setting shown and the ball on the left.
     */
    @Before
    public void reset() {
        ReflectionHelpers.setStaticField(RoundView.class, "instance", null);
        RoundView.status_forum = RoundView.status_video = RoundView.status_miniGame = RoundView.status_redPacket
                = RoundView.status_frontGame = RoundView.status_redPoint_forum = RoundView.status_redPoint_video = View.GONE;
        RoundView.status_accountSetting = View.VISIBLE;
        RoundView.isNearLeft = true;
        FrontGameActivity.instance = null;
    }

    /**
     * Idles the main looper first so that views added by posted work are in place, then returns
     * the topmost child of the content frame.
     */
    static View last(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        return c.getChildAt(c.getChildCount() - 1);
    }

    static View v(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /**
     * Layout params of the icon's parent, which is the grid cell, so its row and column specs can
     * be checked.
     */
    static GridLayout.LayoutParams cell(View big, String id) {
        return (GridLayout.LayoutParams) ((View) v(big, id).getParent()).getLayoutParams();
    }

    @Test
    public void ballOpensGridWithRedPointsItemsAndFolds() {
        Activity g = startGame();
        b.onFetchInsertionGameInfo(2);
        b.onFetchInsertionGameInfo(4);
        b.onFetchInsertionGameInfo(5);
        // After the three insertion-info calls the ball is the top view; a click must replace it
        // with the grid, with front game at row 0 column 2, account at row 1 column 0 and mini
        // game hidden.
        View ball = last(g);
        assertTrue(ball instanceof ImageView);
        ball.performClick();
        View big = last(g);
        assertTrue(big instanceof RoundWindowBigView);
        assertNull(ball.getParent());
        assertEquals(GridLayout.spec(0), cell(big, "iv_front_game").rowSpec);
        assertEquals(GridLayout.spec(2), cell(big, "iv_front_game").columnSpec);
        assertEquals(GridLayout.spec(1), cell(big, "iv_account").rowSpec);
        assertEquals(GridLayout.spec(0), cell(big, "iv_account").columnSpec);
        assertEquals(View.GONE, ((View) v(big, "iv_mini_game").getParent()).getVisibility());

        // Red point 2 shows the forum badge, the cell's second child, and leaves the video badge
        // hidden; the last(g) call only idles the looper.
        b.setFloatsRoundViewRedPoint(2, View.VISIBLE);
        last(g);
        assertEquals(View.VISIBLE, ((ViewGroup) v(big, "iv_forum").getParent()).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) v(big, "iv_video").getParent()).getChildAt(1).getVisibility());

        v(big, "iv_front_game").performClick();
        // The activity is started after background work, so the test polls instead of checking at
        // once.
        waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
        WebView web = (WebView) v(started(g).getWindow().getDecorView(), "fn_front_game_web_view");
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        // Folding with 5 removes the grid and puts the ball back; a tap on iv_content must then
        // fold the grid the same way.
        b.onFoldFloatsRoundView(5);
        assertNull(big.getParent());
        ball = last(g);
        assertTrue(ball instanceof ImageView);
        ball.performClick();
        big = last(g);
        v(big, "iv_content").performClick();
        assertNull(big.getParent());
        assertTrue(last(g) instanceof ImageView);
    }

    @Test
    public void newUserGetsFrontGameOnSelectServerWithCopyExitAndLevelReport() {
        Activity g = startGame();
        FNRoleinfo r = new FNRoleinfo(1, "r1", 3, "n", false, "u", "z", 0L);
        // For an existing user, server select opens nothing, but the level-up must post lvl 7 to
        // the backend's level_up path.
        FNUserinfo.getInstance().IsNewUser = false;
        FNSdk.onSelectServer(r);
        FNSdk.onLevelUp(7);
        waitFor(() -> Backend.last("/fn/app/h5game/level_up") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", Backend.last("/fn/app/h5game/level_up").get("lvl"));
        assertNull(shadowOf(g).peekNextStartedActivity());

        // A new user gets the front-game screen on server select.
        FNUserinfo.getInstance().IsNewUser = true;
        FNSdk.onSelectServer(r);
        waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
        Activity f = started(g);
        WebView web = (WebView) v(f.getWindow().getDecorView(), "fn_front_game_web_view");
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        HybridAPI api = (HybridAPI) shadowOf(web).getJavascriptInterface("HybridAPI");
        api.sendNotifyToNative("copy", "c0de");
        // last(g) idles the looper so that the posted copy runs, and clicking that top view must
        // open the grid checked below.
        last(g).performClick();
        assertEquals("c0de", ((ClipboardManager) f.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        View big = last(g);
        assertTrue(big instanceof RoundWindowBigView);
        // Two exit_game notices and a later copy must not throw; afterwards the front-game
        // activity is finishing and the grid is gone.
        api.sendNotifyToNative("exit_game", "");
        api.sendNotifyToNative("exit_game", "");
        api.sendNotifyToNative("copy", "c1");
        last(g);
        assertTrue(f.isFinishing());
        assertNull(big.getParent());
    }
}
