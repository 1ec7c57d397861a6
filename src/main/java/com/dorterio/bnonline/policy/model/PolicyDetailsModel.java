/*
 * Models the answer of the policy detail request as a tree. data holds one applicant in appntInfo,
 * whose contact block keeps only the mobile, and a list of insured persons. Each insured person
 * carries its own riskInfoList and a contInfo, and contInfo holds the renewal chargeInfo. Every
 * class has getters only, so the values come from the parsed answer, and any nested object or list
 * may be null when its key is missing.
 */
package com.dorterio.bnonline.policy.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Answer of getPolicyDetail: one order with its applicant and insured persons. Field names are the
 * JSON keys; only what the details screen reads is kept.
 */
public class PolicyDetailsModel extends BaseModel {

    /**
     * Null when the answer has no data object, so readers check it before going deeper.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** Whether the order still needs the phone return visit. */
        private boolean visitFlag;
        private String riskType;
        /**
         * An int, so a missing productId reads as 0.
         */
        private int productId;
        /** "Y" when the order is under the anti-money-laundering check. */
        private String antiMoneyFlag;
        /** 0 not uploaded, 1 under review, 2 passed, 3 rejected. */
        private String antiMoneyResult;
        private String orderPayTimeMsg;
        private List<InsuredInfoListBean> insuredInfoList;
        /**
         * The order has a single applicant, while insured persons come as a list; either one can
         * be null.
         */
        private AppntInfoBean appntInfo;

        /**
         * A primitive boolean, so a missing flag reads as false, meaning no return visit is
         * needed.
         */
        public boolean isVisitFlag() {
            return visitFlag;
        }

        public String getRiskType() {
            return riskType;
        }

        public int getProductId() {
            return productId;
        }

        public String getAntiMoneyFlag() {
            return antiMoneyFlag;
        }

        public String getAntiMoneyResult() {
            return antiMoneyResult;
        }

        public String getOrderPayTimeMsg() {
            return orderPayTimeMsg;
        }

        public List<InsuredInfoListBean> getInsuredInfoList() {
            return insuredInfoList;
        }

        public AppntInfoBean getAppntInfo() {
            return appntInfo;
        }

        /**
         * The applicant (投保人).
         */
        public static class AppntInfoBean {

            private String name;
            private String idType;
            private String idNo;
            /** "0" male, "1" female. */
            private String sex;
            private String birthday;
            /** Height in cm and weight in kg, as numeric strings. */
            private String stature;
            private String avoirdupois;
            /**
             * Only the mobile is kept from the applicant's contact block; the block itself may be
             * null, so check it before calling getMobile.
             */
            private CommunicationInfoBean communicationInfo;

            public String getName() {
                return name;
            }

            public String getIdType() {
                return idType;
            }

            public String getIdNo() {
                return idNo;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getStature() {
                return stature;
            }

            public String getAvoirdupois() {
                return avoirdupois;
            }

            public CommunicationInfoBean getCommunicationInfo() {
                return communicationInfo;
            }

            public static class CommunicationInfoBean {

                private String mobile;

                public String getMobile() {
                    return mobile;
                }
            }
        }

        /**
         * One insured person (被保人) with the risks and the contract covering them.
         */
        public static class InsuredInfoListBean {

            /**
             * Repeats the applicant's person fields in a separate class, so a change to
             * AppntInfoBean does not reach insured persons, and the reverse.
             */
            private String name;
            private String idType;
            private String idNo;
            private String sex;
            private String birthday;
            private String stature;
            private String avoirdupois;
            /** "0" has social security, "1" has none. */
            private String socialSecurityFlag;
            private List<RiskInfoListBean> riskInfoList;
            /**
             * Order and contract numbers are read per insured person from this object, not from
             * the top-level data.
             */
            private ContInfoBean contInfo;

            public String getName() {
                return name;
            }

            public String getIdType() {
                return idType;
            }

            public String getIdNo() {
                return idNo;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getStature() {
                return stature;
            }

            public String getAvoirdupois() {
                return avoirdupois;
            }

            public String getSocialSecurityFlag() {
                return socialSecurityFlag;
            }

            public List<RiskInfoListBean> getRiskInfoList() {
                return riskInfoList;
            }

            public ContInfoBean getContInfo() {
                return contInfo;
            }

            public static class RiskInfoListBean {

                private String riskName;
                /** "Y" when the risk renews; may be absent. */
                private Object renewFlag;
                private String amnt;
                private String payEndYearDesc;
                private String insuYearDesc;
                /** Premium as an integer string. */
                private String prem;

                public String getRiskName() {
                    return riskName;
                }

                public Object getRenewFlag() {
                    return renewFlag;
                }

                public String getAmnt() {
                    return amnt;
                }

                public String getPayEndYearDesc() {
                    return payEndYearDesc;
                }

                public String getInsuYearDesc() {
                    return insuYearDesc;
                }

                /**
                 * A string, so it must be parsed before any arithmetic: Integer.parseInt("1200")
                 * gives 1200. A null or non-numeric value makes the parse throw.
                 */
                public String getPrem() {
                    return prem;
                }
            }

            public static class ContInfoBean {

                private String orderNo;
                private String prtNo;
                private String status;
                private String subSaleMode;
                private String contNo;
                private String cvalidate;
                /**
                 * Null when no renewal charge account is recorded.
                 */
                private ChargeInfoBean chargeInfo;

                public String getOrderNo() {
                    return orderNo;
                }

                public String getPrtNo() {
                    return prtNo;
                }

                public String getStatus() {
                    return status;
                }

                public String getSubSaleMode() {
                    return subSaleMode;
                }

                public String getContNo() {
                    return contNo;
                }

                public String getCvalidate() {
                    return cvalidate;
                }

                public ChargeInfoBean getChargeInfo() {
                    return chargeInfo;
                }

                /**
                 * The bank the renewal premium is charged to; bankCode "01".."17".
                 */
                public static class ChargeInfoBean {

                    private String bankCode;
                    private String bankAccNo;

                    /**
                     * Keep it as a string, because parsing drops the leading zero, turning "05"
                     * into 5.
                     */
                    public String getBankCode() {
                        return bankCode;
                    }

                    public String getBankAccNo() {
                        return bankAccNo;
                    }
                }
            }
        }
    }
}
