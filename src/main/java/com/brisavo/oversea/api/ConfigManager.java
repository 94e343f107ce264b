/*
 * Sends the SDK's start-up request and its payment-configuration request to the game server, and
 * reports what comes back through the static callbacks on SDKGamesManager. Building the object
 * reads the shared properties bean and posts the start-up request at once, while initPaymentConfig
 * posts the second one. Both go out asynchronously with this object as the callback. The operator
 * field records which request was sent last, so onComplete and onFault can tag the result: 11 for
 * start-up, 12 for payment config. Only a successful start-up reply is parsed here; every other
 * reply is handed on as raw text.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.param.ConfigBean;
import com.brisavo.oversea.bean.param.PaymentBean;
import com.brisavo.oversea.bean.param.ProductInfoBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.ChannelUtil;
import com.brisavo.oversea.utils.DateUtil;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements HttpConnectionUtil.HttpConnectionCallback{
	
	public static final String TAG = ConfigManager.class.getName();
	/**
	 * Set by casting the constructor's Context, so passing a Context that is not an Activity
	 * throws ClassCastException before any request is sent.
	 */
	private Activity context;
	private ConfigBean configBean;
	private List<PaymentBean> channels = new ArrayList<PaymentBean>();
	private List<ProductInfoBean> products = new ArrayList<ProductInfoBean>();
	/**游戏参数类*/
	private PropertiesBean gameBean;
	private String customerPhone;
	private String isAddAnalysis;
	/**
	 * Code of the request sent last, 11 or 12. The reply handlers read it, so a later request
	 * overwrites the tag an earlier reply will be reported under.
	 */
	private int operator;
	private Gson gson = new Gson();
	
	public ConfigBean getConfigBean() {
		return configBean;
	}

	public void setConfigBean(ConfigBean configBean) {
		this.configBean = configBean;
	}

	public List<PaymentBean> getChannels() {
		return channels;
	}

	public void setChannels(List<PaymentBean> channels) {
		this.channels = channels;
	}

	/**
	 * The properties bean must already be set on SDKGamesManager, since initSdk reads its URL and
	 * keys right away.
	 */
	public ConfigManager(Context ctx) {
		this.context = (Activity) ctx;
		this.gameBean = SDKGamesManager.getInstance().getPropertiesBean();
		initSdk();
	}
	
	/**初始化*/
	public void initSdk() {
		operator = 11;
		// The path is appended straight onto the base URL, so that URL must end with a slash.
		StringBuffer urlBuf = new StringBuffer(gameBean.getUrl()).append("user/submitInit");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appKey", gameBean.getAppKey());
		map.put("source", 1);
		map.put("advChannel", gameBean.getAdvChannel());
		map.put("advSubChannel", ChannelUtil.getChannel(context, "900008"));
		// 0 means Wi-Fi, 1 means any other connection.
		map.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		map.put("model", android.os.Build.MODEL);
		map.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		map.put("deviceNo", DeviceUtil.getDeviceId(context));
		map.put("version",DeviceUtil.getVersion(context));
		map.put("sdkVersion", gameBean.getSdkVersion());
		map.put("device", DeviceUtil.getLocalMacAddress(context));
		map.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// The sign is the MD5 of appId, source, advChannel and appKey joined with no separators;
		// source 1 adds the character 1. The server must rebuild the same string, so changing any
		// of these values or their order changes the sign.
		StringBuffer signBuf = new StringBuffer().append(gameBean.getAppId())
				.append(map.get("source")).append(map.get("advChannel")).append(gameBean.getAppKey());
		map.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
		HttpConnectionUtil.asyncConnect(urlBuf.toString(), map,HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/**
	 * 初始化支付渠道和本地配置
	 */
	public void initPaymentConfig() {
		operator = 12;
		StringBuffer strBuf = new StringBuffer(gameBean.getUrl()).append("order/payConfig");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appKey", String.valueOf(gameBean.getAppKey()));
		map.put("version", DeviceUtil.getVersion(context));
		map.put("sdkVersion", gameBean.getSdkVersion());
		map.put("os",1);
		map.put("advChannel", gameBean.getAdvChannel());
		map.put("advSubChannel", ChannelUtil.getChannel(context, "5001"));
		HttpConnectionUtil.asyncConnect(strBuf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	public void getMessages() {
		
	}

	/**
	 * Here code carries the response body. Null or empty text is treated as a lost connection and
	 * reported through onFault rather than onFinished.
	 */
	public void onComplete(String code,Object result) {
		if(code == null || code.equals("")){
			if(SDKGamesManager.sdkCallbacks != null){
				SDKGamesManager.sdkCallbacks.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
			}
			return ;
		}
		// The payment-config reply (12) is not parsed here and goes to onFinished as raw text.
		if(operator == 11){
			try {
				JSONObject jsonObject = new JSONObject(code);
				if(jsonObject.getInt("code") == 200){
					// A missing data object or field makes getString throw. The exception is only
					// printed, so no callback fires for that reply.
					String isAbroad = jsonObject.getJSONObject("data").getString("isAbroad");
					String thirdArr = jsonObject.getJSONObject("data").getString("thirdArr");
					String[] thirdNames = {};
					if(thirdArr!=null){
						// The comma list becomes the array of third-party names; for example "a,b"
						// gives two entries.
						thirdNames = thirdArr.split(",");
					}
					SDKGamesManager.getInstance().setIsAbroad(isAbroad);
					SDKGamesManager.getInstance().setThirdArr(thirdNames);
					customerPhone = jsonObject.getJSONObject("data").optString("customerPhone");
					// Success is signalled as message 11 to SDKGamesManager's handler, not through
					// sdkCallbacks.
					SDKGamesManager.getInstance().getmHandler().sendEmptyMessage(11);
				}else{
					// A non-200 code hands the whole body to onFinished under operator 11.
					if(SDKGamesManager.sdkCallbacks != null){
						SDKGamesManager.sdkCallbacks.onFinished(operator, code);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(SDKGamesManager.sdkCallbacks != null){
				SDKGamesManager.sdkCallbacks.onFinished(operator, code);
			}
		}
	}
	
	/**
	 * Called when the request itself fails. It reports with the same not-connected string as an
	 * empty reply.
	 */
	public void onFault() {
		if(SDKGamesManager.sdkCallbacks != null){
			SDKGamesManager.sdkCallbacks.onFault(operator,
					ResourceUtil.getStringId(context, "error_net_not_connected"));
		}
	}
	
	public List<ProductInfoBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfoBean> products) {
		this.products = products;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getIsAddAnalysis() {
		return isAddAnalysis;
	}

	public void setIsAddAnalysis(String isAddAnalysis) {
		this.isAddAnalysis = isAddAnalysis;
	}
	
}
