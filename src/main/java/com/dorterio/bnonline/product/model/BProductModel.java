/*
 * Response model whose data field carries a list of ItemBean entries.
 */
package com.dorterio.bnonline.product.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

public class BProductModel extends BaseModel{

    public List<ItemBean> data;
}
