/*
 * Connects the game's pay and login flows to the WeChat OpenSDK through one static IWXAPI that
 * init creates and registers. Ordering runs on a worker thread: order posts the current order and
 * role details as a form to the server's app_order endpoint, with up to three attempts. onResult
 * then reads the prepay fields and passes them to doPay, which either sends a PayReq to the WeChat
 * app or, for the MWEB method, calls FNPay.H5PayNew. The parsed reply is kept in the static
 * orderJson, which WeixinH5PayNew reads when it is created. authResult forwards an auth reply to
 * the handler set through setGetAuthCodeCallback.
 */
package com.fensatec.libweixinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPlugin
{
  private static final String TAG = "WeiXinPlugin";
  /**
   * Set only by init, so every static method that calls api needs init to have run first, or api
   * is still null.
   */
  public static IWXAPI api;
  private static WeiXinPlugin instance;
  /**
   * Guards init so the SDK object is created and the refresh receiver is registered only once.
   */
  private static boolean isInited;
  /**
   * Last reply from app_order; WeixinH5PayNew reads it in onCreate to get the H5 pay URL and the
   * order ids.
   */
  public static JSONObject orderJson;
  private int maxRetryTimes = 3;
  private WXGetAuthCodeHandler getAuthCodehandler;
  /**
   * Per-attempt connect and read timeout in seconds: attempt 0 waits 2 s, attempt 1 waits 5 s and
   * attempt 2 waits 9 s.
   */
  private int[] ConnectionTimeoutConfigs = {2, 5, 9}; //设置的是3次连接超时的时间

  private WeiXinPlugin()
  {
  }

  /**
   * Creates the single instance lazily; the second null check inside the lock keeps two racing
   * threads from each creating one.
   */
  public static WeiXinPlugin getInstance()
  {
    if (instance == null)
      synchronized (WeiXinPlugin.class)
      {
        if (instance == null)
          instance = new WeiXinPlugin();
      }
    return instance;
  }

  public static boolean checkWXPaySupport()
  {
    Log.d(TAG, "----> check wx pay support !");
    // True only when the installed WeChat reports an SDK level at least
    // Build.PAY_SUPPORTED_SDK_INT; needs init first.
    return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
  }

  /**
   * The MWEB method skips the app check entirely. Any other value, including the default APP,
   * builds a PayReq from the server's prepay fields, and the method returns false without sending
   * when the WeChat app cannot pay.
   */
  public static boolean doPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, String extData, String wxPayMethod)
  {
    if (TextUtils.equals(wxPayMethod, "MWEB"))
    {
      Log.d(TAG, "doPayByH5 open h5 pay activity");
      FNPay.H5PayNew();
      return true;
    }
    if (!checkWXPaySupport()) {
      return false;
    }
    Log.d(TAG, "doPayByAPP send pay req");
    PayReq req = new PayReq();
    req.appId = appId;
    req.partnerId = partnerId;
    req.prepayId = prepayId;
    req.nonceStr = nonceStr;
    req.timeStamp = timeStamp;
    req.packageValue = packageValue;
    req.sign = sign;
    req.extData = extData;
    api.sendReq(req);
    return true;
  }

  public static void doShare(int type, String url, String title, String desc) {
  }

  /**
   * Needs init to have run; it only sends the request, and no result is returned here.
   */
  public static void getAuthCode(String scope, String state)
  {
    SendAuth.Req req = new SendAuth.Req();
    req.scope = scope;
    req.state = state;
    api.sendReq(req);
    Log.d(TAG, "----> wx getAuthCode! scope : " + scope);
  }

  public static boolean isWXAppInstalled() {
    return api.isWXAppInstalled();
  }

  static public void LaunchMiniProgram(String userName, String path) {
    // Calls init first, so this works even when nothing else has set up the SDK; init returns at
    // once if it already ran.
    WeiXinPlugin.getInstance().init(FNContext.getInstance().getApplicationContext());
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName; //填小程序原始id
    req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }

  /**
   * Reads the app id from the manifest meta-data FN_APP_ID, creates the SDK object with it and
   * registers the app, logging whether registration succeeded.
   */
  public void init(Context context)
  {
    if (isInited) {
      return;
    }
    // Set before any work, so a second call returns at once even if this one throws part way.
    isInited = true;
    String appId = FNUtils.getApplicationMetaData("FN_APP_ID");

    api = WXAPIFactory.createWXAPI(context, appId, true);

    boolean result = api.registerApp(appId);
    Log.d(TAG, "api.registerApp ConstantsAPI:" + appId);

    // Registers the app id again each time the WeChat refresh broadcast arrives.
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
      public void onReceive(Context ctx, Intent intent) {
        api.registerApp(appId);
      }
    };
    context.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    Log.d(TAG, result ? "success" : "fail");
  }

  public IWXAPI getIWXAPI()
  {
    return api;
  }

  /**
   * Posts the order from a new thread and ends in onResult on that same worker thread, not on the
   * UI thread.
   */
  public void order(final String trade_type)
  {
    new Thread(new Runnable() {
      public void run() {
        // Form fields come from the current order in FNOrderResult.info, the current role, the
        // user id and trade_type. The base map from FNMissions is merged last, so its keys
        // overwrite any field of the same name set here.
        Map params = new HashMap();

        params.put("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"));

        FNOrderInfo info = FNOrderResult.getInstance().info;
        FNRoleinfo roleinfo = FNUserinfo.getRoleinfo();
        params.put("game_openid", FNUserinfo.getInstance().FnUid);
        params.put("zone_id", roleinfo.ZoneId + "");
        params.put("role_id", roleinfo.RoleId + "");

        params.put("model_id", info.MoldelId);
        params.put("price", info.Amount + "");
        params.put("params", info.Params);
        params.put("title", info.Title);
        params.put("desc", info.Desc);
        params.put("pid", info.Pid);
        params.put("trade_type", trade_type);

        for (Map.Entry entry : FNMissions.createBaseParaMap().entrySet()) {
          params.put(entry.getKey(), entry.getValue());
        }

        boolean success = false;
        String result = null;
        String url = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/v2/app_order";
        Log.d(WeiXinPlugin.TAG, "[FN][HTTP]post -> " + url);
        // Makes up to maxRetryTimes attempts with no pause between them. A non-200 status or any
        // exception moves on to the next attempt, and only a 200 reply sets success and stops the
        // loop.
        for (int i = 0; i < WeiXinPlugin.this.maxRetryTimes; i++)
        {
          try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)u.openConnection();

            conn.setRequestMethod("POST");
            // Index i picks the timeout from ConnectionTimeoutConfigs; the 5 s fallback applies
            // only if maxRetryTimes exceeds the array's three entries. For example, i = 1 gives 5
            // * 1000 = 5000 ms.
            conn.setConnectTimeout((i < WeiXinPlugin.this.ConnectionTimeoutConfigs.length ? WeiXinPlugin.this.ConnectionTimeoutConfigs[i] : 5) * 1000);
            conn.setReadTimeout((i < WeiXinPlugin.this.ConnectionTimeoutConfigs.length ? WeiXinPlugin.this.ConnectionTimeoutConfigs[i] : 5) * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setInstanceFollowRedirects(true);
            OutputStream os = conn.getOutputStream();
            os.write(WeiXinPlugin.this.encodePostParam(params));
            os.flush();
            int code = conn.getResponseCode();
            if (code == 200) {
              StringBuffer responseStr = new StringBuffer();
              InputStream is = conn.getInputStream();
              BufferedReader br = new BufferedReader(new InputStreamReader(is));
              String line = null;
              // readLine drops line breaks, so a multi-line body is joined into one string before
              // JSON parsing.
              while ((line = br.readLine()) != null) {
                responseStr.append(line);
              }
              result = responseStr.toString();
              Log.d(WeiXinPlugin.TAG, "received: " + result);

              success = true;
              break;
            }
            Log.d(WeiXinPlugin.TAG, "http request status code: " + code);
            conn.disconnect();
          }
          catch (Exception e) {
            Log.d(WeiXinPlugin.TAG, e.getMessage(), e);
          }
        }

        WeiXinPlugin.this.onResult(success, result);
      }
    }).start();
  }

  /**
   * Ends in exactly one FNOrderMgr.OrderStatus call. It passes false when every attempt failed,
   * for ret -100 after the ban screen is shown, for any other non-zero ret and for a malformed
   * reply. For ret 0 it passes doPay's result.
   */
  private void onResult(boolean success, String result) {
    if (!success) {
      FNOrderMgr.OrderStatus(success);
      return;
    }
    boolean doPayResult = false;
    try {
      JSONObject json = new JSONObject(result);
      int ret = json.getInt("ret");
      boolean ok = ret == 0;
      boolean payBanned = ret == -100;
      if (ok) {
        JSONObject dataJson = json.getJSONObject("data");
        String appid = dataJson.getString("appid");
        String partnerid = dataJson.getString("partnerid");
        String prepayid = dataJson.getString("prepayid");
        String packageValue = dataJson.getString("package");
        String noncestr = dataJson.getString("noncestr");
        String timestamp = dataJson.getString("timestamp");
        String sign = dataJson.getString("sign");
        // extData is optional and becomes an empty string when absent. The other prepay fields are
        // required, and a missing one takes the JSONException path, which reports a false status.
        String extData = dataJson.has("extData") ? dataJson.getString("extData") : "";
        // Stored on FNOrderResult before doPay runs, so it is set even when the pay request then
        // fails.
        FNOrderResult.getInstance().setOrderid(dataJson.getString("order_id"));
        // A missing or JSON-null wx_pay_method defaults to APP, the in-app PayReq path.
        String wx_pay_method = dataJson.isNull("wx_pay_method") ? "APP" : dataJson.getString("wx_pay_method");

        // Saved before doPay so that it is already set when WeixinH5PayNew.onCreate reads it.
        orderJson = json;

        // Means only that doPay sent the order to WeChat or the H5 page, not that payment finished.
        doPayResult = doPay(appid, partnerid, prepayid, noncestr, timestamp, packageValue, sign, extData, wx_pay_method);
      } else if (payBanned) {
        FNPayBanActivity.ShowPayBanActivity();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    FNOrderMgr.OrderStatus(doPayResult);
  }

  /**
   * Builds an application/x-www-form-urlencoded body. Null keys and null values are skipped, pairs
   * are joined with & in the map's iteration order, and both sides are URL-encoded as UTF-8. For
   * example, {title="a b", desc=null} gives title=a+b. Any failure is rethrown unchecked, and the
   * caller's retry loop catches it.
   */
  private byte[] encodePostParam(Map<String, String> params)
  {
    try {
      StringBuilder sb = new StringBuilder();
      Set<String> keys = params.keySet();
      for (String k : keys) {
        if (k == null)
          continue;
        String v = params.get(k);
        if (v == null) {
          continue;
        }

        if (sb.length() > 0)
          sb.append("&");
        sb.append(URLEncoder.encode(k, "UTF-8")).append("=").append(URLEncoder.encode(v, "UTF-8"));
      }
      String postParam = sb.toString();
      Log.d(TAG, "post params: " + postParam);
      return postParam.getBytes("UTF-8");
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Keeps a single handler; a later call replaces the earlier one, and null turns forwarding off.
   */
  public void setGetAuthCodeCallback(WXGetAuthCodeHandler handler)
  {
    this.getAuthCodehandler = handler;
  }

  /**
   * Forwards the auth JSON to the handler if one is set; with none, the result is only logged.
   */
  public void authResult(JSONObject json) throws JSONException
  {
    if (this.getAuthCodehandler != null) {
      Log.d(TAG, "----> wx fire authCodeHandler: " + json.toString());
      this.getAuthCodehandler.onGetAuthCodeResult(json);
    }

    Log.d(TAG, "----> wx authResult: " + json.toString());
  }
}
