package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Newest notices for the home ticker (cms/notice/getNewestNotice).
 */
public class NoticeIndexModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {
        public int id;
        /**
         * Page the notice opens; empty means the generic notice detail page.
         */
        public String linkUrl;
        /**
         * Text shown in the ticker.
         */
        public String noticeTitle;
    }
}
