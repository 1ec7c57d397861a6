/*
 * Response holder whose data field carries one User profile record. User exposes its fields as
 * public fields, and most of them also through a getter and setter pair that only reads or writes
 * the field, so both paths reach the same storage. cardAddress, detailAddress and userCode have no
 * accessor pair and are reached only as fields. The one derived value is isRealCert, which turns
 * the string isReal into a boolean.
 */
package com.dorterio.bnonline.person.model;

import android.text.TextUtils;

import com.dorterio.bnonline.mvp.model.BaseModel;

@SuppressWarnings("all")
public class PersonModel extends BaseModel {
    /**
     * Null until assigned; isRealCert and the accessors live on User, so callers reach them
     * through this field after checking it.
     */
    public User data;

    /**
     * Flag-like fields such as isAgent, isForbidden, isSmoke, hasSocialSecurity, isReal and
     * delFlag are kept as strings, not booleans; only isReal has a helper that interprets its
     * value.
     */
    public static class User {

        /**
         * Numeric int id, held apart from the string userId and userCode fields.
         */
        public int id;
        public String userId;
        public String name;
        public int customerLevel;
        public String customerCode;
        public String mobile;
        public String wxId;
        public String otherPhone;
        public String avator;
        public String nativePlace;
        public String postalAddress;
        public String gender;
        /**
         * Kept as a plain string, so no date format is checked or parsed anywhere in this class.
         */
        public String birthday;
        public String cardType;
        /**
         * Card fields are plain strings with no format check; setCardNo and setCardType store
         * whatever they are given.
         */
        public String cardNo;
        public String cardValidity;
        public String cardImage;
        public String cardAddress;
        public String hasSocialSecurity;
        public String isAgent;
        public String isForbidden;
        public String isSmoke;
        public String degree;
        public String nickName;
        public String marriage;
        public String detailAddress;
        public String occupation;
        /**
         * An int, unlike the string areaCode field; an unassigned value reads as 0 rather than
         * null.
         */
        public int administrationArea;
        public String areaCode;
        /**
         * Also a primitive int, so an unassigned value reads as 0.
         */
        public int rgtAddress;
        public String qrCode;
        public String origin;
        public String crsIdType;
        /**
         * stature, avoirdopois and salary are long primitives, so an unassigned value is 0 and
         * cannot be told apart from a real zero.
         */
        public long stature;
        public long avoirdopois;
        public String email;
        public long salary;
        /**
         * The three time fields are raw long numbers; nothing in this class converts or formats
         * them.
         */
        public long updateTime;
        public long createTime;
        public long lastLoginTime;
        /**
         * String flag read by isRealCert; any value other than exactly "1" counts as not
         * certified.
         */
        public String isReal;
        public String delFlag;
        public String userCode;

        /**
         * true ：已认证
         */
        public boolean isRealCert() {
            // Both tests must pass: null or "" stop at isEmpty, and only the exact string "1"
            // passes equals; for example "1" gives true, while "0", " 1", "" or null give false.
            return !TextUtils.isEmpty(isReal) && "1".equals(isReal);
        }

        /**
         * Accessors from here on only read or write the matching public field, with no checks or
         * conversion, so a setter stores null or any value as given.
         */
        public int getAdministrationArea() {
            return administrationArea;
        }

        public void setAdministrationArea(int administrationArea) {
            this.administrationArea = administrationArea;
        }

        public String getAvator() {
            return avator;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public long getAvoirdopois() {
            return avoirdopois;
        }

        public void setAvoirdopois(long avoirdopois) {
            this.avoirdopois = avoirdopois;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCardImage() {
            return cardImage;
        }

        public void setCardImage(String cardImage) {
            this.cardImage = cardImage;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardValidity() {
            return cardValidity;
        }

        public void setCardValidity(String cardValidity) {
            this.cardValidity = cardValidity;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCrsIdType() {
            return crsIdType;
        }

        public void setCrsIdType(String crsIdType) {
            this.crsIdType = crsIdType;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public int getCustomerLevel() {
            return customerLevel;
        }

        public void setCustomerLevel(int customerLevel) {
            this.customerLevel = customerLevel;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getHasSocialSecurity() {
            return hasSocialSecurity;
        }

        public void setHasSocialSecurity(String hasSocialSecurity) {
            this.hasSocialSecurity = hasSocialSecurity;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsAgent() {
            return isAgent;
        }

        public void setIsAgent(String isAgent) {
            this.isAgent = isAgent;
        }

        public String getIsForbidden() {
            return isForbidden;
        }

        public void setIsForbidden(String isForbidden) {
            this.isForbidden = isForbidden;
        }

        public String getIsReal() {
            return isReal;
        }

        /**
         * isRealCert reads isReal on every call, so a value set here changes its result at once.
         */
        public void setIsReal(String isReal) {
            this.isReal = isReal;
        }

        public String getIsSmoke() {
            return isSmoke;
        }

        public void setIsSmoke(String isSmoke) {
            this.isSmoke = isSmoke;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public String getMarriage() {
            return marriage;
        }

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        public void setNativePlace(String nativePlace) {
            this.nativePlace = nativePlace;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getOtherPhone() {
            return otherPhone;
        }

        public void setOtherPhone(String otherPhone) {
            this.otherPhone = otherPhone;
        }

        public String getPostalAddress() {
            return postalAddress;
        }

        public void setPostalAddress(String postalAddress) {
            this.postalAddress = postalAddress;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public int getRgtAddress() {
            return rgtAddress;
        }

        public void setRgtAddress(int rgtAddress) {
            this.rgtAddress = rgtAddress;
        }

        public long getSalary() {
            return salary;
        }

        public void setSalary(long salary) {
            this.salary = salary;
        }

        public long getStature() {
            return stature;
        }

        public void setStature(long stature) {
            this.stature = stature;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWxId() {
            return wxId;
        }

        public void setWxId(String wxId) {
            this.wxId = wxId;
        }
    }
}
