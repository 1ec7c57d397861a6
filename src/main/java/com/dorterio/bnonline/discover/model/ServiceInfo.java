/*
 * Holds the discover tab's service floors inside the common answer envelope: data wraps a list of
 * floors, and each floor pairs its label with the services shown under it. The fields have getters
 * only, so they are filled when the answer is parsed.
 */
package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * Member service floors of the discover tab (shopFloor/selectInfo).
 */
public class ServiceInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Floors in the order the answer lists them.
         */
        private List<ShopFloorVOListBean> shopFloorVOList;

        public List<ShopFloorVOListBean> getShopFloorVOList() {
            return shopFloorVOList;
        }

        /**
         * One floor: a label and its services.
         */
        public static class ShopFloorVOListBean {
            private String label;
            /**
             * Services of this floor; each carries its own rank threshold in grade, so one floor
             * can mix open and restricted entries.
             */
            private List<ShopFloorOutVOBean> shopFloorOutVO;

            public String getLabel() {
                return label;
            }

            public List<ShopFloorOutVOBean> getShopFloorOutVO() {
                return shopFloorOutVO;
            }

            public static class ShopFloorOutVOBean {
                /**
                 * Lowest member rank that may use the service, "0" (everyone) to "5".
                 */
                private String grade;
                private String linkUrl;
                private String imageUrl;
                private String moduleName;
                private String description;

                /**
                 * Returned as text, so callers compare or parse it themselves; "0" opens the
                 * service to every rank.
                 */
                public String getGrade() {
                    return grade;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getModuleName() {
                    return moduleName;
                }

                public String getDescription() {
                    return description;
                }
            }
        }
    }
}
