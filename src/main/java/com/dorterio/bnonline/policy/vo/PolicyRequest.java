/*
 * Parcelable set of policy identifiers, so the request can travel between Android components.
 * writeToParcel and the Parcel constructor must handle the six strings in the same order: contNo,
 * orderNo, prtNo, reason, userCode, customerNo. A new field has to be added in the same position
 * in both.
 */
package com.dorterio.bnonline.policy.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PolicyRequest implements Parcelable {
    public String contNo;//保险单号
    public String orderNo;//订单编号
    public String prtNo;//保单印刷号，通知书号码
    public String reason;// 犹豫期退保原因
    public String userCode;//坐席号 用于理赔
    public String customerNo;//代理人代码 用于理赔
    /**
     * Sets only three fields; prtNo, reason and userCode stay null until they are assigned
     * directly.
     */
    public PolicyRequest(String contNo,String orderNo,String customerNo) {
        this.contNo = contNo;
        this.orderNo = orderNo;
        this.customerNo = customerNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.prtNo);
        dest.writeString(this.reason);
        dest.writeString(this.userCode);
        dest.writeString(this.customerNo);
    }

    public PolicyRequest() {
    }

    protected PolicyRequest(Parcel in) {
        this.contNo = in.readString();
        this.orderNo = in.readString();
        this.prtNo = in.readString();
        this.reason = in.readString();
        this.userCode = in.readString();
        this.customerNo = in.readString();
    }

    /**
     * Android uses this creator to rebuild requests through the Parcel constructor.
     */
    public static final Parcelable.Creator<PolicyRequest> CREATOR = new Parcelable.Creator<PolicyRequest>() {
        @Override
        public PolicyRequest createFromParcel(Parcel source) {
            return new PolicyRequest(source);
        }

        @Override
        public PolicyRequest[] newArray(int size) {
            return new PolicyRequest[size];
        }
    };
}
