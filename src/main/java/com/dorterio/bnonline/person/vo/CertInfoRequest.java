/*
 * Holds the user code, name and identity card type, number and address.
 */
package com.dorterio.bnonline.person.vo;

public class CertInfoRequest {
    public String userCode;
    public String name;
    public String cardType;
    public String cardNo;
    public String cardAddress;
}
