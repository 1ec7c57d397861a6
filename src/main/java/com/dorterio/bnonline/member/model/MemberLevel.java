/*
 * Carries a member's level data as returned by the level-info request: an int rank, several int
 * reach values and a description. It has no logic, and MemberLevelPresenter hands an instance
 * unchanged to the level screen.
 */
package com.dorterio.bnonline.member.model;

/**
 * Every int field reads 0 and description reads null until its setter runs.
 */
public class MemberLevel {
    /**
     * Held as an int here, while the benefits flow compares rank as a string.
     */
    private int rank;
    private int reachValue;
    private int frozenReachValue;
    private String description;
    private int nextLessReach;
    private int monthReachValue;
    private int rankStartReach;
    private int rankEndReach;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getReachValue() {
        return reachValue;
    }

    public void setReachValue(int reachValue) {
        this.reachValue = reachValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNextLessReach() {
        return nextLessReach;
    }

    public void setNextLessReach(int nextLessReach) {
        this.nextLessReach = nextLessReach;
    }

    public int getMonthReachValue() {
        return monthReachValue;
    }

    public void setMonthReachValue(int monthReachValue) {
        this.monthReachValue = monthReachValue;
    }

    public int getRankStartReach() {
        return rankStartReach;
    }

    public void setRankStartReach(int rankStartReach) {
        this.rankStartReach = rankStartReach;
    }

    public int getRankEndReach() {
        return rankEndReach;
    }

    public void setRankEndReach(int rankEndReach) {
        this.rankEndReach = rankEndReach;
    }

    public int getFrozenReachValue() {
        return frozenReachValue;
    }

    public void setFrozenReachValue(int frozenReachValue) {
        this.frozenReachValue = frozenReachValue;
    }
}
