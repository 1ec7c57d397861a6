package com.dorterio.bnonline.person.vo;

/**
 * Body of sendSmsCode for a number the user does not type (no deviceNo). randomStr and imageCode
 * stay null, and so are left out of the JSON, until a picture code is asked for.
 */
public class SendSmsRequest {
    private String userName;
    private String randomStr;
    private String imageCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
