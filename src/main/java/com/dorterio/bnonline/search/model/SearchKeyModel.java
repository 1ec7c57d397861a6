/*
 * Response model whose data is a list of hot search keyword strings.
 */
package com.dorterio.bnonline.search.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

public class SearchKeyModel extends BaseModel {

    public List<String> data;

}
