/*
 * Data holder for a paged list of notices. The outer bean carries the paging values (current,
 * pages, size, total) with the page's records, and each record has the notice's content, pictures,
 * attachment, link and read status.
 */
package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

public class NoticeModel extends BaseModel {
    public NoticeSizeBean data;

    /**
     * The paging numbers are ints, so unset values read as 0; records stays null until assigned.
     */
    public static class NoticeSizeBean {
        public int current;
        public int pages;
        public List<NoticeBean> records;
        public int size;
        public int total;
    }

    public static class NoticeBean {
        public String articleUrl;
        public String auth;
        public String content;
        public String delFlag;   // 是否删除
        public String description;
        public int id;
        public String maxPicture;
        public String minPicture;
        public String miniPicture;
        /**
         * Primitive long, while createTime and updateTime are boxed and can be null.
         */
        public long postTime;
        public String status;
        public String toUser;
        public String name;
        public Long createTime;
        public Long updateTime;
        public String attachmentType;        // 附件分类
        public String attachmentUrl; //附件地址
        /**
         * These three start as empty strings, so an unset value reads as "" instead of null.
         */
        public String noticeType = ""; // 通知类型
        public String noticeTitle = "";
        public String noticeContent = "";
        public String readStatus;
        public String linkUrl;
        public String imageUrl;
        /**
         * Each record also has its own current and size fields, separate from the outer paging
         * values.
         */
        public int current;
        public int size;
    }
}
