/*
 * Holds one policy-list response: PolicyListModel wraps a PolicyListBean, which carries a list of
 * PolicyInfoListBean entries, one per policy row. PolicyListPresenter receives this model from its
 * getPolicyList request and hands it to PolicyFragment unchanged, so a reader goes from data to
 * policyInfoList to each entry's getters. Every class here is a plain holder with no logic, and
 * each field stays null, false or zero until something sets it.
 */
package com.dorterio.bnonline.policy.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Adds the data payload to whatever BaseModel carries; data is null until set, so readers must
 * check it before walking down to the list.
 */
public class PolicyListModel extends BaseModel {

    private PolicyListBean data;

    /**
     * Returns the stored reference itself, so changes made to the returned bean show in this model
     * too.
     */
    public PolicyListBean getData() {
        return data;
    }

    public void setData(PolicyListBean data) {
        this.data = data;
    }

    /**
     * Middle layer between the response and its entries; the policy list is its only content.
     */
    public static class PolicyListBean {

        /**
         * Null when unset and possibly empty; nothing here supplies a default list.
         */
        private List<PolicyInfoListBean> policyInfoList;

        public List<PolicyInfoListBean> getPolicyInfoList() {
            return policyInfoList;
        }

        public void setPolicyInfoList(List<PolicyInfoListBean> policyInfoList) {
            this.policyInfoList = policyInfoList;
        }

        /**
         * One row of the policy list; every field except visitFlag and productId is a reference
         * and stays null if it is never set.
         */
        public static class PolicyInfoListBean {
            /**
             * orderNo
             * 订单号
             * prtNo
             * 投保单印刷号
             * contNo
             * 保单号
             * status
             * 保单状态
             * mainRiskName
             * 产品名称
             * sumPrem
             * 总保费
             * appntName
             * 投保人姓名
             * insuredName
             * 被保人姓名
             * modifyDate
             * 最后修改日期
             */

            private String orderNo;
            private String prtNo;
            private String contNo;
            private String status;
            private String mainRiskName;
            /**
             * Held as text rather than a number, so any sum or comparison needs parsing first, and
             * the caller must handle an empty or null value.
             */
            private String sumPrem;
            private String appntName;
            private String appntMobile;
            private String insuredName;
            private String modifyDate;
            private String saleMode;
            private String subSaleMode;
            private String appFlag;
            /**
             * Typed as Object, so no shape is enforced: whatever value arrives is stored, and a
             * user must check its runtime type before casting.
             */
            private Object cvalidate;
            /**
             * A primitive, so an entry that never sets it reads false rather than null.
             */
            private boolean visitFlag;
            /**
             * Also an untyped Object; its accessors keep the underscore in their names, as
             * getSecondary_distributor and setSecondary_distributor.
             */
            private Object secondary_distributor;
            /**
             * Like modifyDate, this date is a plain string, so sorting entries by it depends on
             * its text format, which nothing here checks.
             */
            private String applyDate;
            private String antiMoneyFlag;
            private String antiMoneyResult;
            private String minImage;
            /**
             * Primitive int: an unset id reads 0, which cannot be told apart from a real id of 0.
             */
            private int productId;
            /**
             * Stored as received; nothing here parses it.
             */
            private String orderPayTimeMsg;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getPrtNo() {
                return prtNo;
            }

            public void setPrtNo(String prtNo) {
                this.prtNo = prtNo;
            }

            public String getContNo() {
                return contNo;
            }

            public void setContNo(String contNo) {
                this.contNo = contNo;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getMainRiskName() {
                return mainRiskName;
            }

            public void setMainRiskName(String mainRiskName) {
                this.mainRiskName = mainRiskName;
            }

            public String getSumPrem() {
                return sumPrem;
            }

            public void setSumPrem(String sumPrem) {
                this.sumPrem = sumPrem;
            }

            public String getAppntName() {
                return appntName;
            }

            public void setAppntName(String appntName) {
                this.appntName = appntName;
            }

            public String getAppntMobile() {
                return appntMobile;
            }

            public void setAppntMobile(String appntMobile) {
                this.appntMobile = appntMobile;
            }

            public String getInsuredName() {
                return insuredName;
            }

            public void setInsuredName(String insuredName) {
                this.insuredName = insuredName;
            }

            public String getModifyDate() {
                return modifyDate;
            }

            public void setModifyDate(String modifyDate) {
                this.modifyDate = modifyDate;
            }

            public String getSaleMode() {
                return saleMode;
            }

            public void setSaleMode(String saleMode) {
                this.saleMode = saleMode;
            }

            public String getSubSaleMode() {
                return subSaleMode;
            }

            public void setSubSaleMode(String subSaleMode) {
                this.subSaleMode = subSaleMode;
            }

            public String getAppFlag() {
                return appFlag;
            }

            public void setAppFlag(String appFlag) {
                this.appFlag = appFlag;
            }

            public Object getCvalidate() {
                return cvalidate;
            }

            public void setCvalidate(Object cvalidate) {
                this.cvalidate = cvalidate;
            }

            public boolean isVisitFlag() {
                return visitFlag;
            }

            public void setVisitFlag(boolean visitFlag) {
                this.visitFlag = visitFlag;
            }

            public Object getSecondary_distributor() {
                return secondary_distributor;
            }

            public void setSecondary_distributor(Object secondary_distributor) {
                this.secondary_distributor = secondary_distributor;
            }

            public String getApplyDate() {
                return applyDate;
            }

            public void setApplyDate(String applyDate) {
                this.applyDate = applyDate;
            }

            public String getAntiMoneyFlag() {
                return antiMoneyFlag;
            }

            public void setAntiMoneyFlag(String antiMoneyFlag) {
                this.antiMoneyFlag = antiMoneyFlag;
            }

            public String getAntiMoneyResult() {
                return antiMoneyResult;
            }

            public void setAntiMoneyResult(String antiMoneyResult) {
                this.antiMoneyResult = antiMoneyResult;
            }

            public String getMinImage() {
                return minImage;
            }

            public void setMinImage(String minImage) {
                this.minImage = minImage;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getOrderPayTimeMsg() {
                return orderPayTimeMsg;
            }

            public void setOrderPayTimeMsg(String orderPayTimeMsg) {
                this.orderPayTimeMsg = orderPayTimeMsg;
            }
        }
    }
}
