/*
 * Response data for the notice-index request: for each notice type, its count, latest title, type
 * code and post time.
 */
package com.dorterio.bnonline.chat.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

public class CMSNoticeMessageListModel extends BaseModel {

    public List<CMSNoiceMessage> data;

    public static class CMSNoiceMessage {
        public int count;
        public String noticeTitle;
        public String noticeType;
        public long postTime;
    }
}
