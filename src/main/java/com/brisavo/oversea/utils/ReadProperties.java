/*
 * Builds the PropertiesBean the SDK runs on from the bundled asset plus the key pair the game
 * passes in. A missing or unreadable asset stops start-up with IllegalStateException, so the SDK
 * does not run with empty settings.
 */
package com.brisavo.oversea.utils;

import android.content.Context;

import com.brisavo.oversea.bean.PropertiesBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings from assets/sdk_config.properties: url, advChannel, sdkVersion,
 * isOfficial and floatBar (the floating bar is on unless it says false).
 */
public class ReadProperties {

    public static final String FILE_NAME = "sdk_config.properties";

    public static PropertiesBean load(Context context, String apiKey, String apiSecret) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("SDK settings missing: assets/" + FILE_NAME, e);
        }
        PropertiesBean bean = new PropertiesBean();
        bean.setAppId(apiKey);
        bean.setAppKey(apiSecret);
        // Keys absent from the file leave these fields null.
        bean.setUrl(properties.getProperty("url"));
        bean.setAdvChannel(properties.getProperty("advChannel"));
        bean.setSdkVersion(properties.getProperty("sdkVersion"));
        bean.setIsOfficial(properties.getProperty("isOfficial"));
        // Only the exact text "false" turns the bar off; "False", empty text or a missing key all
        // leave it on.
        bean.setFloatBar(!"false".equals(properties.getProperty("floatBar")));
        return bean;
    }
}
