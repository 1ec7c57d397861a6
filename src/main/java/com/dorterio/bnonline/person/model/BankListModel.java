/*
 * Response holder whose data field carries a list of Bank records, each a flat set of string
 * fields; Bank is Serializable, so a record can go through Java serialization.
 */
package com.dorterio.bnonline.person.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class BankListModel extends BaseModel {

    /**
     * Stays null until something assigns it, so callers check it before iterating.
     */
    public List<Bank> data;

    public static class Bank implements Serializable {
        public String id;
        public String userCode;
        public String accName;
        public String accNo;
        public String bankCode;
        public String bankName;
        public String cardType;
    }

}
