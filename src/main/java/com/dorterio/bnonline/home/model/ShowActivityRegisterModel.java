package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * Answer of cmsActivity/isShowActivityRegister: the activity whose gift icon a new user sees.
 * data is null when there is none.
 */
public class ShowActivityRegisterModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String activityType;
        private String linkUrl;

        public String getActivityType() {
            return activityType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
