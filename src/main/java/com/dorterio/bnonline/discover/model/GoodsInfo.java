/*
 * Serializable goods entry with public fields for display, pricing, links and audit values. It has
 * no logic, so callers fill and read the fields directly.
 */
package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.io.Serializable;

public class GoodsInfo extends BaseModel implements Serializable {

    public int id;
    public String name;
    /**
     * price is a double but originalPrice is a String, so comparing the two needs a conversion
     * first.
     */
    public double price;
    public String originalPrice;
    public String description;
    public String imageUrl;
    public String linkUrl;
    public int sort;
    public String type;
    public String status;
    public String channelSource;
    public String area;
    public String isBig;
    public long aeonBeans;
    public String productType;
    public String createBy;
    public long createTime;
    public String updateBy;
    public long updateTime;
    public String delFlag;
    public float imageWidth;
    public float imageHeight;
    public int img;

}
