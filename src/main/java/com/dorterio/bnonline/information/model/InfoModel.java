/*
 * Paged response for the articles in one category: data holds the paging counts and the records of
 * the requested page. Info holds one article's fields. Its constructor builds an article locally
 * and falls back to an error drawable when no image resource is given.
 */
package com.dorterio.bnonline.information.model;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class InfoModel extends BaseModel implements Serializable {

    public ResourceData data;

    /**
     * Paging block; the list fragment reads only records, and compares their count with its page
     * size to tell whether more pages remain.
     */
    public static class ResourceData {
        public int total;
        public int pages;
        public int current;
        public int size;
        public List<Info> records;
    }

    public static class Info {
        public String channelSource;
        public String auth;
        public String tag;
        public String stickType;
        public long updateTime;
        public String delFlag;
        public String articleUrl;
        public String sourceFrom;
        public String isBig;
        public String status;
        public String maxPicture;
        public String minPicture;
        public String title;
        public String content;
        public String flagShare;
        public int readNum;
        public String createBy;
        public String shareNum;
        public long stickTime;
        public String area;
        public int readFalseNum;
        public String id;
        public String auther;
        public long createTime;
        public int img_id;
        public String updateBy;
        public String flagIndex;
        public String categoryType;
        public long postTime;
        public String miniPicture;
        public String description;
        public String statusMsg;


        /**
         * The read argument fills readFalseNum, not readNum, and udate fills updateTime.
         */
        public Info(String title, String max_picture, String auther, long udate,int read ,int img_id) {
            this.title = title;
            this.readFalseNum = read;
            this.maxPicture = max_picture;
            this.auther = auther;
            this.updateTime = udate;
            // Zero or negative ids take the load-error shape, so img_id 0 gives shape_load_error,
            // while a positive id is kept as it is.
            if (img_id > 0) {
                this.img_id = img_id;
            } else {
                this.img_id = R.drawable.shape_load_error;
            }
        }
    }

}
