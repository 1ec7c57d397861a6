package com.dorterio.bnonline.mvp.model;

/**
 * Common envelope of every server answer: {"success":true,"resultCode":"0","resultMsg":"…"}.
 * Subclasses declare their own data field.
 */
public class BaseModel {

    /**
     * "0" when the call succeeded, otherwise a code such as "SYS_ERROR_001".
     */
    public String resultCode;

    /**
     * Message for the user, shown when the call failed.
     */
    public String resultMsg;

    /**
     * Success flag as text; Gson reads a JSON true into "true".
     */
    public String success;

    public boolean isSuccess() {
        return "true".equals(success);
    }
}
