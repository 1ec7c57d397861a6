/*
 * Plain holder of a member's signCount, current and next rank, and score values, with one getter
 * and setter per field and no validation.
 */
package com.dorterio.bnonline.discover.model;

/**
 * Unlike the goods models, it neither extends BaseModel nor implements Serializable, so it cannot
 * be passed where those types are required.
 */
public class MemberInfo {
    private int signCount;
    /**
     * rank and nextRank are numbers whose display names are kept separately in rankName and
     * nextRankName, so callers must update each pair together.
     */
    private int rank;
    private String rankName;
    private String nextRankName;
    private int nextRank;
    private int rankEndReach;
    private int reachValue;
    private int totalScore;

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getNextRankName() {
        return nextRankName;
    }

    public void setNextRankName(String nextRankName) {
        this.nextRankName = nextRankName;
    }

    public int getNextRank() {
        return nextRank;
    }

    public void setNextRank(int nextRank) {
        this.nextRank = nextRank;
    }

    public int getRankEndReach() {
        return rankEndReach;
    }

    public void setRankEndReach(int rankEndReach) {
        this.rankEndReach = rankEndReach;
    }

    public int getReachValue() {
        return reachValue;
    }

    public void setReachValue(int reachValue) {
        this.reachValue = reachValue;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
