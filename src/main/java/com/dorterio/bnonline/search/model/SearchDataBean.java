/*
 * Response model for search results, with paging information in SearchRecordsVo and one entry per
 * result in SearchRecords. A record's type holds one of the string codes "1", "2" or "3" defined
 * above.
 */
package com.dorterio.bnonline.search.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchDataBean extends BaseModel {

    /**
     * 文章
     */
    public final static String TYPE_P = "1";

    /**
     * 商品
     */
    public final static String TYPE_C = "2";

    /**
     * 活动
     */
    public final static String TYPE_F = "3";

    /**
     * Wraps the page of results plus its paging counters.
     */
    public SearchRecordsVo data;

    /**
     * total, size, current and pages carry the paging state alongside the records of the current
     * page.
     */
    public static class SearchRecordsVo {
        public int id;
        public int total;
        public int size;
        public int current;
        public int pages;
        public List<SearchRecords> records;
    }

    /**
     * Shared fields for every result kind; content and readFalseNum are only meaningful for their
     * respective types.
     */
    public static class SearchRecords {
        public int id;
        public String title;
        public long postTime;
        public String minImage;
        public String midImage;
        public String maxImage;
        public String type;
        public String money;
        public String url;
        //文章信息
        public String content;
        //活动信息
        public int readFalseNum;
    }
}
