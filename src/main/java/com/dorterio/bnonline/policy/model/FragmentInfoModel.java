package com.dorterio.bnonline.policy.model;

import java.util.List;

/**
 * The policy status tabs, built locally by MyPolicyPresenter: one entry per tab, in tab order.
 */
public class FragmentInfoModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One tab: the status value sent to getPolicyList and the tab's title.
     */
    public static class DataBean {

        private String status;
        private String title;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The title, as the pager shows it.
         */
        @Override
        public String toString() {
            return title;
        }
    }
}
