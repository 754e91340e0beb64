/*
 * Hosts a full-screen WebView that loads the H5 game at FrontGameManager.H5GameUrl and exposes a
 * HybridAPI object to its scripts under the name "HybridAPI". The static instance field is set in
 * onCreate and cleared in finish. FrontGameManager.show reads it to avoid opening a second copy,
 * and HybridAPI reads it to reach the live page from the UI thread. The system back key is
 * swallowed, so the page closes only through the script's exit_game notice, which lands in onBack.
 */
package com.fensatec.libFrontGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

public class FrontGameActivity extends Activity
{
	private static String Tag = FrontGameActivity.class.getSimpleName();
	/**
	 * Set in onCreate and nulled in finish; other classes read it both as the "game is open" flag
	 * and as the target for JavaScript callbacks.
	 */
	public static FrontGameActivity instance = null;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FrontGameActivity.instance = this;
		// Layout and view ids are looked up by name at run time, so the host app must contain the
		// resources "activity_front_game" and "fn_front_game_web_view".
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "activity_front_game"));
		mWebView = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_front_game_web_view"));
		setWebView();
	}

	public void onBack()
	{
		if (mWebView == null)
			return;

		mWebView.goBack();

		// When the history is back at the configured game URL, the page counts as the start screen
		// and the activity closes. The broadcast then goes out with id 5, the same item id the
		// floating menu uses for this game.
		if (mWebView.getUrl().equals(FrontGameManager.H5GameUrl))
		{
			this.finish();
			FNLifecycleBroadcast.getInstance().onFoldFloatsRoundView(5);
		}
	}

	public void Copy(String message)
	{
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("Label", message);
		cm.setPrimaryClip(mClipData);
		ToastUtil.toast("复制成功");
	}

	/**
	 * Clearing instance before finishing lets the next show call start a new activity; the zero
	 * transition removes the close animation.
	 */
	public void finish()
	{
		FrontGameActivity.instance = null;
		super.finish();
		overridePendingTransition(0,0);
	}

	@Override
	public void onBackPressed()
	{
		Log.d(Tag, "onBackPressed");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Log.d(Tag, "onResume");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView()
	{
		WebSettings mWebSettings = mWebView.getSettings();

		// - 设置js支持
		mWebSettings.setJavaScriptEnabled(true);

		// - 设置DOM storage API
		mWebSettings.setDomStorageEnabled(true);

		// - 设置应用缓存路径
		mWebSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());

		// - 设置可以访问文件
		mWebSettings.setAllowFileAccess(true);

		// - 设置启用应用缓存
		mWebSettings.setAppCacheEnabled(true);

		// 重写WebViewClient，不重写拉起第三方浏览器
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.d(Tag, "url:" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap icon)
			{
				Log.d(Tag,"onPageStarted:" + url);
			}
		});
		mWebView.loadUrl(FrontGameManager.H5GameUrl);
		HybridAPI hybridApi = new HybridAPI();
		mWebView.addJavascriptInterface(hybridApi, "HybridAPI");
	}
}
