package com.dorterio.bnonline.point.model;

import java.util.List;

/**
 * Data of GET /api/vip/score/record: one page of point changes.
 */
public class PointsRecordModel {

    private List<PointsRecordItem> records;

    /**
     * Null when the server sent no page.
     */
    public List<PointsRecordItem> getRecords() {
        return records;
    }
}
