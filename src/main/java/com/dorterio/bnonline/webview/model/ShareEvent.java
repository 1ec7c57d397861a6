/*
 * Immutable result of one share attempt, built by ShareDialog.postShareEvent and posted on the
 * default EventBus; all three fields are set only in the constructor.
 */
package com.dorterio.bnonline.webview.model;

/**
 * @description 分享事件
 **/
public class ShareEvent {
    private String shareTo;
    private boolean success;
    /**
     * Null when the share succeeded; otherwise the same localized message the dialog toasted.
     */
    private String failReason;

    public ShareEvent(String shareTo, boolean success, String failReason) {
        this.shareTo = shareTo;
        this.success = success;
        this.failReason = failReason;
    }

    public String getShareTo() {
        return shareTo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFailReason() {
        return failReason;
    }

    @Override
    public String toString() {
        return "ShareEvent{" +
                "shareTo='" + shareTo + '\'' +
                ", success=" + success +
                ", failReason='" + failReason + '\'' +
                '}';
    }
}
