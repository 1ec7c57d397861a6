package com.dorterio.bnonline.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorterio.bnonline.MpApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SensorsData events. Tracking never throws; a failure is only logged.
 * The Intent-taking events also tag the H5 page they open with its risk source: the page
 * (BridgeWebViewClient) copies it into its local storage.
 */
public class SensorsAnalyticsUtil {

    /** Intent extra naming the local-storage key of the risk source. */
    private static final String EXTRA_RISK_KEY = "shence_key_risk_source";
    /** Intent extra holding the risk source value. */
    private static final String EXTRA_RISK_VALUE = "shence_value_risk_source";
    /** Local-storage key the H5 pages read the risk source from. */
    private static final String RISK_SOURCE_KEY = "risk_source";

    /**
     * The SDK's anonymous id, or "" when the SDK is not ready.
     */
    public static String getAnonymousId() {
        try {
            String id = SensorsDataAPI.sharedInstance().getAnonymousId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The APP_DOWNLOAD_CHANNEL meta-data of the manifest, or "" when absent.
     */
    public static String getDownloadChannel() {
        Context context = MpApplication.sApplicationContext;
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get("APP_DOWNLOAD_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A push notification arrived. */
    public static void receiveJPushMsg(Context context) {
        track("ReceivePushMessage", new JSONObject());
    }

    /** The user opened a push notification that leads to url. */
    public static void openJPushMsg(Context context, String title, String url, Intent intent) {
        track("ClickPushMessage", properties("push_title", title, "push_url", url));
        putRiskSource(intent, "推送");
    }

    /** The user opened the risk assessment from page. */
    public static void clickAssessment(Context context, Intent intent, String page) {
        track("ClickAssessment", properties("page_name", page));
        putRiskSource(intent, page);
    }

    /** The user opened the after-sale questionnaire from page. */
    public static void clickAfterSaleQuestionnaire(Intent intent, String page) {
        track("ClickAfterSaleQuestionnaire", properties("page_name", page));
        putRiskSource(intent, page);
    }

    /** The user tapped the sign-in button; signCount days signed so far. */
    public static void clickEventSignInButton(Context context, boolean signedBefore, int signCount) {
        JSONObject properties = properties("is_signed_before", signedBefore);
        put(properties, "sign_count", signCount);
        track("ClickSignInButton", properties);
    }

    /** The user opened the activity centre. */
    public static void clickEventCenter(Context context) {
        track("ClickEventCenter", new JSONObject());
    }

    /** The user opened the sign-in page. */
    public static void clickEventSignIn(Context context) {
        track("ClickEventSignIn", new JSONObject());
    }

    /** The user opened a product (title and URL read from the intent) from page. */
    public static void clickProduct(Intent intent, String page) {
        JSONObject properties = properties("page_name", page);
        put(properties, "product_name", intent.getStringExtra("title"));
        put(properties, "product_url", intent.getStringExtra("args"));
        track("ClickProduct", properties);
        putRiskSource(intent, page);
    }

    /** The user tapped banner id (a String or a number) at position of section on page. */
    public static void clickBanner(Context context, Object id, String page, String title, String section,
                                   int position, String url) {
        JSONObject properties = properties("page_name", page, "banner_title", title);
        put(properties, "banner_id", id == null ? "" : String.valueOf(id));
        put(properties, "banner_section", section);
        put(properties, "banner_position", position);
        put(properties, "banner_url", url);
        track("ClickBanner", properties);
    }

    /** The user opened the insurance tactics from page. */
    public static void clickInsuranceTactics(Context context, String page) {
        track("ClickInsuranceTactics", properties("page_name", page));
    }

    /** The user opened the article title. */
    public static void clickNewsFeed(Context context, Intent intent, String title) {
        track("ClickNewsFeed", properties("article_title", title));
        putRiskSource(intent, title);
    }

    /** The user started signing up by way. */
    public static void clickSignUp(Context context, String way) {
        track("ClickSignUp", properties("sign_up_way", way));
    }

    /** The user asked for an SMS code on the login page. */
    public static void clickSendVrfCode(Context context) {
        track("ClickSendVerificationCode", new JSONObject());
    }

    private static void putRiskSource(Intent intent, String source) {
        if (source != null) {
            intent.putExtra(EXTRA_RISK_KEY, RISK_SOURCE_KEY);
            intent.putExtra(EXTRA_RISK_VALUE, source);
        }
    }

    private static JSONObject properties(Object... keyValues) {
        JSONObject properties = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(properties, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return properties;
    }

    private static void put(JSONObject properties, String key, Object value) {
        try {
            properties.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void track(String event, JSONObject properties) {
        try {
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
