/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share/sign-in platform without network.
 * Sign-in answers with the account the settings name (Java system properties
 * "stub.wechat.openid", default "wx-openid-demo", and "stub.wechat.nickname", default "微信用户");
 * a share reports completion. Results reach the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** Base of the platforms ShareSDK.getPlatform returns. */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** Settings naming the account the sign-in answers with. */
    public static final String PROP_OPENID = "stub.wechat.openid";
    public static final String PROP_NICKNAME = "stub.wechat.nickname";

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private ShareParams mLastShareParams;

    public abstract String getName();

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Forgets the signed-in account, so the next showUser authorizes again. */
    public void removeAccount(boolean removeCookie) {
        mDb.clear();
    }

    /** Signs in if needed and reports the user's profile (openid, nickname, headimgurl). */
    public void showUser(String account) {
        if (!mDb.isValid()) {
            signIn();
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", mDb.getUserId());
        user.put("nickname", mDb.getUserName());
        user.put("headimgurl", mDb.getUserIcon());
        complete(ACTION_USER_INFOR, user);
    }

    /** Shares and reports completion. */
    public void share(ShareParams params) {
        mLastShareParams = params;
        complete(ACTION_SHARE, new HashMap<>());
    }

    /** What the last share() sent, or null. */
    public ShareParams getLastShareParams() {
        return mLastShareParams;
    }

    private void signIn() {
        String openId = System.getProperty(PROP_OPENID, "wx-openid-demo");
        String nickname = System.getProperty(PROP_NICKNAME, "微信用户");
        mDb.set("wx-token-" + openId, openId, nickname, "");
    }

    private void complete(int action, HashMap<String, Object> result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onComplete(this, action, result);
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        private int mShareType;
        private String mTitle;
        private String mText;
        private String mUrl;
        private Bitmap mImageData;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }
    }
}
