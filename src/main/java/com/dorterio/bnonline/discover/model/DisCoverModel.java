/*
 * Serializable response model whose data list holds the goods entries.
 */
package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class DisCoverModel extends BaseModel implements Serializable {
    public List<GoodsInfo> data;
}
