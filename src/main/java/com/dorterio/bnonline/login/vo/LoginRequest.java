package com.dorterio.bnonline.login.vo;

import com.dorterio.bnonline.mvp.model.BaseRequest;

/**
 * Body of the login, SMS-code, register, reset-password and WeChat calls. Gson writes the field
 * names as the JSON keys and leaves unset (null) fields out.
 */
public class LoginRequest extends BaseRequest {

    private String deviceNo;
    /**
     * The phone number.
     */
    private String userName;
    private String password;
    private String smsCode;
    /**
     * Key of the picture code image and the code typed from it; sent only as a pair.
     */
    private String randomStr;
    private String imageCode;
    /**
     * WeChat access token and openid.
     */
    private String accessToken;
    private String openID;

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }
}
