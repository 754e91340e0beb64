/*
 * Default user plugin that serves the account flow with a local login dialog and toasts. init
 * reports code 1 at once, and login shows MfLoginDialog and turns its callback into an NTToken for
 * YZXSDK. Most other methods only toast a message, while submitExtraData, exit and
 * checkOrShowGMStore report back to YZXSDK.
 */
package com.lanlevio.platfrom.imlp.user;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;
import com.lanlevio.platfrom.verify.NTToken;
import com.lanlevio.platfrom.view.ui.MfLoginDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUser extends YZXUserPlugin {


    @Override
    public void init() {
        super.init();
        YZXSDK.getInstance().onResult(1);
    }

    @Override
    public void changeLanguage(String language) {

    }

    @Override
    public void login() {
        MfLoginDialog.showDialog(YZXSDK.getInstance().getActivity(), new MfLoginDialog.LoginCallback() {
            @Override
            public void login(int antiAddictionStatus, String access_token) {
                // The dialog's access token becomes the SDK user id, and the extension JSON holds
                // isToggleServer, which is true only if that meta-data equals "true"; if the put
                // fails, the extension is sent as {}.
                NTToken token = new NTToken();
                token.setSdkUserID(access_token);
                token.setAntiAddictionStatus(antiAddictionStatus);
                JSONObject object = new JSONObject();
                try {
                    object.put("isToggleServer", "true".equals(YZXSDK.getInstance().getMetaData("isToggleServer")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                token.setExtension(object.toString());
                YZXSDK.getInstance().onLoginResult(token);
            }
        });
    }

    @Override
    public void switchLogin() {
        // Logs in at once with a fixed user id, without showing the dialog.
        NTToken token = new NTToken();
        token.setSdkUserID("2105c4a9fb441eaed10da29ad2eda4ae");
        YZXSDK.getInstance().onLoginResult(token);
    }

    @Override
    public void loginCustom(String result) {

    }

    @Override
    public boolean showAccountCenter() {
        tip("调用[个人中心]接口成功");
        return true;
    }

    @Override
    public void logout() {
        YZXSDK.getInstance().onLogout();
        tip("调用[登出接口]接口成功");
    }

    @Override
    public void submitExtraData(YZXAnalyticsParams params) {
        // Reports are dropped with a toast until openid is non-empty, and nothing else is checked.
        if (TextUtils.isEmpty(params.getOpenid())) {
            Toast.makeText(YZXSDK.getInstance().getActivity(), "请先登陆", Toast.LENGTH_LONG).show();
            return;
        }
        YZXSDK.getInstance().submitInfo(params);
    }

    @Override
    public void exit() {
        // Exit reports code 40 without showing any UI.
        YZXSDK.getInstance().onResult(40);
    }

    @Override
    public void realNameRegister() {
        tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public void queryAntiAddiction() {
        tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    private void tip(String tip) {
        Toast.makeText(YZXSDK.getInstance().getActivity(), tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void postGiftCode(String code) {
        tip("调用[上传礼包兑换码]接口成功");
    }

    @Override
    public void queryProducts() {
        tip("调用[商品查询]接口成功");
    }

    @Override
    public void checkOrShowGMStore(String params) {
        // Invalid JSON is only logged and no result is reported. A missing type defaults to
        // IsShowGMIcon, and any type other than that and GMStore is ignored.
        try {
            JSONObject data = new JSONObject(params);
            String type = data.optString("type", "IsShowGMIcon");
            if (type.equals("IsShowGMIcon")) {
                tip("调用[是否显示商城]接口成功,默认为显示,5秒后返回结果");
                // The no-argument Handler binds to the calling thread's Looper, so this must be
                // called on a thread that has one, such as the main thread; after 5000 ms it
                // reports code 47 with isOpen true.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject info = new JSONObject();
                        try {
                            info.put("isOpen", true);
                            info.put("showNotification", false);
                            info.put("type", "isShowGMIcon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        YZXSDK.getInstance().onResult(47, info.toString());
                    }
                }, 5000L);
            } else if (type.equals("GMStore")) {
                // GMStore only toasts, and no result is sent back.
                tip("调用[显示商城]接口成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
