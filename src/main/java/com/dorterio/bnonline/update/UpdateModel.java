package com.dorterio.bnonline.update;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * 版本检查接口返回数据; null data means there is nothing to offer.
 */
public class UpdateModel extends BaseModel {

    public UpdateInfo data;

    /**
     * The newest version on the server, where to get it and what it brings.
     */
    public static class UpdateInfo {
        private String version;
        private String packageUrl;
        private String content;

        public String getVersion() {
            return version;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        /**
         * The text the update dialog shows.
         */
        public String getContent() {
            return content;
        }
    }
}
