package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Home popup activities (cmsActivity/findActivityList); only the first one is shown.
 */
public class ActivityModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String activityType;
        private String linkUrl;
        /**
         * Popup image URL.
         */
        private String picture;
        /**
         * 0 once per user, 1 once a day, 2 every time.
         */
        private int displayFreq;

        public String getActivityType() {
            return activityType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getPicture() {
            return picture;
        }

        public int getDisplayFreq() {
            return displayFreq;
        }
    }
}
