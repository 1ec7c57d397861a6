package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Sign-in state (vip/sign/getSeventh: the 7 days around today; vip/sign/getCalendar: the longer
 * calendar).
 */
public class SignInInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CalendarBean> calendar;
        /**
         * Points the user holds.
         */
        private int totalScore;
        /**
         * Consecutive days signed.
         */
        private int signCount;
        /**
         * Points today's sign-in gives.
         */
        private int signScore;

        public List<CalendarBean> getCalendar() {
            return calendar;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public int getSignCount() {
            return signCount;
        }

        public int getSignScore() {
            return signScore;
        }

        public static class CalendarBean {
            /**
             * Day, epoch ms.
             */
            private long signTime;
            /**
             * Points of that day; -1 marks the local full-attendance cell.
             */
            private int integral;
            /**
             * "1" signed, "0" not.
             */
            private String isSign;

            public long getSignTime() {
                return signTime;
            }

            public int getIntegral() {
                return integral;
            }

            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public String getIsSign() {
                return isSign;
            }
        }
    }
}
