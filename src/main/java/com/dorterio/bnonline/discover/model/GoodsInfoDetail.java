/*
 * Model carrying the detail payload as one String in data.
 */
package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

public class GoodsInfoDetail extends BaseModel {

    public String data;
}
