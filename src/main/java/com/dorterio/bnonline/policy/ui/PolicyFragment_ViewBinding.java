/*
 * Connects PolicyFragment's annotated view fields to views in the inflated layout and sends clicks
 * on four of them to onViewClicked. The constructor looks up each view by id and throws if the
 * view is missing or has the wrong type. It also keeps the clickable views so their listeners can
 * be detached later. unbind nulls every bound field on the target and every stored view. A second
 * call throws, so each binding must be unbound exactly once.
 */
package com.dorterio.bnonline.policy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorterio.bnonline.R;

public class PolicyFragment_ViewBinding<T extends PolicyFragment> implements Unbinder {

    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View mBtnImmediatePickView;
    private View mBtnHelpMePickSecurityView;
    private View mTvDidNotPayNumView;
    private View mBtnCertificationImmediatelyView;

    @UiThread
    public PolicyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRvPolicy = Utils.findRequiredViewAsType(source, R.id.rv_policy, "field 'mRvPolicy'", RecyclerView.class);
        target.mLlPolicyList = Utils.findRequiredViewAsType(source, R.id.ll_policy_list, "field 'mLlPolicyList'", LinearLayout.class);
        target.mIvHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'mIvHint'", ImageView.class);

        // The description text names both the field and the method, so a missing view is reported
        // against both.
        View view = Utils.findRequiredView(source, R.id.btn_immediate_pick, "field 'mBtnImmediatePick' and method 'onViewClicked'");
        target.mBtnImmediatePick = Utils.castView(view, R.id.btn_immediate_pick, "field 'mBtnImmediatePick'", Button.class);
        mBtnImmediatePickView = view;
        // The debouncing listener drops clicks that come in rapid succession before forwarding
        // them to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_help_me_pick_security, "field 'mBtnHelpMePickSecurity' and method 'onViewClicked'");
        target.mBtnHelpMePickSecurity = Utils.castView(view, R.id.btn_help_me_pick_security, "field 'mBtnHelpMePickSecurity'", Button.class);
        mBtnHelpMePickSecurityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlPolicyEmptyPage = Utils.findRequiredViewAsType(source, R.id.ll_policy_empty_page, "field 'mLlPolicyEmptyPage'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_did_not_pay_num, "field 'mTvDidNotPayNum' and method 'onViewClicked'");
        target.mTvDidNotPayNum = Utils.castView(view, R.id.tv_did_not_pay_num, "field 'mTvDidNotPayNum'", TextView.class);
        mTvDidNotPayNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_certification_immediately, "field 'mBtnCertificationImmediately' and method 'onViewClicked'");
        target.mBtnCertificationImmediately = Utils.castView(view, R.id.btn_certification_immediately, "field 'mBtnCertificationImmediately'", Button.class);
        mBtnCertificationImmediatelyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.mLlNotBoundIdCard = Utils.findRequiredViewAsType(source, R.id.ll_not_bound_id_card, "field 'mLlNotBoundIdCard'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after the bindings have been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvPolicy = null;
        target.mLlPolicyList = null;
        target.mIvHint = null;
        target.mBtnImmediatePick = null;
        target.mBtnHelpMePickSecurity = null;
        target.mLlPolicyEmptyPage = null;
        target.mTvDidNotPayNum = null;
        target.mBtnCertificationImmediately = null;
        target.mLlNotBoundIdCard = null;

        // Removing the listeners drops the views' references to the target, because each listener
        // captures it.
        mBtnImmediatePickView.setOnClickListener(null);
        mBtnImmediatePickView = null;
        mBtnHelpMePickSecurityView.setOnClickListener(null);
        mBtnHelpMePickSecurityView = null;
        mTvDidNotPayNumView.setOnClickListener(null);
        mTvDidNotPayNumView = null;
        mBtnCertificationImmediatelyView.setOnClickListener(null);
        mBtnCertificationImmediatelyView = null;
        this.target = null;
    }
}
