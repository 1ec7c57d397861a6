package com.dorterio.bnonline.information.model;

import java.io.Serializable;

/**
 * One sys-dict entry (article categories, product tags, banks): a label to show and its value.
 */
public class CategoryInfoTitleModel implements Serializable {

    public String label;
    public String value;

    public String getValue() {
        return value;
    }

    /**
     * The label, as picker wheels show it.
     */
    @Override
    public String toString() {
        return label;
    }
}
