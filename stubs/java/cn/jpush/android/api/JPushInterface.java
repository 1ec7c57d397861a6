/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service; it keeps the
 * alias and tags in memory. A push reaches the app as the broadcast its receiver already handles
 * (actions and extras named by the constants below).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Static entry of the push SDK. */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean sDebugMode;
    private static String sRegistrationId;
    private static String sAlias;
    private static final Set<String> sTags = new LinkedHashSet<>();
    private static int sLastSequence;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    /** Gives this install its registration id. */
    public static synchronized void init(Context context) {
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    /** The id from init(), or "" before it. */
    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId == null ? "" : sRegistrationId;
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sLastSequence = sequence;
        sAlias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        sLastSequence = sequence;
        sAlias = null;
    }

    /** Replaces the tags. */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sLastSequence = sequence;
        sTags.clear();
        if (tags != null) {
            sTags.addAll(tags);
        }
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        sLastSequence = sequence;
        sTags.clear();
    }

    /** The alias set now, or null (stand-in accessor). */
    public static synchronized String getCurrentAlias() {
        return sAlias;
    }

    /** The tags set now (stand-in accessor). */
    public static synchronized Set<String> getCurrentTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(sTags));
    }

    /** Sequence number of the last alias/tag operation (stand-in accessor). */
    public static synchronized int getLastSequence() {
        return sLastSequence;
    }
}
