package com.dorterio.bnonline.member.model;

import java.util.List;

/**
 * Data of GET /api/vip/grade/details: the user's tier, the birthday flag and the gifts already
 * received.
 */
public class MemberBenefitsModel {

    /**
     * The user's tier, "1" to "5".
     */
    private String rank;
    /**
     * "1" when a birthday gift can be received.
     */
    private String birthday;
    private List<GiftRecord> giftRecordList;

    public String getRank() {
        return rank;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * May be null when nothing was received.
     */
    public List<GiftRecord> getGiftRecordList() {
        return giftRecordList;
    }

    /**
     * One received gift: its tier and its kind.
     */
    public static class GiftRecord {
        private String giftRank;
        /**
         * "1" = level-up gift, "2" = birthday gift.
         */
        private String giftType;

        public String getGiftRank() {
            return giftRank;
        }

        public String getGiftType() {
            return giftType;
        }
    }
}
