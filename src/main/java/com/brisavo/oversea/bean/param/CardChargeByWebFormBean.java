/*
 * Builds the field map posted for a web card charge. Each setter stores one value under its server
 * field name in a single shared map, and getParamMaps adds the sign and returns that same map.
 * Calling a setter again overwrites its field. Because the map is returned rather than copied,
 * later changes by the caller reach it.
 */
package com.brisavo.oversea.bean.param;

import com.brisavo.oversea.utils.encrypt.CryptogramUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The form of a web card charge: each setter fills one posted field.
 */
public class CardChargeByWebFormBean {

    /**
     * One map for the life of the bean; values keep their Java types, with ints stored as Integer
     * and the rest as String.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * The posted fields with their MD5 sign of appId, user, order, money, channel and appKey.
     */
    public Map<String, Object> getParamMaps(String appId) {
        // Fields that are not set are read as null and appended as the text null, which changes
        // the sign, so userId, gameOrderId, money, channel and appKey must be set first. For
        // example, appId A, userId 7, order o1, money 5, channel 2 and key K sign the MD5 of
        // "A7o152K".
        StringBuffer signBuf = new StringBuffer().append(appId).append(params.get("userId"))
                .append(params.get("gameOrderId")).append(params.get("money"))
                .append(params.get("channel")).append(params.get("appKey"));
        // A second call recomputes and replaces the sign; the old sign never enters the signed
        // text, since sign is not among the fields read above.
        params.put("sign", CryptogramUtil.encryptMD5(signBuf.toString()));
        return params;
    }


    /**
     * Money is kept as the given string, so its exact text is what gets signed: "5" and "5.00"
     * give different signs.
     */
    public void setMoney(String money) {
        params.put("money", money);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    /**
     * userId and channel are ints, but they are signed through their decimal text.
     */
    public void setUserId(int userId) {
        params.put("userId", userId);
    }

    public void setGameOrderId(String gameOrderId) {
        params.put("gameOrderId", gameOrderId);
    }

    public void setGameZoneId(String gameZoneId) {
        params.put("gameZoneId", gameZoneId);
    }

    public void setProductId(String productId) {
        params.put("productId", productId);
    }

    public void setSource(int source) {
        params.put("source", source);
    }

    public void setChannel(int channel) {
        params.put("channel", channel);
    }

    public void setAdvChannel(int advChannel) {
        params.put("advChannel", advChannel);
    }

    public void setAdvSubChannel(int advSubChannel) {
        params.put("advSubChannel", advSubChannel);
    }

    public void setDeviceNo(String deviceNo) {
        params.put("deviceNo", deviceNo);
    }

    public void setDevice(String device) {
        params.put("device", device);
    }

    public void setNetwork(int network) {
        params.put("network", network);
    }

    public void setModel(String model) {
        params.put("model", model);
    }

    public void setOperatorOs(String operatorOs) {
        params.put("operatorOs", operatorOs);
    }

    public void setRoleId(String roleId) {
        params.put("roleId", roleId);
    }

    public void setLevel(String level) {
        params.put("level", level);
    }

    public void setVersion(String version) {
        params.put("version", version);
    }

    public void setSdkVersion(String sdkVersion) {
        params.put("sdkVersion", sdkVersion);
    }

    public void setClientDate(String clientDate) {
        params.put("clientDate", clientDate);
    }

    public void setExInfo(String exInfo) {
        params.put("exInfo", exInfo);
    }

    public void setIpAddress(String ipAddress) {
        params.put("ipAddress", ipAddress);
    }

    public void setAppName(String appName) {
        params.put("appName", appName);
    }

    public void setPackageName(String packageName) {
        params.put("packageName", packageName);
    }

    public void setNotifyUrl(String notifyUrl) {
        params.put("notifyUrl", notifyUrl);
    }

    public void setLanguage(String language) {
        params.put("language", language);
    }
}
