package com.dorterio.bnonline.member.model;

import java.util.List;

/**
 * One page of the member benefits pager: a tier with its names and benefit tiles.
 */
public class MemberRank {

    /**
     * The user's own tier ("1" to "5"; "-1" before the server answers).
     */
    private String rank;
    private String title;
    private String enTitle;
    /**
     * The tier this page shows, "1" to "5".
     */
    private String currentRank;
    private List<BenefitsItem> benefitsItems;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(String currentRank) {
        this.currentRank = currentRank;
    }

    public List<BenefitsItem> getBenefitsItems() {
        return benefitsItems;
    }

    public void setBenefitsItems(List<BenefitsItem> benefitsItems) {
        this.benefitsItems = benefitsItems;
    }
}
