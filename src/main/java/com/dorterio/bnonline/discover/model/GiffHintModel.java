package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * Which member gifts wait to be collected (vip/grade/getGiftDetail); "1" means waiting.
 */
public class GiffHintModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Level-up gift.
         */
        private String isGiftUp;
        /**
         * Birthday gift.
         */
        private String isGifyBirth;

        public String getIsGiftUp() {
            return isGiftUp;
        }

        public String getIsGifyBirth() {
            return isGifyBirth;
        }
    }
}
