/*
 * Holds the message-center message count, as a nullable Integer.
 */
package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * 查询消息中心消息数目
 */
public class NoticeMessageNumModel extends BaseModel {
    public Integer data;
}
