/*
 * Serializable entry that can act as a header, tab bar, normal item or banner, as chosen by type.
 */
package com.dorterio.bnonline.product.model;

import com.dorterio.bnonline.R;

import java.io.Serializable;

public class ItemBean implements Serializable {
    public String id;
    public String title;
    public String name;
    public double money;
    public int picID;
    /**
     * Defaults to 2, so entries built with the empty constructor are normal items.
     */
    public int type = 2;//type=0是header，type=1是tabbar，type=2是普通item,type=3是banner
    public String description;
    public String picUrl;// 图地址

    public String linkUrl;// 点击图片链接地址
    public boolean isShowLocal = false;//是否显示本地控件
    public String riskType;
    public String minImage;
    public String midImage;
    public String maxImage;
    public long creatTime;
    public long updateTime;

    public ItemBean() {
    }

    /**
     * Sets only the display fields. id, riskType, the image sizes and the times stay unset.
     */
    public ItemBean(int type, String title, String name, String picUrl, String description, double money, int picID) {
        this.title = title;
        this.type = type;
        this.name = name;
        this.picUrl = picUrl;
        this.description = description;
        this.money = money;
        // A picID of zero or below falls back to the load-error drawable; for example, 0 becomes
        // R.drawable.shape_load_error.
        if (picID > 0) {
            this.picID = picID;
        } else {
            this.picID = R.drawable.shape_load_error;
        }
    }
}
