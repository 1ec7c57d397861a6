/*
 * Plain holder pairing a type code and title with one search record.
 */
package com.dorterio.bnonline.search.vo;

import com.dorterio.bnonline.search.model.SearchDataBean;

public class ItemBeanVo {
    public int type;
    public String title;
    public SearchDataBean.SearchRecords searchRecords;
}
