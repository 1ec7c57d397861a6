/*
 * Shows the details of one insurance policy order and the actions its current status allows. The
 * request comes from the launching Intent, and each onResume asks the presenter for the details
 * and for whether cancellation is allowed. Results come back through onResponse, onError and
 * setPolicyCancellationVisible. onResponse first saves order-level flags into fields, then fills
 * the insured and applicant sections, and setPolicyStatus reads those fields. The multifunction
 * button carries its action as a tag (a status code or UPLOAD_DOCUMENTS), and onViewClicked
 * dispatches on that tag to open a web page, the main screen or a dialog.
 */
package com.dorterio.bnonline.policy.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorterio.bnonline.GlobalConfigModel;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.policy.model.PolicyDetailsModel;
import com.dorterio.bnonline.policy.presenter.PolicyDetailsPresenter;
import com.dorterio.bnonline.policy.vo.PolicyRequest;
import com.dorterio.bnonline.util.InfoDesensitization;
import com.dorterio.bnonline.util.Preconditions;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.StringUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.dorterio.bnonline.widget.AlertDialog;

import java.util.List;

/**
 * @desc 保单详情页面
 */
public class PolicyDetailsActivity extends MvpActivity<PolicyDetailsPresenter, PolicyDetailsModel> {
    /**
     * Intent extra key shared by makeIntent and init; init checks for it before falling back to a
     * bare order number.
     */
    private static final String EXTRA_POLICY_REQUEST = "policy_request";
    /**
     * Tag value for the multifunction button meaning "upload documents"; it is kept apart from the
     * numeric status codes so onViewClicked can tell the two kinds of action apart.
     */
    public static final String UPLOAD_DOCUMENTS = "upload_documents";
    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.tv_policy_status)
    TextView mTvPolicyStatus;
    @BindView(R.id.tv_1)
    TextView mTv1;
    @BindView(R.id.tv_policy_no)
    TextView mTvPolicyNo;
    @BindView(R.id.tv_2)
    TextView mTv2;
    @BindView(R.id.tv_validate)
    TextView mTvValidate;
    @BindView(R.id.tv_policy_name)
    TextView mTvPolicyName;
    @BindView(R.id.tv_insurance_repertoire)
    TextView mTvInsuranceRepertoire;
    @BindView(R.id.tv_coverage_amount)
    TextView mTvCoverageAmount;
    @BindView(R.id.tv_insurance_charge)
    TextView mTvInsuranceCharge;
    @BindView(R.id.tv_policy_period)
    TextView mTvPolicyPeriod;
    @BindView(R.id.tv_payment_years)
    TextView mTvPaymentYears;
    @BindView(R.id.tv_insured_name)
    TextView mTvInsuredName;
    @BindView(R.id.tv_insurer_gender)
    TextView mTvInsurerGender;
    @BindView(R.id.tv_insurer)
    TextView mTvInsurer;
    @BindView(R.id.tv_insurer_date_birth)
    TextView mTvInsurerDateBirth;
    @BindView(R.id.tv_insurer_certificate_type)
    TextView mTvInsurerCertificateType;
    @BindView(R.id.tv_insurer_stature)
    TextView mTvInsurerStature;
    @BindView(R.id.tv_insurer_certificate_num)
    TextView mTvInsurerCertificateNum;
    @BindView(R.id.tv_insurer_avoirdupois)
    TextView mTvInsurerAvoirdupois;
    @BindView(R.id.tv_50)
    TextView mTv50;
    @BindView(R.id.tv_51)
    TextView mTv51;
    @BindView(R.id.tv_applicant)
    TextView mTvApplicant;
    @BindView(R.id.tv_applicant_gender)
    TextView mTvApplicantGender;
    @BindView(R.id.tv_applicant_date_birth)
    TextView mTvApplicantDateBirth;
    @BindView(R.id.tv_applicant_certificate_type)
    TextView mTvApplicantCertificateType;
    @BindView(R.id.tv_applicant_stature)
    TextView mTvApplicantStature;
    @BindView(R.id.tv_applicant_certificate_num)
    TextView mTvApplicantCertificateNum;
    @BindView(R.id.tv_applicant_avoirdupois)
    TextView mTvApplicantAvoirdupois;
    @BindView(R.id.tv_52)
    TextView mTv52;
    @BindView(R.id.tv_53)
    TextView mTv53;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bank_account)
    TextView mTvBankAccount;
    @BindView(R.id.tv_order_hint)
    TextView mTvOrderHint;
    @BindView(R.id.btn_pay_return_visit)
    Button mBtnPayReturnVisit;
    @BindView(R.id.btn_multifunction)
    Button mBtnMultifunction;
    @BindView(R.id.btn_cancel_policy)
    View cancelPolicyBtn;
    @BindView(R.id.rl_payment_info)
    View mRlPaymentInfo;
    @BindView(R.id.view_payment_info_divider)
    View mViewPaymentInfoDivider;
    @BindView(R.id.tv_insurance)
    TextView tv_insurance;
    @BindView(R.id.tv_insurance_display)
    TextView tv_insurance_display;
    @BindView(R.id.tv_renewals)
    TextView tv_renewals;
    @BindView(R.id.tv_renewals_display)
    TextView tv_renewals_display;
    /**
     * Order number and print number come from the contract info in the latest response and are
     * appended to the web page URLs built by the click handlers.
     */
    private String mOrderNo;
    private String mPrtNo;
    /**
     * Risk type from the response; setInsuredInfo shows the social security and renewal rows only
     * when it equals "3".
     */
    private String riskType;
    /**
     * Pay-time message from the server; when it is non-empty, setOrderHint shows it in place of
     * the status-specific hint resource.
     */
    private String mOrderPayTimeMsg;

    /**
     * Value of the SYS_IS_SHOW_HUIFANG config entry; only "1" lets the return-visit button appear
     * for status "8".
     */
    private String mSysValue;
    private boolean mVisitFlag;
    private PolicyRequest mRequest;
    private int mProductId;
    private String mAntiMoneyFlag;
    private String mAntiMoneyResult;
    /**
     * Last status code seen by setPolicyStatus, passed as the status parameter when documents are
     * uploaded.
     */
    private String mOrderStatus;

    /**
     * Fails fast on a null request before building the Intent, so init can read the parcelable
     * extra without a null check.
     */
    @NonNull
    public static Intent makeIntent(Context context, @NonNull PolicyRequest request) {
        Preconditions.checkNotNull(request);
        Intent intent = new Intent(context, PolicyDetailsActivity.class);
        intent.putExtra(EXTRA_POLICY_REQUEST, request);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied before the layout is set.
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_policy_details);
        // Binding must follow setContentView so the @BindView fields exist; init and every later
        // view access rely on it.
        ButterKnife.bind(this);
        mToolbarTitle.setText(R.string.policy_details);
        init();
    }

    @Override
    protected PolicyDetailsPresenter createPresenter() {
        return new PolicyDetailsPresenter(this);
    }

    /**
     * Reads the request once per creation. Without the parcelable extra, a new PolicyRequest is
     * built with only orderNo filled from the "order_no" extra, so fields such as contNo keep
     * their defaults. That matters for the cancel-policy confirmation.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_POLICY_REQUEST)) {
            mRequest = intent.getParcelableExtra(EXTRA_POLICY_REQUEST);
        } else {
            String orderNo = intent.getStringExtra("order_no");
            mRequest = new PolicyRequest();
            mRequest.orderNo = orderNo;
        }
        getSystemConfig();
    }

    /**
     * 获取是否显示电话回访
     */
    private void getSystemConfig() {
        // Scans the application's cached system config. There is no break, so if the key occurs
        // twice the last value wins. With no config, mSysValue stays null and the return-visit
        // button never shows.
        List<GlobalConfigModel.DataBean> systemConfig = ((MpApplication) getApplication()).getSystemConfig();
        if (systemConfig != null && systemConfig.size() > 0) {
            for (GlobalConfigModel.DataBean dataBean : systemConfig) {
                if (TextUtils.equals("SYS_IS_SHOW_HUIFANG", dataBean.getSysKey())) {
                    mSysValue = dataBean.getSysValue();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from a payment or upload page
        // reloads the status and buttons; the two presenter calls are issued independently.
        mvpPresenter.getPolicyDetail(mRequest);
        mvpPresenter.canCancelPolicy(mRequest);
    }

    @Override
    public void onResponse(PolicyDetailsModel model) {
        // Flags are stored before the sections are filled because setPolicyStatus, reached through
        // setInsuredInfo, reads mVisitFlag, mAntiMoneyFlag, mAntiMoneyResult and mOrderPayTimeMsg;
        // reordering these lines would make it use the previous response's values.
        PolicyDetailsModel.DataBean dataBean = model.getData();
        mVisitFlag = dataBean.isVisitFlag();//电话回访的值
        riskType = dataBean.getRiskType();
        mProductId = dataBean.getProductId();
        mAntiMoneyFlag = dataBean.getAntiMoneyFlag();
        mAntiMoneyResult = dataBean.getAntiMoneyResult();
        mOrderPayTimeMsg = dataBean.getOrderPayTimeMsg();

        // The insured section also sets the order status, order and print numbers, bank details
        // and buttons, because those come from the first insured person's contract info.
        setInsuredInfo(dataBean.getInsuredInfoList());//被保人信息

        setAppntInfo(dataBean.getAppntInfo());//投保人信息
    }

    /**
     * A null applicant leaves the whole applicant section unchanged. The ID number is masked by
     * InfoDesensitization before display, and the ID type is mapped through identificationType.
     */
    private void setAppntInfo(PolicyDetailsModel.DataBean.AppntInfoBean appntInfo) {
        if (appntInfo != null) {
            String name = appntInfo.getName();
            mTvApplicant.setText(name);
            String identificationType = identificationType(appntInfo.getIdType());
            mTvApplicantCertificateType.setText(identificationType);
            String idNum = InfoDesensitization.IdNumDesensitization(appntInfo.getIdNo());
            mTvApplicantCertificateNum.setText(idNum);
            String sexJudgment = sexJudgment(appntInfo.getSex());
            mTvApplicantGender.setText(sexJudgment);
            String dateBirth = appntInfo.getBirthday();
            mTvApplicantDateBirth.setText(dateBirth);

            // The phone number is written only when communication info is present; otherwise the
            // view keeps its previous text.
            PolicyDetailsModel.DataBean.AppntInfoBean.CommunicationInfoBean communicationInfo = appntInfo.getCommunicationInfo();
            if (communicationInfo != null) {
                String mobile = communicationInfo.getMobile();
                mTvPhone.setText(mobile);
            }
            // Height and weight rows, with their labels mTv52 and mTv53, become visible only for a
            // positive parsed value. For example, a stature of "172" is formatted into the
            // pd_stature_cm string with 172, while zero or below leaves the row untouched.
            int stature = StringUtil.strToNumber(appntInfo.getStature());
            if (stature > 0) {
                String statureText = String.format(getString(R.string.pd_stature_cm), stature);
                mTvApplicantStature.setVisibility(View.VISIBLE);
                mTvApplicantStature.setText(statureText);
                mTv52.setVisibility(View.VISIBLE);
            }
            int avoirdupois = StringUtil.strToNumber(appntInfo.getAvoirdupois());
            if (avoirdupois > 0) {
                String avoirdupoisText = String.format(getString(R.string.pd_avoirdupois_kg), avoirdupois);
                mTvApplicantAvoirdupois.setVisibility(View.VISIBLE);
                mTvApplicantAvoirdupois.setText(avoirdupoisText);
                mTv53.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the first insured person and that person's first risk are displayed, but the premium
     * sums every risk in the list. An empty or null list leaves every insured field unchanged.
     */
    private void setInsuredInfo(List<PolicyDetailsModel.DataBean.InsuredInfoListBean> insuredInfoList) {
        if (insuredInfoList != null && insuredInfoList.size() > 0) {
            PolicyDetailsModel.DataBean.InsuredInfoListBean insuredInfoListBean = insuredInfoList.get(0);
            if (insuredInfoListBean != null) {

                List<PolicyDetailsModel.DataBean.InsuredInfoListBean.RiskInfoListBean> riskInfoList = insuredInfoListBean.getRiskInfoList();
                String socialSecurityFlag = insuredInfoListBean.getSocialSecurityFlag();
                if (riskInfoList != null && riskInfoList.size() > 0) {
                    PolicyDetailsModel.DataBean.InsuredInfoListBean.RiskInfoListBean riskInfoListBean = riskInfoList.get(0);
                    if (riskInfoListBean != null) {
                        String riskName = riskInfoListBean.getRiskName();
                        mTvPolicyName.setText(riskName);
                        mTvInsuranceRepertoire.setText(riskName);
                        // The renewal flag is untyped, so it is compared by its string form: "Y"
                        // shows yes, and any other non-null value shows no.
                        Object renewals = riskInfoListBean.getRenewFlag();

                        // Risk type "3" reveals the social security and renewal rows; any other
                        // type hides all four views, including the renewal row that a null flag
                        // would otherwise leave as it was.
                        if ("3".equals(riskType)) {
                            tv_insurance.setVisibility(View.VISIBLE);
                            tv_insurance_display.setVisibility(View.VISIBLE);
                            if (renewals != null) {
                                tv_renewals.setVisibility(View.VISIBLE);
                                tv_renewals_display.setVisibility(View.VISIBLE);
                                //转化 是否续保
                                if ("Y".equals(renewals.toString())) {
                                    tv_renewals_display.setText("是");
                                } else {
                                    tv_renewals_display.setText("否");
                                }
                            }
                            //转化 是否缴纳社保
                            if ("0".equals(socialSecurityFlag)) {
                                tv_insurance_display.setText("是");
                            } else if ("1".equals(socialSecurityFlag)) {
                                tv_insurance_display.setText("否");
                            }
                        } else {
                            tv_insurance.setVisibility(View.GONE);
                            tv_insurance_display.setVisibility(View.GONE);
                            tv_renewals.setVisibility(View.GONE);
                            tv_renewals_display.setVisibility(View.GONE);
                        }
                        String coverageAmount = riskInfoListBean.getAmnt();
                        mTvCoverageAmount.setText(coverageAmount);

                        String paymentYears = riskInfoListBean.getPayEndYearDesc();
                        mTvPaymentYears.setText(paymentYears);

                        String insuYearDesc = riskInfoListBean.getInsuYearDesc();
                        mTvPolicyPeriod.setText(insuYearDesc);
                    }

                    // Premiums are added as integers, and only strings that StringUtil.isNumeric
                    // accepts are counted. For example, prems "120", "80" and null give 200, shown
                    // as ¥200.
                    int insuranceCharge = 0;
                    for (PolicyDetailsModel.DataBean.InsuredInfoListBean.RiskInfoListBean risk : riskInfoList) {
                        if (risk != null && StringUtil.isNumeric(risk.getPrem())) {
                            insuranceCharge += Integer.parseInt(risk.getPrem());
                        }
                    }
                    String prem = "¥" + insuranceCharge;
                    mTvInsuranceCharge.setText(prem);
                }
                String insuredName = insuredInfoListBean.getName();
                mTvInsuredName.setText(insuredName);
                // The insured name fills both the summary field and the insured section.
                mTvInsurer.setText(insuredName);

                String identificationType = identificationType(insuredInfoListBean.getIdType());
                mTvInsurerCertificateType.setText(identificationType);

                String insuredIdNum = InfoDesensitization.IdNumDesensitization(insuredInfoListBean.getIdNo());
                mTvInsurerCertificateNum.setText(insuredIdNum);

                String insuredSex = sexJudgment(insuredInfoListBean.getSex());
                mTvInsurerGender.setText(insuredSex);

                String insuredBirthday = insuredInfoListBean.getBirthday();
                mTvInsurerDateBirth.setText(insuredBirthday);
                // Without contract info, setPolicyStatus does not run, so there is no status text
                // or action button and the order and print numbers stay as they were.
                PolicyDetailsModel.DataBean.InsuredInfoListBean.ContInfoBean contInfo = insuredInfoListBean.getContInfo();
                if (contInfo != null) {
                    mOrderNo = contInfo.getOrderNo();
                    mPrtNo = contInfo.getPrtNo();
                    setPolicyStatus(contInfo);
                }

                // Charge info is read only through contract info, so bank name and account appear
                // only when both are present.
                PolicyDetailsModel.DataBean.InsuredInfoListBean.ContInfoBean.ChargeInfoBean chargeInfo = contInfo != null ? contInfo.getChargeInfo() : null;
                if (chargeInfo != null) {
                    setBankName(chargeInfo.getBankCode());
                    String bankAccNo = chargeInfo.getBankAccNo();
                    mTvBankAccount.setText(bankAccNo);
                }

                // Same positive-value rule as the applicant: the rows and the labels mTv50 and
                // mTv51 show only for a height or weight above zero.
                int stature = StringUtil.strToNumber(insuredInfoListBean.getStature());
                if (stature > 0) {
                    String statureText = String.format(getString(R.string.pd_stature_cm), stature);
                    mTvInsurerStature.setVisibility(View.VISIBLE);
                    mTvInsurerStature.setText(statureText);
                    mTv50.setVisibility(View.VISIBLE);
                }
                int avoirdupois = StringUtil.strToNumber(insuredInfoListBean.getAvoirdupois());
                if (avoirdupois > 0) {
                    String avoirdupoisText = String.format(getString(R.string.pd_avoirdupois_kg), avoirdupois);
                    mTvInsurerAvoirdupois.setVisibility(View.VISIBLE);
                    mTvInsurerAvoirdupois.setText(avoirdupoisText);
                    mTv51.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps status codes "0" to "10" to a label, a colour and at most one action. Where a button is
     * offered, its tag is set to the status string so onViewClicked knows which action to take.
     * Statuses "3" and "5" hand the button and hint to antiMoney, and unknown codes leave the
     * views untouched.
     */
    private void setPolicyStatus(PolicyDetailsModel.DataBean.InsuredInfoListBean.ContInfoBean contInfo) {
        mOrderStatus = contInfo.getStatus();
        if (TextUtils.equals("0", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_not_submitted);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.app_E10312));
        } else if (TextUtils.equals("1", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_insure_against_failure);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.black_title_text));
        } else if (TextUtils.equals("2", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_since_nuclear_failure);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.black_title_text));
            // For status "2", the manual-approval button appears only for the ONLINE sub sale
            // mode; other modes get no button.
            if (TextUtils.equals("ONLINE", contInfo.getSubSaleMode())) {//在线投保显示转人工核保，其他不显示任何按钮
                mBtnMultifunction.setVisibility(View.VISIBLE);
                mBtnMultifunction.setText(R.string.pd_convert_manual_approval);
                mBtnMultifunction.setTag(mOrderStatus);
            }
        } else if (TextUtils.equals("3", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_since_nuclear_success);
            // Status "3" uses the "since nuclear success" hint, which antiMoney shows only when
            // documents are not required or the check found nothing.
            antiMoney(contInfo, mOrderStatus, R.string.cue_words_since_nuclear_success);
        } else if (TextUtils.equals("4", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_switch_to_manual_underwriting_failed);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.black_title_text));
        } else if (TextUtils.equals("5", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_switch_to_manual_underwriting_success);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.app_E10312));
            antiMoney(contInfo, mOrderStatus, R.string.cue_words_manual_approval);
        } else if (TextUtils.equals("6", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_underwriting_failure);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.black_title_text));
            // For status "6", the hint is shown for every sale mode, but the continue-pay button
            // is shown only for ONLINE.
            mTvOrderHint.setVisibility(View.VISIBLE);
            setOrderHint(R.string.cue_words_continue_pay);
            if (TextUtils.equals("ONLINE", contInfo.getSubSaleMode())) {//在线投保显示继续支付按钮，其他不显示任何按钮
                mBtnMultifunction.setVisibility(View.VISIBLE);
                mBtnMultifunction.setText(R.string.pd_continue_pay);
                mBtnMultifunction.setTag(mOrderStatus);
            }
        } else if (TextUtils.equals("7", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_underwriting);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.black_title_text));
        } else if (TextUtils.equals("8", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_underwriting_success);
            // Status "8" reveals the policy number and effective date and hides the multifunction
            // button. It also shows the payment info block, which no other branch touches.
            String contNo = contInfo.getContNo();
            mTv1.setVisibility(View.VISIBLE);
            mTvPolicyNo.setVisibility(View.VISIBLE);
            mTvPolicyNo.setText(contNo);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.app_E10312));
            mTv2.setVisibility(View.VISIBLE);
            mTvValidate.setVisibility(View.VISIBLE);
            mTvValidate.setText(contInfo.getCvalidate());
            mBtnMultifunction.setVisibility(View.GONE);
            // The return-visit button needs all three conditions: the config value "1", ONLINE
            // sale mode and the server's visit flag.
            if (TextUtils.equals("1", mSysValue) && TextUtils.equals("ONLINE", contInfo.getSubSaleMode()) && mVisitFlag) {//同时满足；1、 可显示电话回访按钮的 2、在线投保 3、电话回访标志为真
                mBtnPayReturnVisit.setVisibility(View.VISIBLE);
            } else {
                mBtnPayReturnVisit.setVisibility(View.GONE);
            }
            mRlPaymentInfo.setVisibility(View.VISIBLE);
            mViewPaymentInfoDivider.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("9", mOrderStatus)) {
            // Statuses "9" and "10" offer their button for every sale mode, unlike statuses "2",
            // "3", "5" and "6".
            mTvPolicyStatus.setText(R.string.p_already_cancellations);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.app_FE9907));
            //显示重新购买
            mBtnMultifunction.setVisibility(View.VISIBLE);
            mBtnMultifunction.setText(R.string.pd_repurchase);
            mBtnMultifunction.setTag(mOrderStatus);
        } else if (TextUtils.equals("10", mOrderStatus)) {
            mTvPolicyStatus.setText(R.string.p_terminated);
            mTvPolicyStatus.setTextColor(ContextCompat.getColor(this, R.color.app_FE9907));
            //显示绕道
            mBtnMultifunction.setVisibility(View.VISIBLE);
            mBtnMultifunction.setText(R.string.pd_go_around);
            mBtnMultifunction.setTag(mOrderStatus);
        }
    }

    /**
     * 处理反洗钱信息
     */
    private void antiMoney(PolicyDetailsModel.DataBean.InsuredInfoListBean.ContInfoBean contInfo, String orderStatus, @StringRes int hintResId) {
        // Only ONLINE orders get a button or hint here. With the anti-money flag "Y", result "0"
        // or "3" tags the button UPLOAD_DOCUMENTS, "1" hides it, and "2" behaves as if no check
        // were needed. The pay button appears only when orderStatus is "3", so status "5" ends
        // with the button hidden.
        if (TextUtils.equals("ONLINE", contInfo.getSubSaleMode())) {//在线投保处理，其他不显示任何按钮
            if (TextUtils.equals("Y", mAntiMoneyFlag)) {//需要反洗钱
                if (TextUtils.equals("0", mAntiMoneyResult)) {//未上传证件
                    mBtnMultifunction.setVisibility(View.VISIBLE);
                    mBtnMultifunction.setText(R.string.pd_upload_documents);
                    mBtnMultifunction.setTag(UPLOAD_DOCUMENTS);
                    setOrderHint(R.string.cue_words_upload_documents);
                } else if (TextUtils.equals("1", mAntiMoneyResult)) {//涉案审核中
                    mBtnMultifunction.setVisibility(View.GONE);
                    setOrderHint(R.string.cue_words_under_review);
                } else if (TextUtils.equals("2", mAntiMoneyResult)) {//无涉案
                    if (TextUtils.equals("3", orderStatus)) {//如果是过了核保
                        mBtnMultifunction.setVisibility(View.VISIBLE);
                        mBtnMultifunction.setText(R.string.pd_to_pay);
                        mBtnMultifunction.setTag(orderStatus);
                    } else {
                        mBtnMultifunction.setVisibility(View.GONE);
                    }
                    setOrderHint(hintResId);
                } else if (TextUtils.equals("3", mAntiMoneyResult)) {//涉案审核不通过
                    mBtnMultifunction.setVisibility(View.VISIBLE);
                    mBtnMultifunction.setText(R.string.pd_upload_documents);
                    mBtnMultifunction.setTag(UPLOAD_DOCUMENTS);
                    setOrderHint(R.string.cue_words_upload_again);
                }
            } else {//不需要反洗钱
                if (TextUtils.equals("3", orderStatus)) {//如果是过了核保
                    mBtnMultifunction.setVisibility(View.VISIBLE);
                    mBtnMultifunction.setText(R.string.pd_to_pay);
                    mBtnMultifunction.setTag(orderStatus);
                } else {
                    mBtnMultifunction.setVisibility(View.GONE);
                }
                setOrderHint(hintResId);
            }
            // The hint view is made visible for every ONLINE order, even when the result code
            // matches none of "0" to "3" and no hint text was set.
            mTvOrderHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A server-supplied pay-time message wins over the resource. If mOrderPayTimeMsg is null or
     * empty, the given resource text is shown instead.
     */
    private void setOrderHint(@StringRes int resId) {
        if (TextUtils.isEmpty(mOrderPayTimeMsg)) {
            mTvOrderHint.setText(resId);
        } else {
            mTvOrderHint.setText(mOrderPayTimeMsg);
        }
    }

    /**
     * Codes are compared as exact strings, so "1" does not match "01"; an unmatched or null code
     * leaves the bank name text unchanged.
     */
    private void setBankName(String bankCode) {
        if (TextUtils.equals("01", bankCode)) {//工商银行
            mTvBankName.setText(R.string.bank_icbc);
        } else if (TextUtils.equals("02", bankCode)) {//农业银行
            mTvBankName.setText(R.string.bank_abc);
        } else if (TextUtils.equals("03", bankCode)) {//中国银行
            mTvBankName.setText(R.string.bank_bc);
        } else if (TextUtils.equals("04", bankCode)) {//建设银行
            mTvBankName.setText(R.string.bank_ccb);
        } else if (TextUtils.equals("05", bankCode)) {//交通银行
            mTvBankName.setText(R.string.bank_of_communications);
        } else if (TextUtils.equals("06", bankCode)) {//光大银行
            mTvBankName.setText(R.string.bank_ceb);
        } else if (TextUtils.equals("07", bankCode)) {//招商银行
            mTvBankName.setText(R.string.bank_cmb);
        } else if (TextUtils.equals("09", bankCode)) {//邮政储蓄
            mTvBankName.setText(R.string.bank_psbc);
        } else if (TextUtils.equals("12", bankCode)) {//中信银行
            mTvBankName.setText(R.string.bank_citic);
        } else if (TextUtils.equals("14", bankCode)) {//广东发展银行/广发银行
            mTvBankName.setText(R.string.bank_gd);
        } else if (TextUtils.equals("17", bankCode)) {
            mTvBankName.setText(R.string.bank_cib);
        }
    }

    /**
     * 性别判断
     */
    private String sexJudgment(String sex) {
        // "0" maps to the man string and "1" to the woman string; anything else, including null,
        // gives unknown.
        if (TextUtils.equals("0", sex)) {
            return getString(R.string.man);
        } else if (TextUtils.equals("1", sex)) {
            return getString(R.string.woman);
        }
        return getString(R.string.unknown);
    }

    /**
     * 证件类型判断
     */
    private String identificationType(String idType) {
        // Builds the resource name from the raw type, so idType "2" looks up id_type_2.
        // getIdentifier returns 0 for a missing name, getString(0) then throws
        // Resources.NotFoundException, and the catch turns that into the unknown string.
        String materialIdType = "";
        try {
            Resources resources = getResources();
            materialIdType = resources.getString(resources.getIdentifier("id_type_" + idType, "string", getPackageName()));
        } catch (Resources.NotFoundException e) {
            materialIdType = getString(R.string.unknown);
        }
        return materialIdType;
    }

    @Override
    public void onError(String message) {
        // Errors from the presenter are only shown as a toast; the views keep whatever the last
        // successful response set.
        toastShow(message);
    }

    @OnClick({R.id.toolbar_iv_left, R.id.btn_pay_return_visit, R.id.btn_multifunction, R.id.btn_cancel_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.btn_pay_return_visit:
                // The dialog gets the presenter and the current order number so it can act on this
                // order.
                PayReturnVisitDialog payReturnVisitDialog = new PayReturnVisitDialog(getBContext(), mvpPresenter, mOrderNo);
                payReturnVisitDialog.show();
                break;
            case R.id.btn_multifunction:
                // The tag set by setPolicyStatus or antiMoney picks the action. A button that was
                // never configured has a null tag, so no branch runs.
                String status = (String) view.getTag();
                if (TextUtils.equals("2", status)) {
                    //转人工核保
                    convertManualApproval(status);
                } else if (TextUtils.equals("3", status)) {
                    // Statuses "3" and "6" both go through policyPay with the same page. The "6"
                    // prefix adds one extra query parameter before the order number.
                    String url = "https://portal.example/product/AgainOrderPayment.html?orderNo=";
                    policyPay(url);
                } else if (TextUtils.equals("6", status)) {
                    String url = "https://portal.example/product/AgainOrderPayment.html?frompage=failcash&orderNo=";
                    policyPay(url);
                } else if (TextUtils.equals("9", status)) {
                    //重新购买
                    String url = "https://portal.example/product/Detail.html?product_id=" + mProductId;
                    Intent intent = new Intent(getBContext(), WebViewActivity.class);
                    intent.putExtra("args", url);
                    startActivity(intent);
                } else if (TextUtils.equals("10", status)) {
                    //保单到期 去绕道
                    Intent toNew = new Intent(this, MainActivity.class);
                    toNew.putExtra("select_tab", 0);
                    startActivity(toNew);
                } else if (TextUtils.equals(UPLOAD_DOCUMENTS, status)) {//跳转上传证件
                    // The stored status, "3" or "5", is passed rather than the tag, because the
                    // tag here is UPLOAD_DOCUMENTS.
                    uploadDocuments(mOrderStatus);
                }
                break;
            case R.id.btn_cancel_policy:
                AlertDialog builder = new AlertDialog(PolicyDetailsActivity.this)
                        .builder()
                        .setTitle(getString(R.string.pd_cancel_policy_dialog_title))
                        .setMsg(getString(R.string.pd_cancel_policy_dialog_msg))
                        .setPositiveButton(getString(R.string.notarize), v -> {
                            // Confirming requires a non-empty contNo on the request. A request
                            // built from the bare order_no extra never sets it.
                            Preconditions.checkArgument(!TextUtils.isEmpty(mRequest.contNo));
                            startActivity(WebViewActivity.makeIntent(PolicyDetailsActivity.this,
                                    String.format("https://portal.example/preservation/cancelpolicy/PolicyCancelDetail.html?contNo=%s", mRequest.contNo)));
                        })
                        .setNegativeButton(getString(R.string.cancel), v -> {
                            //do nothing
                        });
                builder.show();
                break;
        }
    }

    /**
     * Shows or hides the cancel-policy button.
     */
    public void setPolicyCancellationVisible(boolean visible) {
        cancelPolicyBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void uploadDocuments(String status) {
        // Order number, print number and status are concatenated directly into the query string of
        // the upload page.
        String url = "https://portal.example/product/UploadIDcard.html?orderNo=" + mOrderNo + "&prtNo=" + mPrtNo + "&status=" + status;
        Intent intent = new Intent(getBContext(), WebViewActivity.class);
        intent.putExtra("args", url);
        startActivity(intent);
    }

    private void convertManualApproval(String status) {
        // Builds the manual-approval page URL the same way as uploadDocuments, with the tag status
        // "2" as the status.
        String url = "https://portal.example/product/ArtificialConfirm.html?orderNo="
                + mOrderNo + "&prtNo=" + mPrtNo + "&status=" + status;
        Intent intent = new Intent(getBContext(), WebViewActivity.class);
        intent.putExtra("args", url);
        startActivity(intent);
    }

    /**
     * Appends mOrderNo to the given prefix and marks the WebViewActivity intent with source_tab
     * 100.
     */
    private void policyPay(String url) {
        url = url + mOrderNo;
        Intent intent = new Intent(PolicyDetailsActivity.this, WebViewActivity.class);
        intent.putExtra("args", url);
        intent.putExtra("source_tab", 100);
        startActivity(intent);
    }
}
