/*
 * Binds the views of a PolicyDetailsActivity layout to the activity's fields and routes four
 * buttons to its onViewClicked. The constructor looks up each view by id in source, checks its
 * type, assigns it to the target and, for the clickable views, registers a debounced listener and
 * keeps the view. unbind reverses this: it nulls every field, detaches the four listeners through
 * the kept views, then clears target. The binding must be built after the layout is in place and
 * unbound once; a second unbind throws.
 */
package com.dorterio.bnonline.policy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorterio.bnonline.R;

/**
 * Generic over T so the same binder fills the fields of PolicyDetailsActivity or any subclass of
 * it; target being null marks the binding as released.
 */
public class PolicyDetailsActivity_ViewBinding<T extends PolicyDetailsActivity> implements Unbinder {
    protected T target;

    /**
     * The four clickable views are kept here, apart from the target's fields, so unbind can still
     * detach their listeners after those fields are nulled.
     */
    private View toolbarIvLeftView;
    private View btnPayReturnVisitView;
    private View btnMultifunctionView;
    private View btnCancelPolicyView;

    /**
     * Must run on the main thread; each required lookup throws if its id is missing from source or
     * the view has the wrong type, and the quoted string names the field in that error.
     */
    @UiThread
    public PolicyDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method, so a missing-view error
        // points at both bindings.
        view = Utils.findRequiredView(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft' and method 'onViewClicked'");
        // Looked up as a raw View first and cast separately because the same view is both a field
        // and a click target, and the raw reference is kept for unbind.
        target.mToolbarIvLeft = Utils.castView(view, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
        toolbarIvLeftView = view;
        // The debouncing listener ignores further clicks on any debounced view until the main
        // thread has run its reset, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Each of the four clickable views forwards here and passes the view itself, which
                // is the handler's only way to tell them apart.
                target.onViewClicked(clickedView);
            }
        });
        // Display-only views use findRequiredViewAsType, which looks up and casts in one call; no
        // reference is kept because they have no listener to remove.
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mTvPolicyName = Utils.findRequiredViewAsType(source, R.id.tv_policy_name, "field 'mTvPolicyName'", TextView.class);
        target.mTvPolicyStatus = Utils.findRequiredViewAsType(source, R.id.tv_policy_status, "field 'mTvPolicyStatus'", TextView.class);
        target.mTvPolicyNo = Utils.findRequiredViewAsType(source, R.id.tv_policy_no, "field 'mTvPolicyNo'", TextView.class);
        target.mTvValidate = Utils.findRequiredViewAsType(source, R.id.tv_validate, "field 'mTvValidate'", TextView.class);
        target.mTvInsuranceRepertoire = Utils.findRequiredViewAsType(source, R.id.tv_insurance_repertoire, "field 'mTvInsuranceRepertoire'", TextView.class);
        target.mTvCoverageAmount = Utils.findRequiredViewAsType(source, R.id.tv_coverage_amount, "field 'mTvCoverageAmount'", TextView.class);
        target.mTvPaymentYears = Utils.findRequiredViewAsType(source, R.id.tv_payment_years, "field 'mTvPaymentYears'", TextView.class);
        target.mTvPolicyPeriod = Utils.findRequiredViewAsType(source, R.id.tv_policy_period, "field 'mTvPolicyPeriod'", TextView.class);
        target.mTvInsuranceCharge = Utils.findRequiredViewAsType(source, R.id.tv_insurance_charge, "field 'mTvInsuranceCharge'", TextView.class);
        target.mTvInsurer = Utils.findRequiredViewAsType(source, R.id.tv_insurer, "field 'mTvInsurer'", TextView.class);
        target.mTvInsurerCertificateType = Utils.findRequiredViewAsType(source, R.id.tv_insurer_certificate_type, "field 'mTvInsurerCertificateType'", TextView.class);
        target.mTvInsurerCertificateNum = Utils.findRequiredViewAsType(source, R.id.tv_insurer_certificate_num, "field 'mTvInsurerCertificateNum'", TextView.class);
        target.mTvInsurerDateBirth = Utils.findRequiredViewAsType(source, R.id.tv_insurer_date_birth, "field 'mTvInsurerDateBirth'", TextView.class);
        target.mTvInsurerGender = Utils.findRequiredViewAsType(source, R.id.tv_insurer_gender, "field 'mTvInsurerGender'", TextView.class);
        target.mTvApplicant = Utils.findRequiredViewAsType(source, R.id.tv_applicant, "field 'mTvApplicant'", TextView.class);
        target.mTvApplicantCertificateType = Utils.findRequiredViewAsType(source, R.id.tv_applicant_certificate_type, "field 'mTvApplicantCertificateType'", TextView.class);
        target.mTvApplicantCertificateNum = Utils.findRequiredViewAsType(source, R.id.tv_applicant_certificate_num, "field 'mTvApplicantCertificateNum'", TextView.class);
        target.mTvApplicantDateBirth = Utils.findRequiredViewAsType(source, R.id.tv_applicant_date_birth, "field 'mTvApplicantDateBirth'", TextView.class);
        target.mTvApplicantGender = Utils.findRequiredViewAsType(source, R.id.tv_applicant_gender, "field 'mTvApplicantGender'", TextView.class);
        // These two are bound as plain View with no cast, so any view type with these ids fits.
        target.mRlPaymentInfo = Utils.findRequiredView(source, R.id.rl_payment_info, "field 'mRlPaymentInfo'");
        target.mViewPaymentInfoDivider = Utils.findRequiredView(source, R.id.view_payment_info_divider, "field 'mViewPaymentInfoDivider'");
        target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
        target.mTvBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_bank_account, "field 'mTvBankAccount'", TextView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
        target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'mTv2'", TextView.class);
        // Same pattern as the back icon: lookup, Button cast, kept reference and debounced
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_pay_return_visit, "field 'mBtnPayReturnVisit' and method 'onViewClicked'");
        target.mBtnPayReturnVisit = Utils.castView(view, R.id.btn_pay_return_visit, "field 'mBtnPayReturnVisit'", Button.class);
        btnPayReturnVisitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", TextView.class);
        target.mTvInsuredName = Utils.findRequiredViewAsType(source, R.id.tv_insured_name, "field 'mTvInsuredName'", TextView.class);
        // Same pattern again for the multifunction button, cast to Button.
        view = Utils.findRequiredView(source, R.id.btn_multifunction, "field 'mBtnMultifunction' and method 'onViewClicked'");
        target.mBtnMultifunction = Utils.castView(view, R.id.btn_multifunction, "field 'mBtnMultifunction'", Button.class);
        btnMultifunctionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTv50 = Utils.findRequiredViewAsType(source, R.id.tv_50, "field 'mTv50'", TextView.class);
        target.mTvInsurerStature = Utils.findRequiredViewAsType(source, R.id.tv_insurer_stature, "field 'mTvInsurerStature'", TextView.class);
        target.mTv51 = Utils.findRequiredViewAsType(source, R.id.tv_51, "field 'mTv51'", TextView.class);
        target.mTvInsurerAvoirdupois = Utils.findRequiredViewAsType(source, R.id.tv_insurer_avoirdupois, "field 'mTvInsurerAvoirdupois'", TextView.class);
        target.mTv52 = Utils.findRequiredViewAsType(source, R.id.tv_52, "field 'mTv52'", TextView.class);
        target.mTvApplicantStature = Utils.findRequiredViewAsType(source, R.id.tv_applicant_stature, "field 'mTvApplicantStature'", TextView.class);
        target.mTv53 = Utils.findRequiredViewAsType(source, R.id.tv_53, "field 'mTv53'", TextView.class);
        target.mTvApplicantAvoirdupois = Utils.findRequiredViewAsType(source, R.id.tv_applicant_avoirdupois, "field 'mTvApplicantAvoirdupois'", TextView.class);
        target.tv_insurance = Utils.findRequiredViewAsType(source, R.id.tv_insurance, "field 'tv_insurance'", TextView.class);
        target.tv_insurance_display = Utils.findRequiredViewAsType(source, R.id.tv_insurance_display, "field 'tv_insurance_display'", TextView.class);
        target.tv_renewals = Utils.findRequiredViewAsType(source, R.id.tv_renewals, "field 'tv_renewals'", TextView.class);
        target.tv_renewals_display = Utils.findRequiredViewAsType(source, R.id.tv_renewals_display, "field 'tv_renewals_display'", TextView.class);
        target.mTvOrderHint = Utils.findRequiredViewAsType(source, R.id.tv_order_hint, "field 'mTvOrderHint'", TextView.class);
        // Unlike the other buttons this one is stored as a plain View with no cast, so no Button
        // type is checked for it.
        view = Utils.findRequiredView(source,R.id.btn_cancel_policy,"field 'cancelPolicyBtn' and method 'onViewClicked'");
        target.cancelPolicyBtn = view;
        btnCancelPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });


    }

    /**
     * A subclass that overrides unbind must call this version so the fields and listeners bound
     * here are released too.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is cleared at the end, so a second call lands here and throws instead of touching
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field drops the activity's references to the views it held.
        target.mToolbarIvLeft = null;
        target.mToolbarTitle = null;
        target.mTvPolicyName = null;
        target.mTvPolicyStatus = null;
        target.mTvPolicyNo = null;
        target.mTvValidate = null;
        target.mTvInsuranceRepertoire = null;
        target.mTvCoverageAmount = null;
        target.mTvPaymentYears = null;
        target.mTvPolicyPeriod = null;
        target.mTvInsuranceCharge = null;
        target.mTvInsurer = null;
        target.mTvInsurerCertificateType = null;
        target.mTvInsurerCertificateNum = null;
        target.mTvInsurerDateBirth = null;
        target.mTvInsurerGender = null;
        target.mTvApplicant = null;
        target.mTvApplicantCertificateType = null;
        target.mTvApplicantCertificateNum = null;
        target.mTvApplicantDateBirth = null;
        target.mTvApplicantGender = null;
        target.mRlPaymentInfo = null;
        target.mViewPaymentInfoDivider = null;
        target.mTvBankName = null;
        target.mTvBankAccount = null;
        target.mTvPhone = null;
        target.mTv2 = null;
        target.mBtnPayReturnVisit = null;
        target.mTv1 = null;
        target.mTvInsuredName = null;
        target.mBtnMultifunction = null;
        target.mTv50 = null;
        target.mTvInsurerStature = null;
        target.mTv51 = null;
        target.mTvInsurerAvoirdupois = null;
        target.mTv52 = null;
        target.mTvApplicantStature = null;
        target.mTv53 = null;
        target.mTvApplicantAvoirdupois = null;
        target.tv_insurance = null;
        target.tv_insurance_display = null;
        target.tv_renewals = null;
        target.tv_renewals_display = null;
        target.mTvOrderHint = null;
        target.cancelPolicyBtn = null;

        // Detached through the kept references because the target's fields are already null; this
        // also drops each listener's hold on the target.
        toolbarIvLeftView.setOnClickListener(null);
        toolbarIvLeftView = null;
        btnPayReturnVisitView.setOnClickListener(null);
        btnPayReturnVisitView = null;
        btnMultifunctionView.setOnClickListener(null);
        btnMultifunctionView = null;
        btnCancelPolicyView.setOnClickListener(null);
        btnCancelPolicyView = null;
        // Cleared last; the null check at the top relies on it.
        this.target = null;
    }
}
