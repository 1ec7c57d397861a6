/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service; it keeps the
 * alias and tags in memory. A push reaches the app as the broadcast its receiver already handles.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Static entry of the push SDK. */
public class JPushInterface {

    private static boolean sDebugMode;
    private static String sRegistrationId;
    private static String sAlias;
    private static final Set<String> sTags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /** Gives this install its registration id. */
    public static synchronized void init(Context context) {
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    /** Replaces the tags. */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sTags.clear();
        if (tags != null) {
            sTags.addAll(tags);
        }
    }
}
