/*
 * Tree node pairing a key with a display value and holding child nodes, shown in a picker by its
 * value text.
 */
package com.dorterio.bnonline.person.model;

import android.support.annotation.NonNull;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class CodeItem implements Serializable, IPickerViewData {

    public String value; // :"阿克苏",
    public String key; // :"652900",
    public List<CodeItem> child;

    @Override
    @NonNull
    public String toString() {
        // A null value yields an empty string, so display code never receives null.
        return value == null ? "" : value;
    }

    @Override
    public String getPickerViewText() {
        // Same null rule as toString, so picker text and toString always match.
        return value == null ? "" : value;
    }

}
