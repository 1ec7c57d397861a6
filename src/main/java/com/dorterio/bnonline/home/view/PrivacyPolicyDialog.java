/*
 * Shows a blocking privacy-policy dialog whose text comes from an HTML string resource.
 * onViewCreated renders that text, swaps its link spans for red, non-underlined clickable spans,
 * and wires the confirm button. The button records that the policy need not be shown again and
 * then closes the dialog. onResume makes the dialog non-cancelable, so the confirm button is the
 * way out. Lifecycle and click methods also report to the Sensors Data analytics SDK.
 */
package com.dorterio.bnonline.home.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.text.HtmlCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.data.PropertiesRepository;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PrivacyPolicyDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy_policy, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvPrivacyPolicyContent = view.findViewById(R.id.tv_privacy_policy_content);
        tvPrivacyPolicyContent.setText(HtmlCompat.fromHtml(getString(R.string.privacy_policy_content), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; the text is read
        // back afterwards and rewritten only if it is a Spannable.
        tvPrivacyPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvPrivacyPolicyContent.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) tvPrivacyPolicyContent.getText();
            // Link ranges are taken from the original spannable before clearSpans, because the
            // builder loses them along with every other span, including any HTML styling.
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            // replace the link spans with colored, non-underlined clickable spans
            ssb.clearSpans();
            // Each new span covers the same start and end range as the link it replaces, and keeps
            // that link's URL string as its link value.
            for (URLSpan urlSpan : urlSpans) {
                NoLineClickSpan noLineClickSpan = new NoLineClickSpan(urlSpan.getURL());
                ssb.setSpan(noLineClickSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvPrivacyPolicyContent.setText(ssb);
        }
        view.findViewById(R.id.btn_privacy_policy_confirm).setOnClickListener(v -> {
            // Clears the repository's privacy-policy visible flag before dismissing, so the choice
            // is stored when the dialog closes.
            PropertiesRepository.getInstance().setPrivacyPolicyVisible(false);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onResume, when getDialog is available; after this, outside touches and the
            // back key leave the dialog open.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Paints link text red without an underline. A click acts only on the link value "1", which
     * opens the privacy statement page in WebViewActivity; any other value is only tracked.
     */
    private class NoLineClickSpan extends ClickableSpan {
        private String link;
        private NoLineClickSpan(String link) {
            this.link = link;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#E10312"));
            ds.setUnderlineText(false);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View widget) {
            if ("1".equals(link)) {
                startActivity(WebViewActivity.makeIntent(getContext(), "https://portal.example/product/PrivacyState.html"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
