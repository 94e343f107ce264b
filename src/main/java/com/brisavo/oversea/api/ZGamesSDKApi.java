/*
 * Gives a game static entry points that pass straight on to the SDKGamesManager singleton. initSDK
 * registers a default listener and then hands over the activity, app id, key and init callback.
 * Login, auto-login, logout of the SDK and the floating toolbar are thin forwards; role upload
 * alone reshapes its arguments before passing them on.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.widget.Toast;

import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.LogUtil;

/**
 * The SDK's face to a game: static calls over SDKGamesManager.
 */
public class ZGamesSDKApi {

	public static final String TAG = ZGamesSDKApi.class.getName();

	/**
	 * Registers the SDK's own listener (faults shown as a Toast, results logged), which a game's
	 * SDKGamesManager.addSDKListener replaces, then starts the SDK.
	 */
	public static void initSDK(final Activity activity, String appId, String appKey, InitCallBack callBack) {
		SDKGamesManager.addSDKListener(new IDispatcherCallback() {
			@Override
			public void onFinished(int operator, String result) {
				LogUtil.d(TAG, operator + " : " + result);
			}

			@Override
			public void onFault(int operator, int messageId) {
				// messageId is a string resource id, so this Toast overload shows the text of that
				// resource.
				Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
			}
		});
		SDKGamesManager.getInstance().initSDK(activity, appId, appKey, callBack);
	}

	public static void showLogin(LoginCallBack loginCallBack) {
		SDKGamesManager.getInstance().showLogin(loginCallBack);
	}

	public static void autoLogin(LoginCallBack loginCallBack) {
		SDKGamesManager.getInstance().autoLogin(loginCallBack);
	}

	/**
	 * The role of the logged-in user; the balance is sent as the amount and the server as the
	 * region. The server has no place for vip.
	 */
	public static void submitGameUserInfo(GameBindZoneCallBack callBack, String roleId, String roleName, String balance,
			String roleLevel, String vip, String serverId, String serverName, String party, int type) {
		SDKGamesManager manager = SDKGamesManager.getInstance();
		// Requires a logged-in user; the current user's numeric id is sent as the memberId string.
		String memberId = String.valueOf(manager.getUserManager().getUserBean().getUserId());
		// The argument order differs from this method's own: roleLevel moves ahead of the server
		// id and name, and balance comes after them.
		manager.submitGameUserInfo(callBack, memberId, roleId, roleName, roleLevel, serverId, serverName, balance, party, type);
	}

	public static void destroySDK() {
		SDKGamesManager.getInstance().destroySDK();
	}

	public static void showToolBar() {
		SDKGamesManager.getInstance().showFloat();
	}

	public static void dismissToolBar() {
		SDKGamesManager.getInstance().dismissFloat();
	}
}
