package com.dorterio.bnonline.person.model;

import java.util.List;

/**
 * Occupation tree read from the assets: each level has a breadcrumb label and its options; an
 * option without children is a selectable occupation whose value is saved.
 */
public class JobModel {

    private String label;
    private List<OptionsBean> options;

    public String getLabel() {
        return label;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public static class OptionsBean {
        private String label;
        private String value;
        /**
         * Null for a leaf.
         */
        private ChildrenBean children;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public ChildrenBean getChildren() {
            return children;
        }

        /**
         * The next level; an empty label adds no breadcrumb.
         */
        public static class ChildrenBean {
            private String label;
            private List<OptionsBean> options;

            public String getLabel() {
                return label;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }
        }
    }
}
