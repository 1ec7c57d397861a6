package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Activities of the discover strip and of the activity center. A linkUrl of "sys_sign" stands for
 * the native sign-in screen.
 */
public class DiscoverActivityModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Tile image in the discover strip.
         */
        private String discoverPicture;
        /**
         * Image in the activity center list.
         */
        private String listPicture;
        private String linkUrl;

        public String getDiscoverPicture() {
            return discoverPicture;
        }

        public void setDiscoverPicture(String discoverPicture) {
            this.discoverPicture = discoverPicture;
        }

        public String getListPicture() {
            return listPicture;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
