/*
 * Carries a message type fixed at construction and three flags (network linking, dialog display,
 * certificate unbinding), each false until set. Nothing in this class acts on the flags.
 */
package com.dorterio.bnonline.mvp.model;

public class BaseEvent {

    /**
     * msgType has only a getter, so it cannot change after construction.
     */
    private String msgType;
    private boolean networkLinking;
    private boolean showDialog;
    private boolean unbindCertificate;

    public BaseEvent(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    public boolean isNetworkLinking() {
        return networkLinking;
    }

    public void setNetworkLinking(boolean networkLinking) {
        this.networkLinking = networkLinking;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isUnbindCertificate() {
        return unbindCertificate;
    }

    public void setUnbindCertificate(boolean unbindCertificate) {
        this.unbindCertificate = unbindCertificate;
    }
}
