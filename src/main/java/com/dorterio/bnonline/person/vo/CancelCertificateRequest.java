package com.dorterio.bnonline.person.vo;

/**
 * Body of cancelVipUserReal: the ID number typed again and the SMS code already checked.
 */
public class CancelCertificateRequest {
    private String cardNo;
    private String smsCode;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
