/*
 * A Unity activity that bridges the game to the ZGamesSDKApi account and payment SDK, to
 * TalkingData analytics and to AppsFlyer event tracking. onCreate initialises all three, and the
 * lifecycle overrides show or hide the SDK toolbar, forward activity results to GooglePayManager
 * and destroy the SDK. Public methods take plain strings or JSON and report back through
 * sendMessageToUnity as a single "key|param" string. mToken carries a token from an account switch
 * to the next login call. upload maps numeric event types to AppsFlyer events and, for types 2 to
 * 4, also submits role data to ZGamesSDKApi.
 */
package com.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.brisavo.oversea.api.ZGamesSDKApi;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.PayCallBack;
import com.brisavo.oversea.manager.GooglePayManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper extends UnityPlayerActivity {
    private static final String TAG = "HELPER";
    private static final String GO_NAME = "SDKAdapter";
    private static final String METHOD_NAME = "OnMessage";
    private boolean isBind = false;
    /**
     * Holds the token from an account switch until the next login() call sends it and clears it.
     */
    private String mToken;
    private TDGAAccount account;
    /**
     * log writes only while isDebug is true, and the field starts as true.
     */
    private boolean isDebug = true;

    private void log(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    /**
     * The receiver gets one string, so key and param are joined with '|'; for example,
     * LOGIN_SUCCEED and "1,abc" become "LOGIN_SUCCEED|1,abc".
     */
    private void sendMessageToUnity(String key, String param) {
        String args = key + "|" + param;
        UnityPlayer.UnitySendMessage(GO_NAME, METHOD_NAME, args);
    }

    public void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clipData = ClipData.newPlainText("playerId", text);
        cm.setPrimaryClip(clipData);
    }

    /**
     * TalkingData is started first, then ZGamesSDKApi with its callbacks, then AppsFlyer, which is
     * initialised before tracking starts.
     */
    private void initSDK() {
        //初始化TGA
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "zhangyu");
        //初始化ZGame
        ZGamesSDKApi.initSDK(this, "YOUR_ZGAMES_APP_ID", "YOUR_ZGAMES_APP_KEY", new InitCallBack() {
            @Override
            public void initSuccess() {
                log("Init succeed...");
            }

            @Override
            public void initFail() {
                log("Init failed...");
            }

            @Override
            public void switchAccount() {
                // After an account switch, the new token is stored and SWITCH_ACCOUNT is sent with
                // an empty param; the token itself reaches the game only on the next login() call.
                ZGamesSDKApi.showLogin(new LoginCallBack() {
                    @Override
                    public void loginSuccess(String token) {
                        mToken = token;
                        sendMessageToUnity("SWITCH_ACCOUNT", "");
                    }

                    @Override
                    public void loginFail() {
                    }
                });
            }
        });
        //Initialize Apps Flyer
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this.getApplication());
    }

    /**
     * The leading "1," marks a guest login using the device id, while login() uses "3," for
     * ZGamesSDKApi tokens.
     */
    public void guestLogin() {
        String udid = Utils.getDeviceUUID(this);
        sendMessageToUnity("LOGIN_SUCCEED", "1," + udid);
    }

    //Login with zygame
    public void login() {
        // A pending token from an account switch is used once and then set to null, so the next
        // call falls back to autoLogin. The param looks like "3,<token>," with a trailing comma.
        if (mToken != null) {
            sendMessageToUnity("LOGIN_SUCCEED", "3," + mToken + ",");
            mToken = null;
        } else {
            ZGamesSDKApi.autoLogin(new LoginCallBack() {
                @Override
                public void loginSuccess(String token) {
                    log("auto login...");
                    sendMessageToUnity("LOGIN_SUCCEED", "3," + token + ",");
                }

                @Override
                public void loginFail() {
                    // A failed auto login only logs, and nothing is sent to the game.
                    log("auto login failed...");
                }
            });
        }
    }

    //Logout
    public void logout() {
    }

    //Bind
    public void bind() {
    }

    //Purchase
    public void purchase(String json) {
        // All seven keys are required, because getString throws JSONException on a missing key. In
        // that case the catch logs the error, and neither the payment nor the checkout event is
        // started.
        try {
            JSONObject jo = new JSONObject(json);

            String orderid = jo.getString("order_id");
            String sid = jo.getString("server_id");

            String rolelv = jo.getString("role_level");
            String pid = jo.getString("product_id");
            String pname = jo.getString("product_name");
            String price = jo.getString("product_price");
            String roleid = jo.getString("role_id");

            PayParamBean bean = new PayParamBean();
            bean.setGameOrderId(orderid);
            bean.setGameZoneId(sid);
            bean.setLevel(rolelv);
            bean.setProductId(pid);
            bean.setProductName(pname);
            bean.setRoleId(roleid);
            bean.setMoney(price);
            // The notify URL is empty and the language is fixed for every purchase.
            bean.setNotifyUrl("");
            bean.setLanguage("zh-tw");

            // Both payment callbacks are empty, and the checkout event below is tracked as soon as
            // the payment is started, not when it succeeds.
            GooglePayManager.getInstance().googlePay(this, bean, new PayCallBack() {
                @Override
                public void paySuccess() {
                }

                @Override
                public void payFail() {
                }
            });

            //Track purchase

            trackEvent("af_initiated_checkout");

        } catch (JSONException e) {
            log("Purchase failed:" + e.getMessage());
        }
    }

    //上传角色信息
    /**
     * 1 login 2 create role 3 level up 6  product sid(商品)
     * 9 gacha  14 paying user  17 login reward
     **/
    public void upload(String json, int type) {

        //Track event
        try {
            JSONObject jo = new JSONObject(json);
            if (type == 1) {
                trackEvent("af_login");
            } else if (type == 2) {
                trackEvent("af_choose_career");
                trackEvent("af_input_name");
                trackEvent("af_complete_registration");
            } else if (type == 3) {
                String roleLV = jo.getString("role_level");
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("af_level", roleLV);
                trackEvent("af_level_achieved", eventValues);
            } else if (type == 6) {
                String pid = jo.getString("p_sid");
                String price = jo.getString("p_price");
                String currency = jo.getString("p_currency");
                if ("4".equals(pid)) {
                    trackEvent("af_fund_invest");
                }
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("af_content_id", pid);
                eventValues.put("af_revenue", price);
                eventValues.put("af_currency", currency);
                trackEvent("af_purchase", eventValues);
            } else if (type == 9) {
                String gacha = jo.getString("gacha");
                trackEvent("af_gacha" + gacha);
            } else if (type == 14) {
                trackEvent("af_payment_user");
            } else if (type == 17) {
                String day = jo.getString("day");
                trackEvent("af_login_reward" + day);
            }

        } catch (JSONException e) {
            log("upload failed:" + e.getMessage());
        }

        //Post to ZGame
        if (type <= 4) {
            try {
                JSONObject jo = new JSONObject(json);

                String roleid = jo.getString("role_id");
                String rolename = jo.getString("role_name");
                String balance = jo.getString("balance");
                String rolelv = jo.getString("role_level");
                String vip = jo.getString("role_vip");
                String sid = jo.getString("server_id");
                String sname = jo.getString("server_name");
                String party = jo.getString("role_party");

                GameBindZoneCallBack callBack = new GameBindZoneCallBack() {
                    @Override
                    public void bindSuccess() {

                    }

                    @Override
                    public void bindFail() {

                    }
                };

                if (type == 2) {
                    ZGamesSDKApi.submitGameUserInfo(callBack, roleid, rolename, balance, rolelv, vip, sid, sname, party, 0);
                } else if (type == 3) {
                    ZGamesSDKApi.submitGameUserInfo(callBack, roleid, rolename, balance, rolelv, vip, sid, sname, party, 1);
                } else if (type == 4) {
                    ZGamesSDKApi.submitGameUserInfo(callBack, roleid, rolename, balance, rolelv, vip, sid, sname, party, 2);
                }
            } catch (JSONException e) {
                log("Upload failed:" + e.getMessage());
            }
        }
    }

    //Exit
    public void exit() {
        // The SDK is also destroyed in onDestroy, so both paths end it.
        ZGamesSDKApi.destroySDK();
    }

    //TD Datas
    public void setTDEvent(String id) {
        TalkingDataGA.onEvent(id);
    }

    public void setTDAccount(String uid) {
        // setTDAccount must run before the server, name and level setters, because they skip
        // silently while account is null.
        account = TDGAAccount.setAccount(uid);
    }

    public void setTDServer(String val) {
        if (account != null) {
            account.setGameServer(val);
        }
    }

    public void setTDName(String val) {
        if (account != null) {
            account.setAccountName(val);
        }
    }

    public void setTDLevel(int val) {
        if (account != null) {
            account.setLevel(val);
        }
    }

    public void setTDReward(String flag, int val) {
        // The amount comes first, then the reason string passed as flag.
        TDGAVirtualCurrency.onReward(val, flag);
    }

    public void setTDConsume(String flag, int val) {
        // Records one unit of item flag at price val.
        TDGAItem.onPurchase(flag, 1, val);
    }

    //Apps Flyer
    public void trackEvent(String name) {

        // Delegates with an empty map so events without values use the same AppsFlyer call.
        Map<String, Object> eventValue = new HashMap<String, Object>();

        trackEvent(name, eventValue);
    }

    public void trackEvent(String name, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().trackEvent(this, name, eventValue);
    }

    //Activity process callback
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets GooglePayManager receive the result of the purchase flow it started from
        // this activity.
        GooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is shown on every resume and hidden on every stop, so it appears only while
        // the game is in the foreground.
        ZGamesSDKApi.showToolBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZGamesSDKApi.dismissToolBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZGamesSDKApi.destroySDK();
    }
}
