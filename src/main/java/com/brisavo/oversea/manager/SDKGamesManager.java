/*
 * Holds one shared SDK object that the game uses to initialise, log in, switch accounts, log out,
 * bind a zone and show the floating toolbar. initSDK must run first. It stores the Activity,
 * creates the SDKManager that holds the game's callbacks, and builds the user, order, config,
 * toolbar and analysis helpers that later methods use without null checks, except showFloat and
 * dismissFloat. Work that finishes on other threads is posted to the main-thread handler, which
 * reports init success, opens a payment web page from a JSON reply, prompts for an update or
 * starts a web card payment. Auto-login reads the saved account JSON from the "z_account"
 * preferences. Logout and account switch both report online time through calculateOnlineTime.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.brisavo.oversea.activity.acount.AutoLoginActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.activity.acount.LoginSuccessView;
import com.brisavo.oversea.activity.pay.PayWebActivity;
import com.brisavo.oversea.api.ConfigManager;
import com.brisavo.oversea.api.OrderManager;
import com.brisavo.oversea.api.UserManager;
import com.brisavo.oversea.api.analysis.DataAnalysis;
import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.User;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.LogoutCallBack;
import com.brisavo.oversea.callbacK.SwitchCallback;
import com.brisavo.oversea.toolbar.GameBarManager;
import com.brisavo.oversea.utils.DateUtil;
import com.brisavo.oversea.utils.ReadProperties;
import com.brisavo.oversea.utils.db.DBHelper;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.widget.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理类(单例模式)
 */
public class SDKGamesManager {

    /**
     * Set only by initSDK and used to start activities and read preferences, so any method that
     * touches it before initSDK throws a NullPointerException.
     */
    private Activity context;
    private ConfigManager configManager;    //配置文件管理
    private UserManager userManager;        //账号管理
    private OrderManager orderManager;      //订单管理
    private GameBarManager gameBarManager;  //游戏工具条管理
    private SDKManager sdkManager;          //sdk 管理类
    private LoginSuccessView loginSuccessView;

    /**
     * Static single slot. addSDKListener overwrites any earlier listener, and removeSDKListener or
     * destroySDK set it back to null.
     */
    public static IDispatcherCallback sdkCallbacks;

    private DBHelper dbHelper;
    /**
     * switchAccount sets this to true and logout sets it to false, each before calculateOnlineTime
     * sends the logout request, so isSwitchAccount() tells which of the two flows started that
     * request.
     */
    private boolean isSwitchAccount;        //是否是切换帐号

    public static final String TAG = SDKGamesManager.class.getName();
    public DataAnalysis dataAnalysis;       // 数据分析
    private PropertiesBean propertiesBean; // 获取apiKey apiSecret 的实例
    private static SDKGamesManager bfGamesInstance;

    private PayParamBean paramBean;

    /**
     * Checks once without the lock and again inside it, so concurrent first callers create only
     * one instance; every later call returns that same object.
     */
    public static SDKGamesManager getInstance() {
        if (bfGamesInstance == null) {
            synchronized (SDKGamesManager.class) {
                if (bfGamesInstance == null) {
                    bfGamesInstance = new SDKGamesManager();
                }
            }
        }
        return bfGamesInstance;
    }

    //异步分发管理类
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so dialogs and activity starts here are safe to trigger
            // from a background thread that posts a message. Each case casts msg.obj to the type
            // it expects.
            switch (msg.what) {
                case 7:
                    // Codes 7 and 11 both do the same thing: they report success to the init
                    // callback that initSDK stored in sdkManager.
                    sdkManager.getInitCallBack().initSuccess();
                    break;
                case 15:
                    // msg.obj must be a JSON string with data.url. If either key is missing, a
                    // JSONException is thrown, caught and printed, so no page opens and the game
                    // gets no callback.
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        String paymentUrl = dataObj.getString("url");
                        LogUtil.d(TAG, "paymentUrl ::::: " + paymentUrl);
                        Intent it = new Intent();
                        it.setClass(context, PayWebActivity.class);
                        Bundle paydata = new Bundle();
                        // The payment URL travels to PayWebActivity as a Serializable extra under
                        // the key "url".
                        paydata.putSerializable("url", paymentUrl); //传递数据到下个activity
                        it.putExtras(paydata);
                        context.startActivity(it);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    sdkManager.getInitCallBack().initSuccess();
                    break;
                case 33:
                    // Declared final so the click listener below can capture it.
                    final String downLoadUrl = (String) msg.obj;
                    AlertDialog ad = new AlertDialog(context).builder();
                    ad.setTitle("提示");
                    ad.setMsg("您当前的游戏版本不是最新版本，请前往更新。");
                    ad.setPositiveButton("前往更新", new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(downLoadUrl);
                            it.setData(content_url);

                            context.startActivity(it);

                            // Init failure is reported only after the user taps the button and the
                            // browser intent has been started. Until then the init callback
                            // receives nothing.
                            sdkManager.getInitCallBack().initFail();
                        }
                    });
                    ad.show();
                    break;
                case 42:
                    // Reuses the result variable declared in case 15. This is legal because the
                    // whole switch body is one scope.
                    result = (String) msg.obj;
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        // When isAppPay is true, a web card payment starts with the current user's
                        // id and the parameters stored earlier through setParamBean. Only
                        // JSONException is caught, so a null user bean here would crash on the
                        // main thread.
                        boolean isAbroadStart = dataObj.getBoolean("isAppPay");
                        if (isAbroadStart) {
                            //开启出海
                            UserInfoBean userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                            PayParamBean bean = getInstance().getParamBean();
                            SDKGamesManager.getInstance().getOrderManager().cardPayByWebView(userInfoBean.getUserId(), bean, 15);
                        } else {
                            SDKGamesManager.getInstance().getUserManager().getUserBean();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Third-party login results and flags. This class only stores them and hands them back through
     * the setters and getters below.
     */
    private AccessToken accessToken;
    private GoogleSignInAccount googleAccount;
    private String isAbroad;
    private String[] thirdArr;

    /**
     * Each call replaces the context, the callback holder and every manager, so state held by
     * earlier instances is dropped. It returns this so calls can be chained off getInstance().
     */
    public SDKGamesManager initSDK(Activity context, String apiKey, String apiSecret, InitCallBack callBack) {
        this.context = context;
        sdkManager = new SDKManager();
        sdkManager.setInitCallBack(callBack);

        dataAnalysis = new DataAnalysis(context);

        // Loads the key pair used by the SDK. It is exposed to other components through
        // getPropertiesBean.
        propertiesBean = ReadProperties.load(context, apiKey, apiSecret);
        loginSuccessView = new LoginSuccessView(context);
        gameBarManager = new GameBarManager(context);
        userManager = new UserManager(context);
        orderManager = new OrderManager(context);
        configManager = new ConfigManager(context);

        return this;
    }

    /**
     * Copies only the user id, third-party id and token into a new User. If no one has logged in,
     * getUserBean returning null would throw here.
     */
    public User getUserInfo() {
        UserInfoBean userInfoBean = userManager.getUserBean();
        User user = new User();
        user.setUserId(userInfoBean.getUserId());
        user.setThirdPartyId(userInfoBean.getThirdPartyId());
        user.setToken(userInfoBean.getToken());
        return user;
    }

    public void showLogin(LoginCallBack loginCallBack) {
        // The callback is stored before LoginActivity starts, so the result can be delivered
        // through sdkManager.
        sdkManager.setLoginCallBack(loginCallBack);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void autoLogin(LoginCallBack loginCallBack) {
        // The same "z_account" private preferences file is used by calculateOnlineTime, which
        // reads "loginDate" from it.
        SharedPreferences prefs = context.getSharedPreferences("z_account", Activity.MODE_PRIVATE);
        String userStr = prefs.getString("userInfo", "");
        // The empty-string default means no account was ever saved, so the manual login screen is
        // shown instead.
        if (userStr.equals("")) {
            showLogin(loginCallBack);
        } else {
            Gson gson = new Gson();
            UserInfoModel userInfoModel = gson.fromJson(userStr, UserInfoModel.class);
            // Both a missing list and an empty list fall back to the manual login screen.
            if (userInfoModel.getUserInfoBeans() == null ||
                    userInfoModel.getUserInfoBeans().size() == 0) {
                showLogin(loginCallBack);
            } else {
                // Only the first saved account is used. For example, with three saved accounts,
                // index 0 is the one logged in automatically.
                UserInfoBean userInfoBean = userInfoModel.getUserInfoBeans().get(0);
                int accountType = userInfoBean.getAccountType();
                String userPassword = userInfoBean.getUserPassword();
                // The stored password is decoded with RSAUtils.rsaDecode, and the result is placed
                // in the intent extras for AutoLoginActivity.
                String password = RSAUtils.rsaDecode(userPassword);
                String userName = userInfoBean.getUserName();
                int userType = userInfoBean.getUserType();
                sdkManager.setLoginCallBack(loginCallBack);
                Intent intent = new Intent(context, AutoLoginActivity.class);
                intent.putExtra("accountType", accountType);
                intent.putExtra("password", password);
                intent.putExtra("userName", userName);
                intent.putExtra("userType", userType);

                context.startActivity(intent);
            }
        }
    }

    /**
     * The flag and the switch callback must be set before calculateOnlineTime, because that method
     * sends the logout request.
     */
    public void switchAccount(SwitchCallback switchCallback) {
        getInstance().setSwitchAccount(true);
        sdkManager.setSwitchCallback(switchCallback);
        calculateOnlineTime();
    }

    public void bindZone(GameBindZoneCallBack bindZoneCallBack, String appid,
                         String serverid, String roleID) {
        // bindZone and submitGameUserInfo share a single bind-zone callback slot, so the later
        // call replaces the earlier callback.
        sdkManager.setBindZoneCallBack(bindZoneCallBack);
        getInstance().getUserManager().bindZone(appid, serverid, roleID);
    }

    public void submitGameUserInfo(GameBindZoneCallBack bindZoneCallBack, String memberId, String roleId, String roleName, String roleLevel,
                                   String regionId, String regionName, String amount, String partyName, int serviceTime) {
        sdkManager.setBindZoneCallBack(bindZoneCallBack);
        getInstance().getUserManager().submitGameUserInfo(memberId, roleId, roleName, roleLevel, regionId, regionName, amount, partyName, serviceTime);
    }

    public void showFloat() {
        // The null check lets the toolbar calls run before initSDK without throwing.
        if (gameBarManager != null) {
            gameBarManager.show();
        }
    }

    public void dismissFloat() {
        if (gameBarManager != null) {
            gameBarManager.hide();
        }
    }

    public void logout(LogoutCallBack logoutCallBack) {
        getInstance().setSwitchAccount(false);
        sdkManager.setLogoutCallBack(logoutCallBack);
        calculateOnlineTime();
    }

    /**
     * Works out the session length in minutes from the saved "loginDate" and sends it with the
     * current user's logout request. If no date was saved, 0 is passed to DateUtil.calLastedTime.
     */
    public void calculateOnlineTime() {
        UserInfoBean bean = null;

        SharedPreferences prefs = context.getSharedPreferences("z_account", Activity.MODE_PRIVATE);
        long loginTime = prefs.getLong("loginDate", 0);
        int timeMinute = DateUtil.calLastedTime(loginTime);

        bean = SDKGamesManager.getInstance().getUserManager().getUserBean();
        // With no logged-in user, no request is sent. Any logout or switch callback just
        // registered is then left waiting for a result.
        if (bean != null) {
            SDKGamesManager.getInstance().getUserManager().logOut(bean.getUserId(), String.valueOf(timeMinute), bean.getAccountType(), bean.getThirdPartyId(), bean.getUserType(), 0);
        }
    }

    /**
     * Clears the listener and the current user only. The context and the managers stay in place.
     */
    public void destroySDK() {
        removeSDKListener();
        userManager.setUserBean(null);
    }

    /**
     * Static, so the listener is shared across calls. A second call replaces the first listener
     * rather than adding to it.
     */
    public static void addSDKListener(IDispatcherCallback sdkCallback) {
        sdkCallbacks = sdkCallback;
    }

    public static void removeSDKListener() {
        sdkCallbacks = null;
    }

    public PropertiesBean getPropertiesBean() {
        return propertiesBean;
    }

    public void setPropertiesBean(PropertiesBean propertiesBean) {
        this.propertiesBean = propertiesBean;
    }

    public SDKManager getSdkManager() {
        return sdkManager;
    }

    public void setSdkManager(SDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public OrderManager getOrderManager() {
        return orderManager;
    }

    public void setOrderManager(OrderManager orderManager) {
        this.orderManager = orderManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public GameBarManager getGameBarManager() {
        return gameBarManager;
    }

    public void setGameBarManager(GameBarManager gameBarManager) {
        this.gameBarManager = gameBarManager;
    }

    public LoginSuccessView getLoginSuccessView() {
        return loginSuccessView;
    }

    public void setLoginSuccessView(LoginSuccessView loginSuccessView) {
        this.loginSuccessView = loginSuccessView;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
    }

    /**
     * Replacing the handler with setmHandler changes which dispatcher callers of getmHandler post
     * to. Messages already queued on the old handler are still handled by it.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public DataAnalysis getDataAnalysis() {
        return dataAnalysis;
    }

    public void setDataAnalysis(DataAnalysis dataAnalysis) {
        this.dataAnalysis = dataAnalysis;
    }

    public PayParamBean getParamBean() {
        return paramBean;
    }

    public void setParamBean(PayParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public GoogleSignInAccount getGoogleAccount() {
        return googleAccount;
    }

    public void setGoogleAccount(GoogleSignInAccount googleAccount) {
        this.googleAccount = googleAccount;
    }

    public String getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(String isAbroad) {
        this.isAbroad = isAbroad;
    }

    public String[] getThirdArr() {
        return thirdArr;
    }

    public void setThirdArr(String[] thirdArr) {
        this.thirdArr = thirdArr;
    }
}
