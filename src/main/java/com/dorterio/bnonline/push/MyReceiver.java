/*
 * Receives the push SDK's broadcasts under the cn.jpush.android action names and routes them by
 * action. A custom message carries a JSON extra whose is_natifi_msg field picks one of two static
 * listener maps filled by other code. Its message text is then offered to each listener in that
 * map until one returns true. A tapped notification opens either a web page from the extra's "0"
 * field or NoticeIndexActivity, with MainActivity started underneath when no activity is counted.
 * Other actions are only logged, apart from an analytics call for received notifications.
 */
package com.dorterio.bnonline.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.chat.ui.NoticeIndexActivity;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Both maps are process-wide and keyed by caller-chosen strings, so a second listener put
     * under an existing key replaces the first. HashMap keeps no registration order, so the order
     * in which listeners are tried is unspecified.
     */
    public static HashMap<String, OnMessageReceiverListener> listenerHashMap = new HashMap<>();// 定义一个静态的变量
    public static HashMap<String, OnMessageReceiverListener> listenerSysHashMap = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole handler sits in one catch-all. A null bundle or malformed or non-numeric JSON
        // only prints a stack trace, and the broadcast is otherwise ignored.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String extra =  bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject contentObject = new JSONObject(extra);
                    // Without is_natifi_msg the message reaches no listener; any value other than
                    // 2 goes to the business-message listeners.
                    if (contentObject.has("is_natifi_msg")) {
                        int isNativeMsg = contentObject.getInt("is_natifi_msg");
                        //is_natifi_msg == 2 是系统消息
                        if (isNativeMsg == 2) {
                            processSysMessage(context, bundle);
                        } else {//其他业务消息
                            processCustomMessage(context, bundle);
                        }

                    }
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                SensorsAnalyticsUtil.receiveJPushMsg(context);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                clickPush(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击推送处理
     *
     * @param context comtext
     * @param bundle  bundle
     */
    @SuppressWarnings("unchecked")
    private void clickPush(Context context, Bundle bundle) {
        JSONObject parseObj;
        String content;
        try {
            content = bundle.getString("cn.jpush.android.EXTRA", null);
            Logger.d(TAG, "clickPush: extra=" + content);

        // A missing or empty extra becomes an empty JSON object, so optString returns "" and the
        // tap falls through to the notice page.
        parseObj = TextUtils.isEmpty(content) ? new JSONObject() : new JSONObject(content);
            String linkUrl = parseObj.optString("0");
            if (!TextUtils.isEmpty(linkUrl)) {
                Intent i = WebViewActivity.makeIntent(context, linkUrl);
                i.putExtras(bundle);
                String title = bundle.getString("cn.jpush.android.ALERT");
                SensorsAnalyticsUtil.openJPushMsg(context, title, linkUrl, i);
                conditionalEntryActivity(context, i);
            } else {
                startNoticeIndexActivity(context, bundle);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "Get message extra JSON error!");
        }
    }

    private void startNoticeIndexActivity(Context context, Bundle bundle) {
        Logger.d(TAG, "startNoticeIndexActivity: ");
        Intent intent = new Intent(context, NoticeIndexActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("args", 10027);
        conditionalEntryActivity(context, intent);
    }


    //应用内没有Activity时先启动MainActivity
    private void conditionalEntryActivity(Context context, Intent intent) {
        // When MpApplication.countActivity is 0, MainActivity and the target are started together;
        // startActivities puts the last intent on top, so backing out of the target lands on
        // MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
        // activity.
        if (MpApplication.countActivity == 0) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivities(new Intent[]{mainIntent, intent});
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter matching the type stored under it: the notification id
        // as int, the connection flag as boolean, everything else as a string.
        for (String key : bundle.keySet()) {
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                    break;
                // The extra is expanded into one line per JSON key; for example, {"0":"u"} adds
                // "key:cn.jpush.android.EXTRA, value: [0 - u]". For an empty extra, continue skips
                // to the next bundle key without appending anything.
                case "cn.jpush.android.EXTRA":
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.i(TAG, "This message has no Extra data");
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            sb.append("\nkey:").append(key).append(", value: [")
                                    .append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, "Get message extra JSON error!");
                    }

                    break;
                default:
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
                    break;
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        //依次分发，直到有监听者处理
        Collection<OnMessageReceiverListener> entries = listenerHashMap.values();
        for (final OnMessageReceiverListener listener : entries) {
            // Each listener gets the plain message text, not the JSON extra. The first true return
            // stops dispatch; if none returns true, or the map is empty, the message is dropped.
            if (listener.onMessage(bundle.getString("cn.jpush.android.MESSAGE"))) {
                return;
            }
        }
    }

    //系统消息分发
    private void processSysMessage(Context context, Bundle bundle) {
        //依次分发，直到有监听者处理
        Collection<OnMessageReceiverListener> entries = listenerSysHashMap.values();
        // Same first-true-wins dispatch as processCustomMessage, over the system-message
        // listeners.
        for (final OnMessageReceiverListener listener : entries) {
            if (listener.onMessage(bundle.getString("cn.jpush.android.MESSAGE"))) {
                return;
            }
        }
    }

    /**
     * Implementations go into listenerHashMap or listenerSysHashMap depending on which kind of
     * message they should see.
     */
    public interface OnMessageReceiverListener {
        /**
         * 用来接收推送消息的监听接口.
         *
         * @param msg 推送消息内容
         * @return 是否已处理，如果true就终止向下传递
         */
        boolean onMessage(String msg);
    }

    @SuppressLint("SimpleDateFormat")
    public static String returnTime() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
        // the time is rendered in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }
}
