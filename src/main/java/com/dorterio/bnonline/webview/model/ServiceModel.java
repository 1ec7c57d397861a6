/*
 * Plain mutable bean for one service configuration: WebViewPresenter.getServiceConfig receives it
 * as the data of a BaseModelWrapper and hands it to the view's onResponseService. Every field is
 * private with a matching getter and setter that store and return the value with no checking or
 * conversion, so nulls and any flag text pass straight through.
 */
package com.dorterio.bnonline.webview.model;

public class ServiceModel {

    /**
     * Primitive int, so an object whose id was never set reports 0 rather than null.
     */
    private int id;
    private String cpsCode;
    private String cpsName;
    private String remark;
    /**
     * Like the other flags below, kept as raw text; nothing here parses it, so callers compare the
     * string values themselves.
     */
    private String serviceFlag;
    private String wxPayFlag;
    private String smartUwFlag;
    private String manualUwFlag;
    private String sourceCode;
    private String serviceGroupId;
    private String callBackUrl;//回调地址
    private String callBackSign;//回调的sign
    private String callBackFlag;//是否回调
    /**
     * Declared as Object, not String, so whatever value was set comes back uncast; callers must
     * check its runtime type before using it.
     */
    private Object callBackClass;//继承回调接口的类的路径
    private String downloadVisit;//下载分享标记
    private String insOrderFlag;//是否生成保险订单
    private String callBackType;//回调类型
    private String bxUrl;//标准报销url地址
    /**
     * Both creator and updater are untyped Objects; the bean neither reads nor converts them.
     */
    private Object createBy;
    private Object updateBy;
    /**
     * Stored as text like the flags above; this class gives its values no meaning.
     */
    private String delFlag;
    /**
     * Both timestamps are primitive longs that default to 0 when never set; this class does not
     * fix their unit.
     */
    private long createTime;
    private long updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCpsCode() {
        return cpsCode;
    }

    public void setCpsCode(String cpsCode) {
        this.cpsCode = cpsCode;
    }

    public String getCpsName() {
        return cpsName;
    }

    public void setCpsName(String cpsName) {
        this.cpsName = cpsName;
    }

    public String getServiceFlag() {
        return serviceFlag;
    }

    public void setServiceFlag(String serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public String getWxPayFlag() {
        return wxPayFlag;
    }

    public void setWxPayFlag(String wxPayFlag) {
        this.wxPayFlag = wxPayFlag;
    }

    public String getSmartUwFlag() {
        return smartUwFlag;
    }

    public void setSmartUwFlag(String smartUwFlag) {
        this.smartUwFlag = smartUwFlag;
    }

    public String getManualUwFlag() {
        return manualUwFlag;
    }

    public void setManualUwFlag(String manualUwFlag) {
        this.manualUwFlag = manualUwFlag;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getServiceGroupId() {
        return serviceGroupId;
    }

    public void setServiceGroupId(String serviceGroupId) {
        this.serviceGroupId = serviceGroupId;
    }

    /**
     * Returns whatever URL text was set; neither this getter nor the setter checks its format.
     */
    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getCallBackSign() {
        return callBackSign;
    }

    public void setCallBackSign(String callBackSign) {
        this.callBackSign = callBackSign;
    }

    public String getCallBackFlag() {
        return callBackFlag;
    }

    public void setCallBackFlag(String callBackFlag) {
        this.callBackFlag = callBackFlag;
    }

    /**
     * Returns the untyped value exactly as stored by setCallBackClass, possibly null.
     */
    public Object getCallBackClass() {
        return callBackClass;
    }

    public void setCallBackClass(Object callBackClass) {
        this.callBackClass = callBackClass;
    }

    public String getDownloadVisit() {
        return downloadVisit;
    }

    public void setDownloadVisit(String downloadVisit) {
        this.downloadVisit = downloadVisit;
    }

    public String getInsOrderFlag() {
        return insOrderFlag;
    }

    public void setInsOrderFlag(String insOrderFlag) {
        this.insOrderFlag = insOrderFlag;
    }

    public String getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public String getBxUrl() {
        return bxUrl;
    }

    public void setBxUrl(String bxUrl) {
        this.bxUrl = bxUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    /**
     * Returns the raw flag text; filtering by it is left to the caller.
     */
    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
