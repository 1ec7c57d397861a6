/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the platform objects; no
 * network.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** One Platform instance per platform name. */
public class ShareSDK {

    private static final Map<String, Platform> sPlatforms = new HashMap<>();
    private static boolean sEnableAuthTag;

    /** Wechat.NAME or WechatMoments.NAME; null for any other name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** Whether authorizations are tagged as coming from this app (kept, not sent anywhere). */
    public static void setEnableAuthTag(boolean enable) {
        sEnableAuthTag = enable;
    }
}
