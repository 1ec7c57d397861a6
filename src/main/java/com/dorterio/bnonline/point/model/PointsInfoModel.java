package com.dorterio.bnonline.point.model;

/**
 * Data of GET /api/vip/score/current: available, soon expiring and frozen points.
 */
public class PointsInfoModel {

    private int totalScore;
    private int expireSoonScore;
    private int frozenScore;

    public int getTotalScore() {
        return totalScore;
    }

    public int getExpireSoonScore() {
        return expireSoonScore;
    }

    public int getFrozenScore() {
        return frozenScore;
    }
}
