package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * CMS content images of one module (cms/content/image?moduleType=NN): banners, product cards and
 * the person page entries.
 */
public class BannerModel extends BaseModel {

    public List<BannerData> data;

    public static class BannerData {
        public String id;
        public String title;
        public String imageUrl;
        public String linkUrl;
        public String description;
        /**
         * Lowest price of the product; shown without its fraction.
         */
        public Double minPrice;
        public String midPicture;
        public String riskType;
        /**
         * Module code the entry belongs to, e.g. "09" or "10" on the person page.
         */
        public String moduleType;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getMidPicture() {
            return midPicture;
        }

        public String getRiskType() {
            return riskType;
        }
    }
}
