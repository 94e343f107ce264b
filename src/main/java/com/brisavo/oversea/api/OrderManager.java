/*
 * Builds and posts the SDK's order requests and routes each reply: fixed-amount charges, Google
 * Play order creation, verification and consumption, order lookup, the payment-channel check and
 * order history. Each request method first stores a code in operator, then posts asynchronously
 * with this object as the callback; onComplete and onFault read that code to pick a destination.
 * Replies for 15 and 42 go as Messages to SDKGamesManager's handler, and replies for 44 to 46 go
 * to GooglePayManager's handler. All others go to sdkCallbacks.onFinished, and non-200 replies are
 * first reported through onFault. Most requests carry an MD5 sign over fields joined in a fixed
 * order, which the server must rebuild the same way.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.param.CardChargeByWebFormBean;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.manager.GooglePayManager;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.ChannelUtil;
import com.brisavo.oversea.utils.DateUtil;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAServiceUtils;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager implements HttpConnectionUtil.HttpConnectionCallback{
	
	private Activity context;
	/**游戏参数类*/
	private PropertiesBean gameBean;
	
	/**
	 * Only the code of the most recent request is kept: 8, 15, 22, 30, 31, 40 to 42, or 44 to 46.
	 * A reply that arrives after a newer request is routed by the newer code.
	 */
	private int operator;
	public static String TAG = OrderManager.class.getName();
	
	/**
	 * Reads the shared properties bean once, so it must be set on SDKGamesManager before
	 * construction. No request is sent here.
	 */
	public OrderManager(Activity ctx) {
		this.context=ctx;
		this.gameBean = SDKGamesManager.getInstance().getPropertiesBean();
	}
	/**固定点充值*/
	public void cardPayByWebView(int userId, PayParamBean bean, int chaType) {
		// chaType picks the code: 4 gives 30, 5 gives 31, 6002 gives 40, 6004 gives 41 and any
		// other value gives 15. For example, chaType 7 yields 15, whose reply goes to
		// SDKGamesManager's handler, while the four named types end in onFinished.
		if (chaType == 4) {
			operator = 30;
		} else if (chaType == 5) {
			operator = 31;
		}else if(chaType == 6002){
			operator = 40;
		}else if (chaType == 6004) {
			operator = 41;
		}else{
			operator = 15;
		}
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/charge");
		CardChargeByWebFormBean cardChargeBean = new CardChargeByWebFormBean();
		cardChargeBean.setMoney(bean.getMoney());
		cardChargeBean.setAppKey(gameBean.getAppKey());
		cardChargeBean.setUserId(userId);
		cardChargeBean.setGameOrderId(bean.getGameOrderId());
		cardChargeBean.setGameZoneId(bean.getGameZoneId());
		cardChargeBean.setProductId(bean.getProductId());
		cardChargeBean.setSource(1);
		cardChargeBean.setChannel(chaType);
		// Both channel strings must be decimal integers; otherwise parseInt throws
		// NumberFormatException and nothing is sent.
		cardChargeBean.setAdvChannel(Integer.parseInt(gameBean.getAdvChannel()));
		cardChargeBean.setAdvSubChannel(Integer.parseInt(ChannelUtil.getChannel(context, "5001")));
		cardChargeBean.setDeviceNo(DeviceUtil.getDeviceId(context));
		cardChargeBean.setDevice(DeviceUtil.getLocalMacAddress(context));
		cardChargeBean.setNetwork(NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		cardChargeBean.setModel(android.os.Build.MODEL);
		cardChargeBean.setOperatorOs("android" + android.os.Build.VERSION.RELEASE);
		cardChargeBean.setRoleId(bean.getRoleId());
		cardChargeBean.setLevel(bean.getLevel());
		cardChargeBean.setVersion(DeviceUtil.getVersion(context));
		cardChargeBean.setSdkVersion(gameBean.getSdkVersion());
		cardChargeBean.setClientDate(DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		cardChargeBean.setExInfo(gameBean.getIsOfficial());
		cardChargeBean.setIpAddress(getIpAddress());
		cardChargeBean.setAppName(ChannelUtil.getAppName(context));
		cardChargeBean.setPackageName(context.getPackageName());
		cardChargeBean.setNotifyUrl(bean.getNotifyUrl());
		cardChargeBean.setLanguage(bean.getLanguage());
		// getParamMaps receives the appId and returns the whole request body.
		HttpConnectionUtil.asyncConnect(strBuf.toString(), cardChargeBean.getParamMaps(gameBean.getAppId()),
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/** 谷歌支付成功之前 生成订单*/
	public void createPayByGoogle(int userId,PayParamBean payBean){
		operator = 46;
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/create");
		Map<String,Object> map = new HashMap<String,Object>();
		// This key is spelled AppKey here and in googleConsumer, but appKey elsewhere; the server
		// sees it exactly as written.
		map.put("AppKey", gameBean.getAppKey());
		map.put("userId", userId);
		map.put("gameOrderId", payBean.getGameOrderId());
		map.put("gameZoneId", payBean.getGameZoneId());
		map.put("productId", payBean.getProductId());
		map.put("source", 1);
		// chargingType is the string "1" and source is the number 1; both enter the sign below as
		// the character 1.
		map.put("chargingType", "1");
		map.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
		map.put("advSubChannel", Integer.parseInt(ChannelUtil.getChannel(context, "5001")));
		map.put("deviceNo", DeviceUtil.getDeviceId(context));
		map.put("device", DeviceUtil.getLocalMacAddress(context));
		map.put("network",NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		map.put("model", android.os.Build.MODEL);
		map.put("money", payBean.getMoney());
		map.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		map.put("roleId", payBean.getRoleId());
		map.put("level", payBean.getLevel());
		map.put("version", DeviceUtil.getVersion(context));
		map.put("clientDate", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		map.put("exinfo", gameBean.getIsOfficial());
		map.put("cpPrivateInfo", payBean.getCpPrivateInfo());
		// The notify URL is RSA-encoded, then URL-encoded with the one-argument URLEncoder.encode,
		// which uses the platform's default charset.
		map.put("notifyUrl", URLEncoder.encode(RSAServiceUtils.rsaEncode(payBean.getNotifyUrl())));
		map.put("language", payBean.getLanguage());
		// The sign joins userId, productId, gameZoneId, roleId, source, chargingType, gameOrderId,
		// money and appKey with no separators. For example, userId 7 with productId p, zone z and
		// role r starts the string as 7pzr11, and gameOrderId, money and appKey follow.
		StringBuffer signBuf= new StringBuffer().append(userId)
		.append(payBean.getProductId()).append(payBean.getGameZoneId())
		.append(payBean.getRoleId()).append(1)
		.append("1").append(payBean.getGameOrderId())
		.append(payBean.getMoney()).append(gameBean.getAppKey());
		map.put("sign",CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/**谷歌 支付*/
	public void cardPayByGoogle(PayParamBean payBean){
		operator = 44;
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/googleCharge");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appKey",gameBean.getAppKey());
		map.put("transactionId", payBean.getTransactionId());
		map.put("gameOrderId", payBean.getGameOrderId());
		map.put("orderId", payBean.getGoogleOrderId());
		map.put("purchaseToken",payBean.getGooglePurchaseToken());
		map.put("packageName", context.getPackageName());
		map.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
		map.put("deviceNo", DeviceUtil.getDeviceId(context));
		map.put("device", DeviceUtil.getLocalMacAddress(context));
		map.put("network",NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		map.put("model", android.os.Build.MODEL);
		map.put("money", payBean.getMoney());
		map.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		map.put("roleId", payBean.getRoleId());
		map.put("level", payBean.getLevel());
		map.put("version", DeviceUtil.getVersion(context));
		map.put("clientDate", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		map.put("exinfo", gameBean.getIsOfficial());
		// The sign covers appId, the Google order id, transactionId and appKey; the purchase token
		// and money are sent but not signed.
		StringBuffer signBuf = new StringBuffer().append(gameBean.getAppId())
		.append(payBean.getGoogleOrderId()).append(payBean.getTransactionId())
		.append(gameBean.getAppKey());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map,HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/**谷歌 消耗*/
	public void googleConsumer(PayParamBean payBean){
		operator = 45;
		StringBuffer strBuf= new StringBuffer(gameBean.getUrl()).append("order/googleConsumer");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("AppKey", gameBean.getAppKey());
		map.put("productId", payBean.getProductId());
		map.put("purchaseToken", payBean.getGooglePurchaseToken());
		map.put("packageName", context.getPackageName());
		map.put("orderId", payBean.getGoogleOrderId());
		map.put("source", 1);
		// Signed as appId, the digit 1 for source, the purchase token, then appKey.
		StringBuffer signBuf = new StringBuffer();
		signBuf.append(gameBean.getAppId());
		signBuf.append(1);
		signBuf.append(payBean.getGooglePurchaseToken());
		signBuf.append(gameBean.getAppKey());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/** 查订单*/
	public void queryOrderInfo(String orderId){
		operator = 22;
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/queryOrderInfo");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appKey", gameBean.getAppKey());
		map.put("gameOrderId", orderId);
		// Here the order is orderId, appKey, appId, with appKey before appId, unlike getPayway;
		// the server must match this order. The reply (22) ends in onFinished.
		StringBuffer signBuf = new StringBuffer().append(orderId)
				.append(gameBean.getAppKey()).append(gameBean.getAppId());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/** 支付渠道*/
	public void getPayway(int userId) {
		operator = 42;
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/checkChannelPay");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("appKey", gameBean.getAppKey());
		map.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
		// Signed as userId, appId, appKey. The reply (42) goes to SDKGamesManager's handler as
		// message 42, with the body as obj.
		StringBuffer signBuf = new StringBuffer().append(userId)
				.append(gameBean.getAppId()).append(gameBean.getAppKey());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/** 订单列表*/
	public void orderList(int userId, int start) {
		operator = 8;
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/getOrderList");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appKey", gameBean.getAppKey());
		map.put("userId", userId);
		map.put("pageNumber", start);
		// start is sent as pageNumber and is not part of the sign, which covers userId, appKey and
		// appId. The reply (8) ends in onFinished.
		StringBuffer signBuf = new StringBuffer().append(userId)
				.append(gameBean.getAppKey()).append(gameBean.getAppId());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	
	@Override
	public void onComplete(String result, Object object) {
		LogUtil.d(TAG,result);
		// With no sdkCallbacks registered, the reply is dropped entirely, including the Google
		// Play steps that would otherwise reach GooglePayManager.
		if(SDKGamesManager.sdkCallbacks != null){
			try {
				// A body that is not JSON or lacks code is only printed. Routing below still runs
				// with the raw text, as if the reply had succeeded.
				JSONObject jsonObject = new JSONObject(result);
				int _code = jsonObject.getInt("code");
				if(_code != 200){
					if(SDKGamesManager.sdkCallbacks != null){
						// The code is turned into a string resource name, then into its id, for
						// the fault callback.
						String msg = StringUtil.getMsgByCode(_code);
						SDKGamesManager.sdkCallbacks.onFault(operator,ResourceUtil.getStringId(context, msg));
					}
					// Only Google Play's steps (44 to 46) go on, to its handler, which fails the payment.
					if (operator < 44) {
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			// Each routed Message uses the operator as what and the raw body as obj.
			if(operator == 42){
				Message msg = new Message();
				msg.what = 42;
				msg.obj = result;
				SDKGamesManager.getInstance().getmHandler().sendMessage(msg);
				return;
			}else if(operator == 15){
				Message msg = new Message();
				msg.what = 15;
				msg.obj = result;
				SDKGamesManager.getInstance().getmHandler().sendMessage(msg);
				return;
			}else if(operator == 44){
				Message msg = new Message();
				msg.what = 44;
				msg.obj = result;
				GooglePayManager.getInstance().getmHandler().sendMessage(msg);
				return;
			}else if(operator == 45){
				Message msg = new Message();
				msg.what = 45;
				msg.obj = result;
				GooglePayManager.getInstance().getmHandler().sendMessage(msg);
				return;
			}else if(operator == 46){
				Message msg = new Message();
				msg.what = 46;
				msg.obj = result;
				GooglePayManager.getInstance().getmHandler().sendMessage(msg);
				return;
			}
			// Reached for 8, 22, 30, 31, 40 and 41 after a 200 reply or an unparsable body.
			SDKGamesManager.sdkCallbacks.onFinished(operator, result);
		}
		
	}

	@Override
	public void onFault() {
		if (SDKGamesManager.sdkCallbacks != null) {
			// Only the verification step (44) also tells GooglePayManager's handler, with message
			// 2, before the shared not-connected fault. Steps 45 and 46 get just the fault
			// callback.
			if (operator == 44) {
				Message msg = new Message();
				msg.what = 2;
				GooglePayManager.getInstance().getmHandler().sendMessage(msg);
			}
			SDKGamesManager.sdkCallbacks.onFault(operator,ResourceUtil.getStringId(context, "error_net_not_connected"));
		}
	}
	/**
	 * Returns the first address, IPv4 or IPv6, on any interface that is neither loopback nor
	 * link-local, in the order the system lists them. If none is found, or listing throws
	 * SocketException, it returns 127.0.0.1.
	 */
	public String getIpAddress(){
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference-pAddress", ex.toString());
		}
		return "127.0.0.1";
	}
}
