/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView): a bottom
 * dialog with one to three linked wheels (NumberPicker) that hands the chosen indexes to the
 * OnOptionsSelectListener on confirm.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Wheel 2 lists {@code options2.get(wheel1)}, wheel 3 lists {@code options3.get(wheel1).get(wheel2)}.
 *
 * @param <T> item type; an {@link IPickerViewData} item shows its getPickerViewText()
 */
public class OptionsPickerView<T> {

    private final PickerOptions mOptions;
    private final Dialog mDialog;
    private final TextView mSubmit;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    public OptionsPickerView(PickerOptions options) {
        mOptions = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(options.context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = button(options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel);
        TextView title = button(options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        mSubmit = button(options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(mSubmit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setBackgroundColor(options.bgColorWheel);
        // Row spacing comes only from the wheel height, with the multiplier raised to at least
        // 1.5. The real picker draws its own wheel and spaces its rows by the multiplier itself.
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                options.context.getResources().getDisplayMetrics());
        // NumberPicker shows three rows; its height sets the row spacing.
        int wheelHeight = (int) (3 * textPx * Math.max(1.5f, options.lineSpacingMultiplier));
        for (int i = 0; i < mWheels.length; i++) {
            final int level = i;
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // Text colour and size reach the wheels only on API 29 and later, and textColorOut is
            // never used. The real picker draws its own wheel on every version, with the
            // unselected rows in textColorOut.
            if (Build.VERSION.SDK_INT >= 29) {
                // One colour for all rows: NumberPicker has no separate colour for the outer rows.
                wheel.setTextColor(options.textColorCenter);
                wheel.setTextSize(textPx);
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(level));
            wheel.setVisibility(View.GONE);
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, wheelHeight, 1f));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The picker shows as a Dialog at the bottom of the window. The real picker adds itself to
        // the activity's decor view by default and uses a dialog only when asked to.
        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dismiss());
        mSubmit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
    }

    private TextView button(String text, int color, int sizeSp) {
        TextView view = new TextView(mOptions.context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mOptions.context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** One wheel. */
    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /** Three linked wheels; null lists leave the later wheels out. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mWheels[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        mWheels[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        setSelectOptions(mOptions.option1, mOptions.option2, mOptions.option3);
    }

    /** Selects these indexes (clamped to the lists). */
    public void setSelectOptions(int option1, int option2, int option3) {
        mWheels[0].setVisibility(View.VISIBLE);
        fill(mWheels[0], mOptions1, option1);
        fill(mWheels[1], level2(), option2);
        fill(mWheels[2], level3(), option3);
    }

    private List<T> level2() {
        int i = mWheels[0].getValue();
        return mOptions2 != null && i < mOptions2.size() ? mOptions2.get(i) : null;
    }

    private List<T> level3() {
        int i = mWheels[0].getValue();
        int j = mWheels[1].getValue();
        if (mOptions3 == null || i >= mOptions3.size() || mOptions3.get(i) == null || j >= mOptions3.get(i).size()) {
            return null;
        }
        return mOptions3.get(i).get(j);
    }

    /** Refills the wheels after the one the user turned. */
    private void onWheelChanged(int level) {
        int keep2 = mOptions.isRestoreItem ? 0 : mWheels[1].getValue();
        int keep3 = mOptions.isRestoreItem ? 0 : mWheels[2].getValue();
        if (level == 0) {
            fill(mWheels[1], level2(), keep2);
        }
        if (level <= 1) {
            fill(mWheels[2], level3(), keep3);
        }
    }

    private void fill(NumberPicker wheel, List<T> items, int select) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = items == null || items.isEmpty() ? "" : label(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(select, count - 1)));
    }

    private static String label(Object item) {
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                : String.valueOf(item);
        return text == null ? "" : text;
    }

    /** Hands the current indexes to the listener, as the confirm button does. */
    public void returnData() {
        if (mOptions.optionsSelectListener != null) {
            mOptions.optionsSelectListener.onOptionsSelect(value(0), value(1), value(2), mSubmit);
        }
    }

    private int value(int level) {
        return mWheels[level].getVisibility() == View.VISIBLE ? mWheels[level].getValue() : 0;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
