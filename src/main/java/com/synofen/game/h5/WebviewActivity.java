/*
 * Hosts an H5 game in a DWebView and connects its JavaScript calls to YZXGameSDK. onCreate sets up
 * a fullscreen window, a fading welcome image and the web view, then starts SDK init. onInitResult
 * later loads the game URL that the SDK hands back. Bridge methods such as Login, Pay and SaveData
 * store the JavaScript CompletionHandler in a field and call the SDK. The matching SDK callbacks
 * later complete that stored handler with a Gson-serialized CallBackModel. Lifecycle events go to
 * the SDK, and the page's audio is paused or resumed through named JavaScript handlers.
 */
package com.synofen.game.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dsbridge.CompletionHandler;
import com.dsbridge.DWebView;
import com.dsbridge.YZXJavascriptInterface;
import com.dsbridge.YeZiXService;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanlevio.game.SupportMethod;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.crash.crashutils.GsonUtil;
import com.lanlevio.platfrom.log.YZXSDKLogger;
import com.lanlevio.platfrom.model.CallBackModel;
import com.lanlevio.platfrom.model.PayJSModel;
import com.lanlevio.platfrom.model.RoleModel;
import com.lanlevio.platfrom.platform.YZXGameSDK;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.lanlevio.platfrom.utils.SDKNetworkUtils;
import com.lanlevio.platfrom.utils.SDKRes;
import com.lanlevio.platfrom.verify.NTProductQueryResult;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends Activity implements YeZiXService, YZXInitCallback {

    private DWebView mWeb;
    WebSettings webSettings;
    /**
     * Each handler is saved by a bridge method so that the asynchronous SDK callback can answer
     * that JavaScript call. Only the latest call is held, so a second Login made before the result
     * arrives replaces the first handler. A non-null login handler also serves as the sign that
     * the page has asked to log in.
     */
    private CompletionHandler<Object> mLoginCompletionHandler;
    private CompletionHandler<Object> mPayCompletionHandler;
    /**
     * Completed both by onSubmitExtraDataResult and by statusCallBack, so either one can answer
     * the last SaveData call.
     */
    private CompletionHandler<Object> mSaveDataCompletionHandler;
    /**
     * Set only by onInitResult, from a code 41 message that contains "http".
     */
    private String mUrl;

    /**
     * Decides whether the login button is ever shown, in the animation listener, onLoginResult,
     * onSwitchAccount, onLogout and onResume.
     */
    private boolean openLogin;
    /**
     * Becomes true the first time the WebViewClient issues its own loadUrl. After that,
     * onPageStarted and the String overload of shouldOverrideUrlLoading stop loading anything.
     */
    private boolean isLoadUrl = false;
    private boolean onlyUrl = false;//是否只显示加载发开的url地址游戏内容
    private ImageView imageView;
    private ImageView login_click;
    private boolean isLoginError = false;//是否曾经登录错误
    private boolean isWaitForLoginCallback = false;//是否在等待登录回调
    /**
     * Set when the fade-in ends. onResume needs it before it shows the login button, so the button
     * never appears during the fade-in.
     */
    private boolean isShowAnimationEnd = false;

    private YZXJavascriptInterface yzxJavascriptInterface;

    /**
     * Once a code 1 init result sets this, every later onInitResult loads mUrl again, whatever its
     * code.
     */
    private boolean isInit = false;//是否已初始化

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomMenu() {
        // The first branch runs only on API 12 to 18, so API 11 and below change nothing. The
        // second branch covers KitKat and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // With IMMERSIVE_STICKY, bars that the user swipes into view hide again by themselves,
            // and the layout does not shift.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The SDK is handed the activity and saved state before init is called at the end of
        // onCreate.
        YZXGameSDK.getInstance().onCreate(this, savedInstanceState);
        //隐藏虚拟按键
        hideBottomMenu();
        // The attributes object is changed below and only takes effect when it is written back
        // with setAttributes.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        //初始化X5内核
        QbSdk.initX5Environment(this,  new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                System.out.println("onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                System.out.println("onViewInitFinished");
            }
        });

        // layoutInDisplayCutoutMode exists only from API 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                //Android P 不允许应用窗口扩展到刘海区域
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Applies the cutout mode set on lp. Without this call the change stays only in the local
        // copy.
        getWindow().setAttributes(lp);

        // openLogin is true only when the meta-data value for this key is exactly the string
        // "true".
        openLogin = YZXSDK.getInstance().getMetaData(this, "yzx_show_login_bt").equals("true");

        // Resources are looked up by name through SDKRes, so this layout must contain views named
        // welcome, login_click and web.
        setContentView(SDKRes.getResId(this, "activity_web", "layout"));

        //加载显示动画相关内容
        imageView = findViewById(SDKRes.getId(this, "welcome"));
        login_click = findViewById(SDKRes.getId(this, "login_click"));
        //得到控件
        mWeb = findViewById(SDKRes.getId(this, "web"));
        //定义渐变动画为透明度渐变从完全透明（0）到不透明（1）
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        //ssetRepeatMode设置动画播放的模式。
        animation.setRepeatMode(Animation.REVERSE);
        //设置动画重复的次数
        animation.setRepeatCount(0);
        //设置动画播放一次的时间
        animation.setDuration(1200);
        //开始渐变透明动画
        imageView.startAnimation(animation);

        //给出一個动画结束的事件的监听，在动画结束的时候执行让控件隐藏，或者换控件显示方法
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // After the fade-in the welcome image switches to the login background drawable.
                // It stays until a successful login hides it.
                imageView.setVisibility(onlyUrl ? View.GONE : View.VISIBLE);
                isShowAnimationEnd = true;
                imageView.setImageDrawable(getResources().getDrawable(SDKRes.getResId(WebviewActivity.this, "web_login_bg", "drawable")));
                login_click.setVisibility(openLogin ? View.VISIBLE : View.GONE);
            }
        });

        //设置是否只显示固定网址的内容
        if (onlyUrl) {
            // This path never calls SDK init, so onInitResult never runs to load a game URL.
            mWeb.loadUrl("http://food-client.example/web/index.html");
        } else {
            //初始化SDK
            isInit = false;
            // isInit is cleared first, so only a code 1 result, or a later one, makes onInitResult
            // load the page.
            YZXGameSDK.getInstance().init(this, this);
        }

        initView();
    }

    private void initView() {
        // Clicks do nothing until the page has called Login, because sdkLogin reports back only
        // through mLoginCompletionHandler.
        login_click.setOnClickListener(view -> {
            if (mLoginCompletionHandler != null)
                sdkLogin();
        });

        // Remote inspection of page content is enabled only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Calls from the page arrive through this interface object. setService at the end of
        // initView points it at this activity.
        yzxJavascriptInterface = new YZXJavascriptInterface(this);
        //注册JS交互
        mWeb.addJavascriptObject(yzxJavascriptInterface, null);
        DisplayMetrics metrics = new DisplayMetrics();
        webSettings = mWeb.getSettings();
        // 禁止访问地理位置
        webSettings.setGeolocationEnabled(false);
        // Maps the density bucket to a default zoom: high, xhigh and tv give FAR, low gives CLOSE,
        // medium gives MEDIUM. Any other density also gives MEDIUM, so a 480 dpi screen gets
        // MEDIUM.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        //设置WebViewClient
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request, so a page with a certificate problem never
                // loads.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      android.graphics.Bitmap favicon) {
                System.out.println("onPageStarted:" + url);
                // On the first page start the same URL is loaded again and isLoadUrl is set. Later
                // starts only reach the superclass.
                if (!isLoadUrl) {
                    isLoadUrl = true;
                    view.loadUrl(url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the web view does not navigate by itself. Only while
                // isLoadUrl is still false is the URL loaded here; after that this overload loads
                // nothing.
                if (!isLoadUrl) {
                    isLoadUrl = true;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21 and later every requested URL is loaded explicitly. On older APIs
                // nothing is loaded, yet true is still returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }
        });

        yzxJavascriptInterface.setService(this);
    }

    /**
     * h5回调sdk接口状态
     *
     * @param status
     * @param text
     */
    public void statusCallBack(int status, String text) {
        // Does nothing if SaveData has never been called, since the save-data handler is the only
        // one it completes.
        CallBackModel callBackModel = new CallBackModel();
        callBackModel.setStatus(status);
        callBackModel.setStatusText(text);
        if (mSaveDataCompletionHandler != null)
            mSaveDataCompletionHandler.complete(GsonUtil.GsonString(callBackModel));
    }

    /**
     * 初始化JS与SDK的通信,上传设备网络状态
     * @param msg
     * @param handler
     */
    @Override
    public void InitDSBridge(Object msg, CompletionHandler<Object> handler) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("Bridge", "AndroidSDKBridge");
        String networkType;
        // Maps connection type 1 to WIFI, 4 to 4G, 3 to 3G and 2 to 2G. Any other value gets the
        // no-network text. The page receives a JSON object with the keys Bridge and NetworkType.
        int type = SDKNetworkUtils.getConnectedType(this);
        if (type == 1) {
            //WiFi
            networkType = "WIFI";
        } else if (type == 4) {
            //4G
            networkType = "4G";
        } else if (type == 3) {
            //3G
            networkType = "3G";
        } else if (type == 2) {
            //2G
            networkType = "2G";
        } else {
            networkType = "没有网络";
        }
        mMap.put("NetworkType", networkType);
        String result = GsonUtil.GsonString(mMap);
        handler.complete(result);
    }

    /**
     * 弹出登录提示框
     * @param msg
     * @param handler
     */
    @Override
    public void Login(Object msg, CompletionHandler<Object> handler) {
        // The handler is kept for onLoginResult to complete, whichever way the login ends.
        mLoginCompletionHandler = handler;
        sdkLogin();
    }

    /**
     * sdk登录
     */
    private void sdkLogin() {
        // After a failed login with the button enabled, this call only clears isLoginError and
        // opens nothing. Trace: a failure sets the flag, the first click clears it, and the second
        // click reaches SDK login.
        if (openLogin && isLoginError) {//登录出了问题，再次点击登录要能够调起登录界面
            isLoginError = false;
        } else {
            // Returns early with no reply to the page while the waiting flag is set.
            if (isWaitForLoginCallback) {//防止快速点击登录, 在等待回调
                Log.d("login", "登陆 - 我等我的回调呢，不管你！");
                return;
            }
            System.out.println("开始登陆,openLogin:" + openLogin + ",isLoginError:" + isLoginError);
            try {
                YZXGameSDK.getInstance().login(this);
                isWaitForLoginCallback = false;//登陆回调中应该设置为false, 但为了保险起见，还是再设置一次
            } catch (Exception e) {
                e.printStackTrace();
                isWaitForLoginCallback = false;//异常中也应该设置为false
            }

        }
    }

    /**
     * 退出登录
     * @param msg
     */
    @Override
    public void Logout(Object msg) {
        // The toast shows before the SDK logout call.
        Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
        YZXGameSDK.getInstance().logOut();
    }

    /**
     * 支付
     * @param msg
     * @param handler
     */

    @Override
    public void Pay(Object msg, CompletionHandler<Object> handler) {
        // The handler is kept for onPayResult.
        mPayCompletionHandler = handler;
        Log.d(getClass().getSimpleName(), "Pay: " + msg.toString());
        // The message is parsed as JSON into PayJSModel. Bill, count and role level go through
        // Integer.parseInt, so a non-numeric value throws out of Pay and the saved handler is
        // never completed. For example, a bill of "600" gives a price of 600.
        PayJSModel mPayModel = GsonUtil.GsonToBean(msg.toString(), PayJSModel.class);
        YZXPayParams ntPayParams = new YZXPayParams();
        ntPayParams.setProductName(mPayModel.getWareName());
        // This fixed server name is replaced a few lines below by the model's server name.
        ntPayParams.setServerName("service1");
        ntPayParams.setProductId(mPayModel.getCpTradeCode());
        ntPayParams.setPrice(Integer.parseInt(mPayModel.getBill()));
        ntPayParams.setBuyNum(Integer.parseInt(mPayModel.getCount()));
        ntPayParams.setExtension1(mPayModel.getExtStr());  //透传参数
        ntPayParams.setServerId(mPayModel.getServerID());
        ntPayParams.setServerName(mPayModel.getServerName());
        ntPayParams.setRoleId(mPayModel.getRoleID());
        ntPayParams.setRoleName(mPayModel.getRoleName());
        ntPayParams.setRoleLevel(Integer.parseInt(mPayModel.getRoleLevel()));
        ntPayParams.setSign(mPayModel.getSignature());
        // VIP is always "0". Props and trade code are built by string concatenation, so a null
        // field becomes the text "null".
        ntPayParams.setVip("0");
        ntPayParams.setProps("" + mPayModel.getProps());
        ntPayParams.setTradecode("" + mPayModel.getCpTradeCode());
        YZXGameSDK.getInstance().pay(this, ntPayParams);
    }

    /**
     * 上传数据
     * @param msg
     * @param handler
     */
    @Override
    public void SaveData(Object msg, CompletionHandler<Object> handler) {
        // The handler is saved before parsing, so it stays available to statusCallBack even when
        // the parse fails.
        mSaveDataCompletionHandler = handler;
        System.out.println("msg.toString()：" + msg.toString());
        RoleModel roleModel = GsonUtil.GsonToBean(msg.toString(), RoleModel.class);
        // A message that cannot be parsed ends the call without answering the page.
        if (roleModel == null) {
            return;
        }
        YZXAnalyticsParams mDataModel = new YZXAnalyticsParams();
        mDataModel.setServername(roleModel.getServerName());
        mDataModel.setRoleid(roleModel.getRoleID());
        mDataModel.setServerid(roleModel.getServerID());
        mDataModel.setRolename(roleModel.getRoleName());
        mDataModel.setRolelevel(roleModel.getRoleLevel());
        mDataModel.setType(roleModel.getDataType());
        mDataModel.setRoleCreateTime(roleModel.getRoleCreateTime());
        // Money and VIP are fixed constants, not taken from the page's data.
        mDataModel.setMoneyNum("222");//当前玩家现有总游戏币额
        mDataModel.setVip("3");
        mDataModel.setSignature(roleModel.getCpRoleSign());
        mDataModel.setProps("" + roleModel.getProps());
        // The result arrives in onSubmitExtraDataResult, where code 37 means success.
        YZXGameSDK.getInstance().submitExtraData(mDataModel);
    }

    /**
     * 检测方法是否支持SDK
     * @param msg
     * @param handler
     */
    @Override
    public void IsHasMethod(Object msg, CompletionHandler<Object> handler) {
        YZXSDKLogger.d(msg.toString());
        try {
            // Expects a JSON object with a MethodName key; if the key is missing, optString passes
            // an empty string. The reply is status 200 when SupportMethod reports the method as
            // supported and -200 otherwise. On malformed JSON the exception is only printed and
            // the handler is never completed.
            JSONObject jsonObject = new JSONObject(msg.toString());
            String methodName = jsonObject.optString("MethodName");
            boolean isSupport = SupportMethod.isSupportMethod(methodName);
            Map<String, Object> object = new HashMap<>();
            if (isSupport) {
                object.put("status", 200);
                object.put("statusText", "支持");
            } else {
                object.put("status", -200);
                object.put("statusText", "不支持");
            }
            handler.complete(GsonUtil.GsonString(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 用户中心
     * @param msg
     */
    @Override
    public void UserCenter(Object msg) {
        //暂时不实现这个接口
    }

    /**
     * 显示Toast提示
     * @param msg
     */
    @Override
    public void Toast(Object msg) {
        // The raw text is shown as a toast. Parsing it as JSON afterwards only checks it: the
        // object is discarded and a failure is just printed.
        if (msg == null) return;
        Toast.makeText(this, msg.toString(), Toast.LENGTH_LONG).show();
        try {
            new JSONObject(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享接口
     * @param msg
     * @param handler
     */
    @Override
    public void Share(Object msg, CompletionHandler<Object> handler) {
        //先不做，后续有需要再实现
    }

    /**
     * 切换账号
     * @param msg
     */
    @Override
    public void SwitchAccount(Object msg) {
        YZXGameSDK.getInstance().swithAccount(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed here: the SDK is asked to exit and gets the key
            // event. The activity closes only when the SDK calls onExit.
            case KeyEvent.KEYCODE_BACK:
                YZXGameSDK.getInstance().exit();
                YZXGameSDK.getInstance().onKeyDown(keyCode, event);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onInitResult(int code, String msg) {
        // Code 41 carries the game URL in msg, which is kept only if it contains "http". Trace: 41
        // with a URL, then 1, loads it. If 1 comes first, mUrl is empty and nothing loads; a later
        // 41 then loads it, because isInit is already true.
        if (code == 41 && msg != null) {
            if (msg.contains("http")) {
                mUrl = msg;
            }
        }
        if (code == 1 || isInit) {
            isInit = true;
            Log.d("YZXSDK:", "游戏地址: " + mUrl);
            if (TextUtils.isEmpty(mUrl)) return;
            mWeb.loadUrl(mUrl);//加载h5游戏内容
        }
        // Code 45 is only logged.
        if (code == 45) {
            Log.d("YZXSDK:", "重新加载回调 ");
        }

    }


    /**
     * 登录回调
     * @param code 错误码
     * @param msg  相关数据
     */
    @Override
    public void onLoginResult(int code, NTToken msg) {
        CallBackModel callBackModel = new CallBackModel();
        // Code 4 means success: the welcome image and button are hidden, and the token fields are
        // copied into the reply. msg must be non-null on this path.
        if (code == 4) {//登陆成功
            imageView.setVisibility(View.GONE);
            login_click.setVisibility(View.GONE);
            callBackModel.setStatus(1);
            callBackModel.setStatusText("登录成功");
            CallBackModel.DataBean dataBean = new CallBackModel.DataBean();
            dataBean.setOpenid(msg.getOpenid());
            dataBean.setTimestamp(msg.getTimeStamp());
            dataBean.setSign(msg.getSign());
            dataBean.setChannelid(msg.getChannelid());
            dataBean.setGameid(msg.getGameId());
            dataBean.setAgree(msg.isAgree());
            dataBean.setExtension(msg.getExtension());
            callBackModel.setData(dataBean);
            if (mLoginCompletionHandler != null)
                mLoginCompletionHandler.complete(GsonUtil.GsonString(callBackModel));
        } else {
            // On failure the button is shown again and the SDK is initialized again. If init then
            // reports back, onInitResult reloads mUrl, because isInit is already true.
            isLoginError = true;//登录错误，标记一下    这里由于是要做一个按钮，让玩家再次点击调起登录界面，所以逻辑要区分 已登录与未登录
            login_click.setVisibility(openLogin ? View.VISIBLE : View.GONE);

            callBackModel.setStatus(0);
            callBackModel.setStatusText("登录失败");
            YZXGameSDK.getInstance().init(this, this);//登录失败重新初始化
            if (mLoginCompletionHandler != null)
                mLoginCompletionHandler.complete(GsonUtil.GsonString(callBackModel));
        }
        // The waiting flag is cleared for both outcomes.
        isWaitForLoginCallback = false;//登陆回调中应该设置为false
    }

    /**
     * 切换账号回调
     * @param ntToken  相关数据
     */
    @Override
    public void onSwitchAccount(NTToken ntToken) {
        // Re-initializing here goes through the same onInitResult path, which reloads mUrl once
        // isInit is set.
        YZXGameSDK.getInstance().init(this, this);
        login_click.setVisibility(openLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * 登出回调
     */
    @Override
    public void onLogout() {
        // Reloads the page and shows the welcome image and login button again, as before a login.
        mWeb.reload();
        imageView.setVisibility(onlyUrl ? View.GONE : View.VISIBLE);
        login_click.setVisibility(openLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPayResult(int code, String msg) {
        CallBackModel callBackModel = new CallBackModel();
        // Code 10 gives status 1. Code 33, a cancel, and every other code give status 0, each with
        // its own text.
        if (code == 10) {
            callBackModel.setStatus(1);
            callBackModel.setStatusText("支付成功");
        } else if (code == 33) {
            callBackModel.setStatus(0);
            callBackModel.setStatusText("支付取消");
        } else {
            callBackModel.setStatus(0);
            callBackModel.setStatusText("支付失败");
        }
        if (mPayCompletionHandler != null)
            mPayCompletionHandler.complete(GsonUtil.GsonString(callBackModel));
    }

    @Override
    public void onProductQueryResult(List<NTProductQueryResult> ntProductQueryResults) {

    }


    @Override
    public void onBackPressed() {

        // super is not called, so a back press never finishes the activity here; the SDK decides
        // what happens.
        YZXGameSDK.getInstance().onBackPressed();
    }

    @Override
    public void onSubmitExtraDataResult(int code) {

        CallBackModel callBackModel = new CallBackModel();
        // Only code 37 counts as success.
        if (code == 37) {
            callBackModel.setStatus(1);
            callBackModel.setStatusText("发送成功");
        } else {
            callBackModel.setStatus(0);
            callBackModel.setStatusText("发送失败");
        }
        if (mSaveDataCompletionHandler != null)
            mSaveDataCompletionHandler.complete(GsonUtil.GsonString(callBackModel));
    }

    @Override
    public void onGMStoreResult(int code, String msg) {

    }

    @Override
    public void onExit() {
        // The only place in this class that finishes the activity, reached through the SDK exit
        // flow started by the back key.
        finish();
    }

    @Override
    public void onAdRewardVerify() {

    }

    @Override
    public void onAuthentication(int code, boolean status) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        YZXGameSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YZXGameSDK.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YZXGameSDK.getInstance().onPause();
        // Asks the page to pause its audio, ignores the reply, and then pauses the web view.
        mWeb.callHandler("HandlePauseAudio", retValue -> {

        });
        mWeb.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomMenu();

        // The button shows only when the user is not logged in, the page has called Login, the
        // fade-in has ended and openLogin is set. In every other case it is hidden.
        if (!YZXSDK.getInstance().isLogin() && mLoginCompletionHandler != null && isShowAnimationEnd && openLogin) {
            login_click.setVisibility(View.VISIBLE);
        } else {
            login_click.setVisibility(View.GONE);
        }

        mWeb.callHandler("HandleResumeAudio", retValue -> {

        });
        mWeb.onResume();
        YZXGameSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YZXGameSDK.getInstance().onStop();
        // onStop pauses audio and the web view as onPause does.
        mWeb.callHandler("HandlePauseAudio", retValue -> {

        });
        mWeb.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YZXGameSDK.getInstance().onDestroy();
        mWeb.callHandler("HandlePauseAudio", retValue -> {

        });
        // The web view is destroyed after the pause-audio call, so it must not be used after
        // onDestroy.
        mWeb.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the SDK before the superclass sees them.
        YZXGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        YZXGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The SDK call comes after super.attachBaseContext, so the base context is already
        // attached when the SDK runs.
        YZXGameSDK.getInstance().attachBaseContext();
    }
}
