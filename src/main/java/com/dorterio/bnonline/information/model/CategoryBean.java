/*
 * Response for the article category list that the information screen turns into tabs.
 */
package com.dorterio.bnonline.information.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Description : 存放资讯首页标题类别
 */

public class CategoryBean extends BaseModel {

    public List<CategoryInfoTitleModel> data;
}
