/*
 * Models the contact-us answer as a BaseModel carrying a list of contact entries; every field is
 * private with a getter and no setter, so the values are filled in by whatever builds the object
 * from the answer.
 */
package com.dorterio.bnonline.person.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * The ways to reach the service team, listed in the contact-us dialog.
 */
public class ContactServiceModel extends BaseModel {

    /**
     * Null when the answer carried no list, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "0" opens the service web page, "1" dials contactWay.
         */
        private String contactType;
        /**
         * Holds a web address or a phone number, depending on contactType.
         */
        private String contactWay;
        private String image;
        private String contactName;
        private String description;

        public String getContactType() {
            return contactType;
        }

        public String getContactWay() {
            return contactWay;
        }

        public String getImage() {
            return image;
        }

        public String getContactName() {
            return contactName;
        }

        public String getDescription() {
            return description;
        }
    }
}
