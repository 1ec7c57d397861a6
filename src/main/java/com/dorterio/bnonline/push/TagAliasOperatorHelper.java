package com.dorterio.bnonline.push;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets or deletes the JPush alias (or tags) of this device, one numbered request at a time.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * Request number; callers increase it before each handleAction.
     */
    public static int sequence = 1;

    private static TagAliasOperatorHelper sInstance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TagAliasOperatorHelper();
        }
        return sInstance;
    }

    /**
     * Sends the request described by bean to JPush under the number seq.
     */
    public void handleAction(Context context, int seq, TagAliasBean bean) {
        if (bean.action == ACTION_SET) {
            if (bean.isAliasAction) {
                JPushInterface.setAlias(context, seq, bean.alias);
            } else {
                JPushInterface.setTags(context, seq, bean.tags);
            }
        } else if (bean.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, seq);
        }
        Logger.d(TAG, "handleAction: seq=" + seq + ", " + bean);
    }

    /**
     * One alias or tags request.
     */
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        public void setAction(int action) {
            this.action = action;
        }

        public void setTags(Set<String> tags) {
            this.tags = tags;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAliasAction(boolean aliasAction) {
            isAliasAction = aliasAction;
        }

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", alias=" + alias + ", tags=" + tags
                    + ", isAliasAction=" + isAliasAction + "}";
        }
    }
}
