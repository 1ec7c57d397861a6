/*
 * Response shape for notice categories: a list of entries, each with a type code, a recipient and
 * a last-read time, plus constants for the three type codes.
 */
package com.dorterio.bnonline.home.vo;

import java.util.ArrayList;
import java.util.List;

public class NoticeTypeVo {
    public static final String TYPE_NOTICE_MESSAGE = "01";
    public static final String TYPE_ACTIVITY_MESSAGE = "02";
    public static final String TYPE_SERVICE_MESSAGE = "03";

    public List<NoticeType> cmsNoticeList = new ArrayList<>();

    public static class NoticeType {
        public String lastReadTime;
        public String noticeType;
        public String toUser;
    }
}
