/*
 * Plain data holder for an insured person: user code, numeric id, card details, address, email,
 * occupation and mobile.
 */
package com.dorterio.bnonline.person.vo;

public class InsuredInfoRequest {
    public String userCode;
    public int id;
    public String name;
    public String cardType;
    public String cardNo;
    public String areaCode;
    public String detailAddress;
    public String email;
    public String occupation;
    public String mobile;
}
