package com.dorterio.bnonline.point.model;

/**
 * One change of the user's points.
 */
public class PointsRecordItem {

    private String description;
    /**
     * Epoch milliseconds.
     */
    private long updateTime;
    /**
     * Points added; negative when spent.
     */
    private int addScore;
    /**
     * Points added as frozen; above 0 the row shows the frozen marker.
     */
    private int addFrozenScore;

    public String getDescription() {
        return description;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getAddScore() {
        return addScore;
    }

    public int getAddFrozenScore() {
        return addFrozenScore;
    }
}
