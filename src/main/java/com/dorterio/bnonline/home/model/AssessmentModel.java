/*
 * Plain data holder for a protection assessment result, with public fields and no logic. It holds
 * a text description, a percent value, a list of tags, per-category gap amounts and the user's
 * saved evaluation record.
 */
package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * @desc 我的保障评估
 */
public class AssessmentModel extends BaseModel {
    /**
     * Null until something assigns it.
     */
    public Assessment data;

    public static class Assessment {
        public String description;
        public InsuredGapVO insuredGapVO;
        public int lastPercent;
        public List<String> tags;
        public VipUserEvaluation vipUserEvaluation;
    }

    /**
     * Five int gaps, one per cover category; unset values read as 0.
     */
    public static class InsuredGapVO {
        public int accidentGap;
        public int annuityGap;
        public int hospitalizationGap;
        public int lifeGap;
        public int sicknessGap;
    }

    /**
     * Most amounts are int, but sicknessAmount and annualIncome are strings, so callers must parse
     * them.
     */
    public static class VipUserEvaluation {
        public int accidentAmount;
        public String annualIncome;
        public int annuityAmount;
        public String birthYear;
        public String city;
        public String createBy;
        public String createTime;
        public String delFlag;
        public int hospitalizationAmount;
        public int id;
        public int lifeAmount;
        public String lifeStage;
        public String relation;
        public int score;
        public String sex;
        public String sicknessAmount;
        public String socialSecurityFlag;
        public String updateBy;
        public String updateTime;
        public String userCode;
    }
}
