/*
 * Fetches the H5 game configuration and reports levels through queued HTTP missions, and opens
 * FrontGameActivity. getMiniGameConfig stores the returned game URL and level list in static
 * fields, then passes the raw response to the caller's handler. Init relies on that order:
 * H5GameUrl is filled in before the activity it opens loads that URL. ReportLevelUp sends one
 * level and only forwards the response. show refuses to start while an activity instance exists.
 */
package com.fensatec.libFrontGame;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.missions.FNMissions;
import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontGameManager
{
	private static String Tag = FrontGameManager.class.getSimpleName();
	public static String H5GameUrl = "";
	/**
	 * Rebuilt from the "level" strings of game_level on each successful config response.
	 */
	public static ArrayList<String> ReportLevelList =  new ArrayList<String>();

	public static void Init()
	{
		Log.d(Tag,"Init");
		getMiniGameConfig(new FNResponseHandler() {
			@Override
			public void onResponse(boolean success, String data) throws JSONException {
				JSONObject jsonRoot = new JSONObject(data);
				Log.d(Tag, data);
				int ret = jsonRoot.getInt("ret");
				// getMiniGameConfig has already parsed this body, so success with ret 0 here means
				// the static URL and level list were just updated.
				if(success && ret == 0)
				{
					FNLifecycleBroadcast.getInstance().onFetchInsertionGameInfo(5);
					show();
				}
			}
		});
	}

	public static void getMiniGameConfig(final FNResponseHandler handler)
	{
		FNMissions.addToQueue(new FNMissions.SendHttpRequestMission("/app/h5game/conf", 5)
		{
			@Override
			public void onPrepareParam(Map<String, String> param)
			{
				// is_new_user is "1" when the openid has not been reported, while is_new_device is
				// "1" when the device flag is set, so the two fields map their flags in opposite
				// senses.
				param.put("is_new_user", FNUserinfo.getInstance().IsReportedOpenid ? "0" : "1");
				param.put("is_new_device", FNUserinfo.getInstance().IsNewDevice ? "1" : "0");
				Log.d(Tag, param.toString());
			}

			@Override
			protected void onResult(boolean success, String result)
			{
				super.onResult(success, result);
				Log.d(Tag, "getMiniGameConfig:" + result);
				try
				{
					JSONObject jsonRoot = new JSONObject(result);
					int ret = jsonRoot.getInt("ret");
					if(success && ret == 0)
					{
						JSONObject data = jsonRoot.getJSONObject("data");
						FrontGameManager.H5GameUrl = data.getString("game_url");
						JSONArray levelList = data.getJSONArray("game_level");
						// Clearing first means a response with an empty game_level leaves the list
						// empty rather than keeping the old levels.
						FrontGameManager.ReportLevelList.clear();
						for(int i = 0;i < levelList.length();i++){
							JSONObject jsonData = (JSONObject)levelList.get(i);
							FrontGameManager.ReportLevelList.add(jsonData.getString("level"));
						}
					}
					// The handler also runs for failed and non-zero ret responses. Only a JSON
					// error stops it: a bad body or a missing ret, data, game_url, game_level or
					// level. That exception is caught and printed, so the caller hears nothing.
					handler.onResponse(success, result);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public static void ReportLevelUp(final String levelType, final int lvl, final FNResponseHandler handler)
	{
		FNMissions.addToQueue(new FNMissions.SendHttpRequestMission("/app/h5game/level_up", 5)
		{
			@Override
			public void onPrepareParam(Map<String, String> param)
			{
				param.put("level_type", levelType);
				param.put("lvl", String.valueOf(lvl));
				Log.d(Tag, param.toString());
			}

			@Override
			protected void onResult(boolean success, String result)
			{
				super.onResult(success, result);

				try
				{
					handler.onResponse(success, result);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public static void show()
	{
			if (FrontGameActivity.instance != null)
				return;

			Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FrontGameActivity.class);
			// Started from the host game activity, so FNContext must already hold one.
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			FNContext.getInstance().getGameActivity().startActivity(intent);
	}
}
