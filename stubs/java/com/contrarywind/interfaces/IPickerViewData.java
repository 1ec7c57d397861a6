/*
 * Stand-in for Android-PickerView 4.x (com.contrarywind.interfaces.IPickerViewData).
 */
package com.contrarywind.interfaces;

/** An item that tells the picker wheel what text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
