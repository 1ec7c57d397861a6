/*
 * Response whose data holds a total score and a description, both kept as strings.
 */
package com.dorterio.bnonline.person.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * 描述：日常检测相关类
 */

@SuppressWarnings("all")
public class PersonScoreModel extends BaseModel {

    public ScoreModel data;

    public static class ScoreModel {
        public String totalScore;
        public String description;
    }

}
