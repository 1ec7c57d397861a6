/*
 * Extends BaseRequest with profile fields: nickname, email, an old and new mobile with their
 * codes, id type, address, occupation and mobile. All are public strings left null until set.
 */
package com.dorterio.bnonline.person.vo;

import com.dorterio.bnonline.mvp.model.BaseRequest;

public class PersonRequest extends BaseRequest {
    public String userCode;
    public String nickName;
    public String email;
    public String oldMobile;
    public String oldMobileCode;
    public String newMobile;
    public String newMobileCode;
    public String crsIdType;
    public String areaCode;
    public String postalAddress;
    public String detailAddress;
    public String occupation;
    public String mobile;
}
