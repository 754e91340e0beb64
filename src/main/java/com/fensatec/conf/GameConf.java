/*
 * Holds game-wide settings as static fields that are filled from server JSON responses and read
 * elsewhere. initConf reads the base settings and calls initFcmCnf for the anti-addiction login
 * fields. initLoginInfo reads the login-callback fields and passes the same object to
 * saveTelLoginTokenInfo. Each field keeps its default or previous value until an init method
 * assigns it. Each init method catches JSONException, so a missing key stops assignment at that
 * key: fields before it are updated and later ones keep their old values.
 */
package com.fensatec.conf;

import android.content.Context;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.util.FNUtils;
import com.fensatec.util.Minor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏基础配置参数
 */
public class GameConf {
	/**
	 * 客服公众号
	 */
	public static String CsGhId;
	
	/**
	 * 论坛公众号
	 */
	public static String ForumGhId;
	
	/**
	 * Q群号
	 */
	public static String qqGroupNum;
	
	/**
	 * Q群入群链接
	 */
	public static String qqGroupUrl;
	
	/**
	 * 强制更新版本号
	 */
	public static String MandatoryUpdateVersion;
	
	/**
	 * 更新地址
	 */
	public static String UpdateUrl;
	
	/**
	 * 最新版本特性
	 */
	public static String ReleaseNote;
	
	/**
	 * 是否实名认证
	 */
	public static boolean isRealNamed;
	
	/**
	 * 是否需要实名认证
	 */
	public static boolean needRealName;

	/**
	 * 是否可以登录进游戏，若不可以，则提示fcmstich
	 */
	public static boolean canLogin = true;
	
	/**
	 * 倒计时，初始值  -1
	 */
	public static int cutdown = -1;

	/**
	 * 需要提示的信息的类型
	 */
	public static int fcmStich;
	
	/**
	 * 防沉迷认证级别
	 */
	public static Minor minorLevel = Minor.ADULT;

	/**
	 * 推送标题
	 */
	public static String PushTitle;
	
	/**
	 * 推送内容
	 */
	public static String PushContent;
	
	/**
	 * 论坛开关，默认false关闭
	 */
	public static boolean openForum = false;
	
	/**
	 * 是否由客户端回调
	 */
	public static boolean isClientPostback = false;
	
	/**
	 * 注册回调有效时间，初始值 -1
	 */
	public static int postbackTtl = -1;
	
	/**
	 * 延迟支付列表
	 */
	public static JSONArray delayPayList = null;
	
	
    /**
     * Only ever sets the flag to true; nothing in this class resets it to false.
     */
    public static void setClientPostback() {
        isClientPostback =true;
    }

    public static boolean IsClientPostback() {
        return isClientPostback;
    }

    /**
     * 初始化基础游戏配置参数
     * 
     * @param obj
     */
	public static void initConf(JSONObject obj) {
		// getString throws on a missing key, so the rest of the block is skipped; e.g. if
		// "update_url" is absent, ReleaseNote, the push fields and openForum are not updated in
		// this call.
		try {
			CsGhId = obj.getString("cs_gh_id");
			ForumGhId = obj.getString("forum_gh_id");
			qqGroupNum = obj.getString("qq_group_num");
			qqGroupUrl = obj.getString("qq_group_url");
			MandatoryUpdateVersion = obj.getString("mandatory_update_version");
			UpdateUrl = obj.getString("update_url");
			ReleaseNote = obj.getString("release_note");
			// initFcmCnf catches its own JSONException, so a failure inside it does not stop the
			// push and forum fields below from being read.
			initFcmCnf(obj);

			PushTitle = obj.getString("push_title");
			PushContent = obj.getString("push_text");
			
			openForum = obj.getBoolean("app_forum_switch");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化登录回调服务器需要的信息
	 * 
	 * @param obj
	 */
	public static void initLoginInfo(JSONObject obj) {
	    try {
            // is_real_named is also read by initFcmCnf, so whichever of the two runs later decides
            // the value.
            isRealNamed =obj.getBoolean("is_real_named");
            postbackTtl = obj.getInt("register_ttl");
            // Resetting to null when the key is absent keeps a list from an earlier response from
            // carrying over.
            if (obj.has("delay_pay_list")) {
            	delayPayList = obj.getJSONArray("delay_pay_list");
			} else {
				delayPayList = null;
			}
            Log.d("GameConf", postbackTtl + ",ttl");
            // Runs last, so if a token key is missing the fields above are already set when the
            // exception reaches the catch below.
            saveTelLoginTokenInfo(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 初始化是否可以登陆进游戏配置参数
	 * 
	 * @param obj
	 */
	public static void initFcmCnf(JSONObject obj) {
		try {
			isRealNamed = obj.getBoolean("is_real_named");
			needRealName = obj.getBoolean("need_real_name");
			
			canLogin = obj.getBoolean("can_login");
			cutdown = obj.getInt("cutdown");
			fcmStich = obj.getInt("fcm");
			// Maps 1 to OVER16, 2 to OVER8 and 3 to UNDER8; 0 or any other code gives ADULT, e.g.
			// minor_level 2 yields OVER8.
			int minorLevelCode = obj.getInt("minor_level");
			switch (minorLevelCode) {
			case 1:
				minorLevel = Minor.OVER16;
				break;
			case 2:
				minorLevel = Minor.OVER8;
				break;
			case 3:
				minorLevel = Minor.UNDER8;
				break;
			default:
				minorLevel = Minor.ADULT;
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void saveTelLoginTokenInfo(JSONObject obj) throws JSONException {
		// Only login_type 4 stores tokens; a missing login_type throws before anything is written.
		// If refresh_token is present but its expiry is missing, the token is written and the
		// expiry write is skipped.
		int loginType = obj.getInt("login_type");
		if (loginType != 4) return;

		Context context = FNContext.getInstance().getApplicationContext();
		FNUtils.write2SharedPreferences(
				context,
				FNUtils.LOCAL_CACHE_LOGIN_TEL_TOKEN,
				obj.getString("refresh_token"));
		FNUtils.write2SharedPreferences(
				context,
				FNUtils.LOCAL_CACHE_LOGIN_TEL_TOKEN_EXPIRED,
				obj.getString("refresh_token_expired_at"));
	}
}
