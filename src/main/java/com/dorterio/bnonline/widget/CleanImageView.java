/*
 * Implements a clear button for a text field: once setEditText links an EditText, the view watches
 * its text, animates in when the text becomes non-empty and starts an exit animation when it
 * empties, and a click erases the text and returns focus to the field. Initial visibility follows
 * the field's text at link time, and destroy unregisters the text watcher when the pair is torn
 * down.
 */
package com.dorterio.bnonline.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.dorterio.bnonline.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CleanImageView extends AppCompatImageView implements TextWatcher, View.OnClickListener {

    /**
     * Field this button clears; null until setEditText is called, and while null a click only
     * reports the tap to the analytics helper.
     */
    private EditText mEditText;

    public CleanImageView(Context context) {
        this(context, null, 0);
    }

    public CleanImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CleanImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view is its own click listener; the one- and two-argument constructors reach init
        // through the three-argument one.
        setOnClickListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the empty/non-empty state matters: the show animation runs only when the view was
        // GONE, and the exit animation starts only while VISIBLE, without this method setting the
        // view to GONE itself.
        if (s != null && s.length() != 0) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.my_scale_0_1_alpha_0_1);
                animation.setAnimationListener(new CleanAnimationListener(false, this));
                startAnimation(animation);
            }
        } else {
            if (getVisibility() == VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.my_scale_1_0_alpha_1_0);
                animation.setAnimationListener(new CleanAnimationListener(true, this));
                startAnimation(animation);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (null != mEditText) {
            // Setting empty text fires onTextChanged on this watcher, which starts the exit
            // animation.
            mEditText.setText("");
            mEditText.requestFocus();
            mEditText.findFocus();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
        if (null != mEditText) {
            mEditText.addTextChangedListener(this);
            // Initial visibility is set directly, without animation, because no text change has
            // happened yet.
            if (mEditText.getText() != null && mEditText.getText().toString().length() != 0) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public void destroy() {
        if (null != mEditText) {
            mEditText.removeTextChangedListener(this);
        }
    }
}
