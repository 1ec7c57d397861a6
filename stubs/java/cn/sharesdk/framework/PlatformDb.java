/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in account of a platform.
 */
package cn.sharesdk.framework;

/** Account data filled by authorization and cleared by Platform.removeAccount. */
public class PlatformDb {

    private String mToken;
    private String mUserId;
    private String mUserName;
    private String mUserIcon;

    void set(String token, String userId, String userName, String userIcon) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public boolean isValid() {
        return mToken != null;
    }

    void clear() {
        set(null, null, null, null);
    }
}
