/*
 * Sends the SDK's account requests (login, logout, zone binding and role upload) to the server as
 * signed POSTs and routes each answer back to the right callback. Every request goes through post,
 * which records its operator and adds appKey and sign; the shared answer handlers, onComplete and
 * onFault, branch on that recorded operator. A successful login fills the pending login bean,
 * makes it the current user, saves it to shared preferences, shows the welcome bar and tells the
 * game before the screen. Logout clears the current user on success and reports to either the
 * switch or the logout callback.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.manager.SDKManager;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements HttpConnectionUtil.HttpConnectionCallback{

	public static final String TAG = UserManager.class.getName();
	/**
	 * Operator codes are recorded by post and read by onComplete and onFault; they are also passed
	 * to the SDK listener's onFault.
	 */
	private static final int LOGIN = 1;
	private static final int LOGOUT = 2;
	private static final int BIND_ZONE = 3;
	private static final int SUBMIT_USER_INFO = 4;
	private Activity context;
	/**游戏参数类*/
	private PropertiesBean gameBean;
	/**当前用户*/
	private UserInfoBean userBean;
	/**登录中的账号, 和登录页的回调*/
	private UserInfoBean loginBean;
	private LoginCallBack screenCallBack;
	/**
	 * Set by each post and read when the answer arrives, to pick the branch that handles it.
	 */
	private int operator;
	private Gson gson = new Gson();

	public UserManager(Activity ctx) {
		this.context = ctx;
		// The keys and server URL are taken once, here, so SDKGamesManager's properties must
		// already be loaded when this manager is built.
		this.gameBean = SDKGamesManager.getInstance().getPropertiesBean();
	}

	public UserInfoBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserInfoBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * 账号登录: on success the account is kept and saved, the game's LoginCallBack hears the
	 * token, then the screen's callback; a refusal shows the server's message.
	 */
	public void login(String userName, String password, int accountType, int userType, LoginCallBack screenCallBack) {
		this.screenCallBack = screenCallBack;
		// A fresh bean for each attempt; it becomes the current user only after the server accepts
		// it.
		loginBean = new UserInfoBean();
		loginBean.setUserName(userName);
		// The RSA form stays on the device in the saved account, and the server receives only the
		// MD5 digest put into the map below.
		loginBean.setUserPassword(RSAUtils.rsaEncode(password));
		loginBean.setAccountType(accountType);
		loginBean.setUserType(userType);
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("userName", userName);
		map.put("password", CryptogramUtil.encryptMD5(password));
		map.put("accountType", accountType);
		map.put("userType", userType);
		map.put("deviceNo", DeviceUtil.getDeviceId(context));
		map.put("source", 1);
		// For a login the signed fields are the user name, then the account type; for example,
		// name player1 with type 0 signs appId + "player10" + appKey.
		post(LOGIN, "user/login", map, new StringBuffer().append(userName).append(accountType));
	}

	/**登出*/
	public void logOut(int userId, String onlineMinutes, int accountType, String thirdPartyId, int userType, int logoutType) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("onlineMinutes", onlineMinutes);
		map.put("accountType", accountType);
		map.put("thirdPartyId", thirdPartyId);
		map.put("userType", userType);
		map.put("logoutType", logoutType);
		post(LOGOUT, "user/logout", map, new StringBuffer().append(userId).append(onlineMinutes));
	}

	/**绑定区服*/
	public void bindZone(String appid, String serverid, String roleID) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId", appid);
		// Requires a current user: userBean is null before any login and after a successful
		// logout.
		map.put("userId", userBean.getUserId());
		map.put("serverId", serverid);
		map.put("roleId", roleID);
		post(BIND_ZONE, "user/bindZone", map, new StringBuffer().append(userBean.getUserId()).append(serverid).append(roleID));
	}

	/**上传角色信息*/
	public void submitGameUserInfo(String memberId, String roleId, String roleName, String roleLevel,
			String regionId, String regionName, String amount, String partyName, int serviceTime) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("memberId", memberId);
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleLevel", roleLevel);
		map.put("regionId", regionId);
		map.put("regionName", regionName);
		map.put("amount", amount);
		map.put("partyName", partyName);
		map.put("serviceTime", serviceTime);
		post(SUBMIT_USER_INFO, "user/submitGameUserInfo", map, new StringBuffer().append(memberId).append(roleId).append(serviceTime));
	}

	/**签名: MD5(appId + the request's own fields + appKey)*/
	private void post(int operator, String path, Map<String,Object> map, StringBuffer fields) {
		// Recorded before sending, so the answer handler knows which kind of request it is
		// answering.
		this.operator = operator;
		map.put("appKey", gameBean.getAppKey());
		// The sign string is appId, then the caller's fields in their order, then appKey, with no
		// separators. For example, appId A, bindZone fields 12, s1, r9 and key K give the MD5 of
		// "A12s1r9K". The server has to build the string the same way, so the order of the fields
		// in each caller matters.
		StringBuffer signBuf = new StringBuffer().append(gameBean.getAppId()).append(fields).append(gameBean.getAppKey());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		// This object is passed as the callback, so every answer lands in onComplete or onFault.
		HttpConnectionUtil.asyncConnect(gameBean.getUrl() + path, map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * An answer succeeds only when its JSON code is 200. A reply that is not JSON, or has no
	 * integer code, throws JSONException and is handled through onFault like a network fault.
	 */
	public void onComplete(String result, Object tag) {
		LogUtil.d(TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean ok = jsonObject.getInt("code") == 200;
			if (operator == LOGIN) {
				if (ok) {
					loginSuccess(jsonObject.getJSONObject("data"));
				} else {
					// Only the screen hears of a refused login; the game's login callback is left
					// alone here, which is why AutoLoginActivity reports the failure itself.
					Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					screenCallBack.loginFail();
				}
			} else {
				// Logout, bind zone and role upload all go through finish, which reads the
				// operator again.
				finish(ok);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFault();
		}
	}

	public void onFault() {
		// The listener is optional; ZGamesSDKApi.initSDK registers one that shows this message as
		// a Toast.
		if (SDKGamesManager.sdkCallbacks != null) {
			SDKGamesManager.sdkCallbacks.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
		}
		// Login failures go only to the screen callback; every other operator is reported as
		// failed through finish.
		if (operator == LOGIN) {
			screenCallBack.loginFail();
		} else {
			finish(false);
		}
	}

	private void loginSuccess(JSONObject data) throws JSONException {
		// userId and token must be present, or the JSONException sends the login down the fault
		// path; a missing thirdPartyId becomes an empty string.
		loginBean.setUserId(data.getInt("userId"));
		loginBean.setToken(data.getString("token"));
		loginBean.setThirdPartyId(data.optString("thirdPartyId"));
		// From here on, the logged-in account is the current user that bindZone, role upload and
		// payment read.
		userBean = loginBean;
		saveAccount(loginBean);
		SDKGamesManager.getInstance().getLoginSuccessView().show(loginBean.getUserName());
		// The game hears the token first, then the screen callback, which finishes the login or
		// auto-login activity.
		SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(loginBean.getToken());
		screenCallBack.loginSuccess(loginBean.getToken());
	}

	/**保存账号: this account first, then the other saved ones; loginDate is now*/
	private void saveAccount(UserInfoBean bean) {
		// All saved accounts live as one Gson JSON string under userInfo in the z_account
		// preferences, next to the time of the last login.
		SharedPreferences prefs = context.getSharedPreferences("z_account", Activity.MODE_PRIVATE);
		// When nothing is saved, the default "{}" gives a model whose list is null, hence the null
		// check below.
		UserInfoModel model = gson.fromJson(prefs.getString("userInfo", "{}"), UserInfoModel.class);
		List<UserInfoBean> beans = new ArrayList<UserInfoBean>();
		beans.add(bean);
		if (model.getUserInfoBeans() != null) {
			for (UserInfoBean saved : model.getUserInfoBeans()) {
				// Matching by user name keeps one entry per name, so logging in again moves that
				// account to the front with its new token; for example, saved [b, a] followed by a
				// login as a gives [a, b].
				if (!bean.getUserName().equals(saved.getUserName())) {
					beans.add(saved);
				}
			}
		}
		model.setUserInfoBeans(beans);
		// apply writes in the background, so the list may not be on disk yet when this method
		// returns.
		prefs.edit().putString("userInfo", gson.toJson(model))
				.putLong("loginDate", System.currentTimeMillis()).apply();
	}

	/**登出, 绑定区服和上传角色的结果*/
	private void finish(boolean ok) {
		SDKManager sdkManager = SDKGamesManager.getInstance().getSdkManager();
		if (operator == LOGOUT) {
			// A logout that is part of an account switch reports to the switch callback instead of
			// the logout callback.
			boolean isSwitch = SDKGamesManager.getInstance().isSwitchAccount();
			if (ok) {
				// A failed logout keeps the current user.
				userBean = null;
			}
			if (isSwitch && ok) {
				sdkManager.getSwitchCallback().switchSuccess();
			} else if (isSwitch) {
				sdkManager.getSwitchCallback().switchFail();
			} else if (ok) {
				sdkManager.getLogoutCallBack().logoutSuccess();
			} else {
				sdkManager.getLogoutCallBack().logoutFail();
			}
		} else {
			// Bind zone and role upload share the bind-zone callback, so this call alone does not
			// tell the game which of the two finished.
			GameBindZoneCallBack callBack = sdkManager.getBindZoneCallBack();
			if (ok) {
				callBack.bindSuccess();
			} else {
				callBack.bindFail();
			}
		}
	}
}
