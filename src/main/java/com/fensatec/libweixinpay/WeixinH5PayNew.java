package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensatec.FNContext;
import com.fensatec.IFNHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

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

public class WeixinH5PayNew extends Activity
{
  private static String Tag = "WeixinH5PayNew";
  /**
   * Points at the live activity from onCreate until finish clears it.
   */
  static WeixinH5PayNew instance;
  /**
   * Reset to false on each create. It is set once a page starts loading or the order reply fails
   * to parse, and onResume checks it to decide whether to query order status.
   */
  static boolean hasDoPay;
  private WebView webview;
  private int maxRetryTimes = 3;
  private int[] ConnectionTimeoutConfigs = {2, 5, 9};
  /**
   * Lets the Android 4.4.3/4.4.4 script workaround run only once per activity instance.
   */
  private boolean firstVisitWXH5PayUrl = true;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    hasDoPay = false;

    // Layout and view ids are looked up by name at runtime, so the fn_h5pay_new layout must
    // contain a view with id webview.
    setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_h5pay_new"));
    this.webview = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "webview"));
    // The 4.4.3/4.4.4 branch below navigates with an inline script, which needs JavaScript on.
    this.webview.getSettings().setJavaScriptEnabled(true);
    this.webview.setWebViewClient(new WebViewClient()
    {
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        Log.d(WeixinH5PayNew.Tag, "shouldOverrideUrlLoading:" + url);
        if (url.startsWith("weixin://")) {
          try
          {
            Log.d(WeixinH5PayNew.Tag, "start_weixin:" + url);
            WeixinH5PayNew.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return true;
          }
          catch (Exception e)
          {
            ToastUtil.toast("手机没安装微信");
          }return true;
        }if ((url.startsWith("http")) || (url.startsWith("https"))) {
          // Pay pages on wx.tenpay.com are loaded with a Referer set to FN_CGI_PREFIX, the same
          // value doPay sends for mweb_url.
          if (url.contains("wx.tenpay.com")) {
            String refer = FNUtils.getApplicationMetaData("FN_CGI_PREFIX");
            // On Android 4.4.3 and 4.4.4 the Referer is carried by the base URL of a small script
            // page that navigates to the pay URL, not by a header.
            if ((TextUtils.equals("4.4.3", Build.VERSION.RELEASE)) || (TextUtils.equals("4.4.4", Build.VERSION.RELEASE))) {
              // The script's own navigation reaches this branch again with the same URL, and the
              // flag keeps it from loading the script page a second time. Returning false lets the
              // WebView load that URL itself.
              if (WeixinH5PayNew.this.firstVisitWXH5PayUrl) {
                view.loadDataWithBaseURL(refer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                WeixinH5PayNew.this.firstVisitWXH5PayUrl = false;
              }
              Log.d(WeixinH5PayNew.Tag, "Build.VERSION.RELEASE:" + Build.VERSION.RELEASE);
              return false;
            }
            Map header = new HashMap(1);
            header.put("Referer", refer);
            Log.d(WeixinH5PayNew.Tag, "set refer:" + refer);
            view.loadUrl(url, header);
            return true;
          }
          // Other http and https pages load in this WebView without extra headers.
          Log.d(WeixinH5PayNew.Tag, "load:" + url);
          view.loadUrl(url);
          return true;
        }
        // Any other scheme is swallowed: returning true keeps the WebView from loading it.
        Log.d(WeixinH5PayNew.Tag, "other_schema");
        return true;
      }

      // Fires for each page load, including the first mweb_url, so any later onResume runs a
      // status query.
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        WeixinH5PayNew.hasDoPay = true;
        Log.d(WeixinH5PayNew.Tag, "onPageStarted:" + url);
      }
    });
    // Reads the reply shared by WeiXinPlugin. hasDoPay was reset just above, so onResume queries
    // only after a page has started or parsing failed.
    doPay(WeiXinPlugin.orderJson);
  }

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
      Log.d(Tag, "post params: " + postParam);
      return postParam.getBytes("UTF-8");
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Clears the static instance before finishing and turns off the exit animation.
   */
  public void finish()
  {
    instance = null;
    super.finish();
    overridePendingTransition(0, 0);
  }

  /**
   * Back is ignored, so the activity closes only after a pay result.
   */
  public void onBackPressed() {
    Log.d(Tag, "onBackPressed");
  }

  public void onResume() {
    super.onResume();
    Log.d(Tag, "onResume");
    // Skips the query until hasDoPay has been set.
    if (!hasDoPay)
      return;
    OrderStatus();
  }

  /**
   * Each handler path reports one PayResult and then finishes the activity, so a single status
   * query closes this screen.
   */
  public void OrderStatus()
  {
    Log.d(Tag, "OrderStatus");
    orderStatus(new IFNHandler()
    {
      public void onSuccess(JSONObject json) {
        Log.d(WeixinH5PayNew.Tag, "OrderStatus->onSuccess:" + json.toString());
        try {
          // getString throws when transaction_id is missing, which the catch reports as unpaid; an
          // empty id also counts as unpaid.
          String transaction_id = json.getString("transaction_id");
          if (!TextUtils.isEmpty(transaction_id)) {
            // FNPayActivity.close runs only for a paid order.
            FNPayActivity.close();
          }
          FNOrderMgr.PayResult(!TextUtils.isEmpty(transaction_id), "");
          WeixinH5PayNew.this.finish();
        } catch (JSONException e) {
          e.printStackTrace();
          FNOrderMgr.PayResult(false, "");
          WeixinH5PayNew.this.finish();
        }
      }

      public void onFail(int errcode, String errmsg, JSONObject json)
      {
        Log.d(WeixinH5PayNew.Tag, "OrderStatus->onFail:" + json.toString());
        FNOrderMgr.PayResult(false, "");
        WeixinH5PayNew.this.finish();
      }
    });
  }

  /**
   * Uses the same form fields, 2/5/9 s timeouts and three-attempt loop as the order in
   * WeiXinPlugin. It posts to qr_status with trade_type MWEB plus the pay and order ids that doPay
   * stored. Only a 200 reply keeps a body; after three failed attempts result stays null.
   */
  private void orderStatus(final IFNHandler handler)
  {
    new Thread(new Runnable() {
      public void run() {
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

        params.put("trade_type", "MWEB");
        params.put("pay_id", FNOrderResult.getInstance().payId);
        params.put("order_id", FNOrderResult.getInstance().orderid);
        // Base parameters are merged last and overwrite any field of the same name.
        for (Map.Entry entry : FNMissions.createBaseParaMap().entrySet()) {
          params.put(entry.getKey(), entry.getValue());
        }

        String result = null;
        String url = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/site/qr_status";
        Log.d(WeixinH5PayNew.Tag, "[FN][HTTP]post -> " + url);
        for (int i = 0; i < WeixinH5PayNew.this.maxRetryTimes; i++)
        {
          try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)u.openConnection();

            conn.setRequestMethod("POST");
            conn.setConnectTimeout((i < WeixinH5PayNew.this.ConnectionTimeoutConfigs.length ? WeixinH5PayNew.this.ConnectionTimeoutConfigs[i] : 5) * 1000);
            conn.setReadTimeout((i < WeixinH5PayNew.this.ConnectionTimeoutConfigs.length ? WeixinH5PayNew.this.ConnectionTimeoutConfigs[i] : 5) * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setInstanceFollowRedirects(true);
            OutputStream os = conn.getOutputStream();
            os.write(WeixinH5PayNew.this.encodePostParam(params));
            os.flush();
            int code = conn.getResponseCode();
            if (code == 200) {
              StringBuffer responseStr = new StringBuffer();
              InputStream is = conn.getInputStream();
              BufferedReader br = new BufferedReader(new InputStreamReader(is));
              String line = null;
              while ((line = br.readLine()) != null) {
                responseStr.append(line);
              }
              result = responseStr.toString();
              Log.d(WeixinH5PayNew.Tag, "received: " + result);
              break;
            }
            Log.d(WeixinH5PayNew.Tag, "http request status code: " + code);
            conn.disconnect();
          }
          catch (Exception e) {
            Log.d(WeixinH5PayNew.Tag, e.getMessage(), e);
          }
        }
        // The handler runs on the UI thread through FNContext's handler, so its callbacks can call
        // finish directly.
        if (handler != null) {
          final String respTxt = result;
          FNContext.getInstance().getUiThreadHandler().post(new Runnable()
          {
            public void run() {
              // every attempt failed: report failure instead of parsing a null response
              if (respTxt == null) {
                handler.onFail(-1, "", new JSONObject());
                return;
              }
              // A body that is not a JSON object is also reported through onFail with code -1.
              try {
                JSONObject json = new JSONObject(respTxt);
                handler.onSuccess(json);
              } catch (JSONException e) {
                e.printStackTrace();
                handler.onFail(-1, "", new JSONObject());
              }
            }
          });
        }
      }
    })
    .start();
  }

  /**
   * Expects the app_order reply shape: ret, then a data object with order_id, pay_id and mweb_url.
   */
  private void doPay(JSONObject json)
  {
    Log.d(Tag, "doPay orderJson:" + json);
    try {
      int ret = json.getInt("ret");

      // A non-zero ret has no page to pay on: the payment fails and this screen closes.
      if (ret != 0) {
        FNOrderMgr.PayResult(false, "");
        finish();
        return;
      }
      JSONObject dataJson = json.getJSONObject("data");

      // Both ids are stored before the page loads because orderStatus sends them with each status
      // query.
      FNOrderResult.getInstance().setOrderid(dataJson.getString("order_id"));
      FNOrderResult.getInstance().setPayId(dataJson.getString("pay_id"));
      Map header = new HashMap();
      header.put("Referer", FNUtils.getApplicationMetaData("FN_CGI_PREFIX"));
      this.webview.loadUrl(dataJson.getString("mweb_url"), header);
    } catch (JSONException e) {
      // A reply that cannot be parsed still sets hasDoPay, so the next onResume asks the server
      // for the order status, and that result closes the screen.
      hasDoPay = true;
      e.printStackTrace();
    }
  }
}
