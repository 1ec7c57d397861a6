/*
 * Models the list of the user's frequently used insured persons, with each DataBean able to pass
 * between screens as a Parcelable. writeToParcel and the Parcel constructor must handle the same
 * ten fields in the same order, one int and then nine strings. A Parcel stores values without
 * names, so order is the only thing that matches each written value to its field.
 */
package com.dorterio.bnonline.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * The user's frequently used insured persons.
 */
public class InsuredModel extends BaseModel {

    /**
     * Null when the answer held no list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One insured person; Parcelable because the edit screen receives it as an extra.
     */
    public static class DataBean implements Parcelable {
        /**
         * An int, so a missing id reads as 0 rather than null.
         */
        private int id;
        private String userCode;
        private String name;
        private String cardType;
        private String cardNo;
        private String areaCode;
        private String detailAddress;
        private String email;
        private String occupation;
        private String mobile;

        /**
         * Reads the values back in exactly the order writeToParcel wrote them. Adding, removing or
         * reordering a field on only one side moves every later string into the wrong field, for
         * example putting the card number into cardType.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            userCode = in.readString();
            name = in.readString();
            cardType = in.readString();
            cardNo = in.readString();
            areaCode = in.readString();
            detailAddress = in.readString();
            email = in.readString();
            occupation = in.readString();
            mobile = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(userCode);
            dest.writeString(name);
            dest.writeString(cardType);
            dest.writeString(cardNo);
            dest.writeString(areaCode);
            dest.writeString(detailAddress);
            dest.writeString(email);
            dest.writeString(occupation);
            dest.writeString(mobile);
        }

        /**
         * Returns 0 because the bean holds no file descriptors, only an int and strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The framework finds this field by the name CREATOR to rebuild a DataBean from a Parcel;
         * newArray lets it create typed arrays of beans.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getName() {
            return name;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getEmail() {
            return email;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
