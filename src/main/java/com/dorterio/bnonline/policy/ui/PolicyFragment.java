/*
 * Shows one tab of the user's policy list, filtered by a status string passed through newInstance,
 * and fills a RecyclerView through PolicyAdapter with data loaded by PolicyListPresenter. Loading
 * waits for two conditions: isInit, set once the view is inflated and bound, and the user-visible
 * hint. The request therefore runs from setUserVisibleHint or onResume only when both hold.
 * onResponse switches visibility among the list panel, the empty page and the ID-not-bound prompt.
 * Clicks from the adapter listeners and from ButterKnife bindings open detail screens, web pages
 * or other tabs, looking rows up by position in mPolicyInfoList, the same list the adapter
 * displays.
 */
package com.dorterio.bnonline.policy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.dorterio.bnonline.person.activity.CertificationActivity;
import com.dorterio.bnonline.policy.adapter.PolicyAdapter;
import com.dorterio.bnonline.policy.model.PolicyListModel;
import com.dorterio.bnonline.policy.presenter.PolicyListPresenter;
import com.dorterio.bnonline.product.view.ProductActivity;
import com.dorterio.bnonline.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PolicyFragment extends MvpFragment<PolicyListPresenter, PolicyListModel> implements PolicyAdapter.OnItemClickListener, PolicyAdapter.OnSingleViewClickListener {

    Unbinder unbinder;
    @BindView(R.id.rv_policy)
    RecyclerView mRvPolicy;
    @BindView(R.id.ll_policy_list)
    LinearLayout mLlPolicyList;
    @BindView(R.id.iv_hint)
    ImageView mIvHint;
    /**
     * Inflated only on the first onCreateView and reused after that, while views are bound again
     * on every call.
     */
    private View mView;

    /**
     * 在View可见时是否已进行数据初始化，配合onResume()使用
     */
    protected boolean isInit = false;

    @BindView(R.id.btn_immediate_pick)
    Button mBtnImmediatePick;
    @BindView(R.id.btn_help_me_pick_security)
    Button mBtnHelpMePickSecurity;
    @BindView(R.id.ll_policy_empty_page)
    LinearLayout mLlPolicyEmptyPage;

    /**
     * The list instance handed to PolicyAdapter in initView; it is cleared and refilled in place
     * so the adapter sees new data, and every click handler indexes into it by adapter position.
     */
    private List<PolicyListModel.PolicyListBean.PolicyInfoListBean> mPolicyInfoList;
    private PolicyAdapter mPolicyAdapter;
    /**
     * Read from the arguments on each request; "0" also turns on the unpaid-count badge, and
     * displayEmptyPage chooses its image from this value.
     */
    private String mStatus;
    @BindView(R.id.tv_did_not_pay_num)
    TextView mTvDidNotPayNum;
    private DividerItemDecoration mDividerItemDecoration;
    /**
     * Set only when the host is MyPolicyActivity; otherwise it stays null and clicking the unpaid
     * badge does nothing.
     */
    private MyPolicyActivity mMyPolicyActivity;
    @BindView(R.id.btn_certification_immediately)
    Button mBtnCertificationImmediately;
    @BindView(R.id.ll_not_bound_id_card)
    LinearLayout mLlNotBoundIdCard;

    /**
     * The status is stored under "args", the key isRequestData reads back; a fragment created
     * without these arguments never requests data.
     */
    public static PolicyFragment newInstance(String status) {
        PolicyFragment fragment = new PolicyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_policy, container, false);
        }
        // Runs on every onCreateView, even when mView is reused, and pairs with unbinder.unbind()
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);
        initView();
        // Set only after initView has built the adapter, so isRequestData can never deliver a
        // response to a fragment that has no adapter yet.
        isInit = true;
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists; isInit is still false then, so the load waits
        // until onResume or a later visibility change.
        super.setUserVisibleHint(isVisibleToUser);
        isRequestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRequestData();
    }

    /**
     * Runs on every qualifying resume or visibility change, so the list is fetched again each time
     * the tab is shown rather than cached.
     */
    private void isRequestData() {
        if (isInit && getUserVisibleHint()) {
            // Builds a fresh presenter when none exists or when its view reference has been
            // dropped.
            if (mvpPresenter == null || mvpPresenter.mvpView == null) {
                mvpPresenter = createPresenter();
            }

            Bundle args = getArguments();
            // Without arguments mStatus stays null and no request is made.
            if (args != null) {
                mStatus = args.getString("args");
                mvpPresenter.getPolicyList(mStatus);
            }
        }
    }

    private void initView() {
        // Passed to PolicyAdapter; it stays null unless the host activity is MyPolicyActivity.
        String sysValue = null;
        if (getActivity() instanceof MyPolicyActivity) {
            mMyPolicyActivity = ((MyPolicyActivity) (getActivity()));
            sysValue = mMyPolicyActivity.mSysValue;

        }
        mPolicyInfoList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBContext());
        mRvPolicy.setLayoutManager(layoutManager);

        mDividerItemDecoration = new DividerItemDecoration(getBContext(),
                DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getBContext(), R.drawable.shape_recycler_item_divider);
        if (drawable != null) {
            mDividerItemDecoration.setDrawable(drawable);
        }
        // initView adds a decoration on each onCreateView, which is why onDestroyView removes it
        // again.
        mRvPolicy.addItemDecoration(mDividerItemDecoration);

        mPolicyAdapter = new PolicyAdapter(getBContext(), mPolicyInfoList, sysValue);
        mRvPolicy.setAdapter(mPolicyAdapter);
        mPolicyAdapter.setOnItemClickListener(this);
        mPolicyAdapter.setOnSingleViewClickListener(this);
    }

    @Override
    protected PolicyListPresenter createPresenter() {
        return new PolicyListPresenter(this);
    }

    @Override
    public void onResponse(PolicyListModel policyListModel) {
        // Bound views are nulled by unbind, so a response that arrives after onDestroyView is
        // dropped here.
        if (mRvPolicy == null || mPolicyAdapter == null) {
            return;
        }

        PolicyListModel.PolicyListBean policyListBean = policyListModel.getData();
        if (policyListModel.isSuccess() && policyListBean != null) {
            mLlNotBoundIdCard.setVisibility(View.GONE);
            List<PolicyListModel.PolicyListBean.PolicyInfoListBean> policyInfoList = policyListModel.getData().getPolicyInfoList();
            // Cleared before the size check so new results replace the previous ones rather than
            // appending to them.
            mPolicyInfoList.clear();
            if (policyInfoList != null && policyInfoList.size() > 0) {
                mPolicyInfoList.addAll(policyInfoList);
                // An earlier empty, error or uncertified panel hid the list: show it again.
                mLlPolicyList.setVisibility(View.VISIBLE);
                mLlPolicyEmptyPage.setVisibility(View.GONE);
                mPolicyAdapter.notifyDataSetChanged();
                // Only the tab created with status "0" shows the unpaid badge.
                if (TextUtils.equals("0", mStatus)) {
                    showDidNotPayNum();
                }
            } else {
                displayEmptyPage();
            }
        } else {
            // Result code "SYS_ERROR_005" switches to the ID-not-bound prompt and toasts the
            // server message; every other failure goes through onError to the empty page.
            if (TextUtils.equals("SYS_ERROR_005", policyListModel.resultCode)) {
                goCertification();
                toastShow(policyListModel.resultMsg);
            } else {
                onError(policyListModel.resultMsg);
            }
        }

    }

    private void goCertification() {
        mLlPolicyList.setVisibility(View.GONE);
        mLlNotBoundIdCard.setVisibility(View.VISIBLE);
    }

    /**
     * Counts online rows with status "3" and rows of any sale mode with status "6". For example,
     * rows (ONLINE,"3"), (OFFLINE,"3") and (OFFLINE,"6") give a count of 2, which is formatted
     * into did_not_pay_num.
     */
    private void showDidNotPayNum() {
        int count = 0;
        for (PolicyListModel.PolicyListBean.PolicyInfoListBean data : mPolicyInfoList) {
            String subSaleMode = data.getSubSaleMode();
            String status = data.getStatus();
            if ((TextUtils.equals("ONLINE", subSaleMode) && TextUtils.equals("3", status)) || TextUtils.equals("6", status)) {
                count++;
            }
        }
        if (count > 0) {
            String numContent = String.format(getString(R.string.did_not_pay_num), count);
            mTvDidNotPayNum.setVisibility(View.VISIBLE);
            mTvDidNotPayNum.setText(numContent);
        } else {
            mTvDidNotPayNum.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and chooses a hint image from mStatus: "0" and "1" share one image. Any other
     * status leaves the image as it was.
     */
    private void displayEmptyPage() {
        mLlPolicyList.setVisibility(View.GONE);
        mLlPolicyEmptyPage.setVisibility(View.VISIBLE);

        if (TextUtils.equals("0", mStatus) || TextUtils.equals("1", mStatus)) {//保障中
            mIvHint.setImageResource(R.mipmap.ep_guarantee);
        } else if (TextUtils.equals("2", mStatus)) {//待付款
            mIvHint.setImageResource(R.mipmap.ep_unpaid);
        } else if (TextUtils.equals("3", mStatus)) {//失效
            mIvHint.setImageResource(R.mipmap.ep_lost_efficacy);
        }

    }

    /**
     * Failures reuse the empty page and add a toast with the message.
     */
    @Override
    public void onError(String errorMsg) {
        displayEmptyPage();
        toastShow(errorMsg);
    }

    @Override
    public void onItemClick(View view, int position) {
        checkOrderDetails(position);
    }

    /**
     * A row with status "8" opens a service web page keyed by its order number. Every other row
     * opens PolicyDetailsActivity with the order number as the "order_no" extra.
     */
    private void checkOrderDetails(int position) {
        PolicyListModel.PolicyListBean.PolicyInfoListBean policyInfoListBean = mPolicyInfoList.get(position);
        if ("8".equals(policyInfoListBean.getStatus())) {
            startActivity(WebViewActivity.makeIntent(getContext(), String.format("https://portal.example/policypreservation/policyservice.html?orderNo=%s", policyInfoListBean.getOrderNo())));
        } else {
            Intent intent = new Intent(getBContext(), PolicyDetailsActivity.class);
            intent.putExtra("order_no", policyInfoListBean.getOrderNo());
            startActivity(intent);
        }
    }

    @Override
    public void onSingleViewClick(View view, int type, int position) {
        // Type -1 takes the action from the view's tag, and PAY_RETURN_VISIT checks whether a tag
        // is present; any other type is ignored.
        switch (type) {
            case -1:
                // the action is carried in the view's tag
                String orderNo = mPolicyInfoList.get(position).getOrderNo();
                Object tag = view.getTag();
                // A tag that is not an Integer, or a code that matches none of the branches below,
                // does nothing.
                if (tag instanceof Integer) {
                    int actionCode = (int) tag;
                    if (actionCode == PolicyAdapter.TO_PAY) {//缴费
                        // Pay and continue-to-pay build the same page and differ only by the extra
                        // frompage query parameter; both go through policyPay.
                        policyPay("https://portal.example/product/AgainOrderPayment.html?orderNo=" + orderNo);
                    } else if (actionCode == PolicyAdapter.CONTINUE_TO_PAY) {
                        policyPay("https://portal.example/product/AgainOrderPayment.html?frompage=failcash&orderNo=" + orderNo);
                    } else if (actionCode == PolicyAdapter.UPLOAD_DOCUMENTS) {
                        uploadDocuments(position);
                    } else if (actionCode == PolicyAdapter.CONVERT_MANUAL_APPROVAL) {
                        convertManualApproval(position);
                    } else if (actionCode == PolicyAdapter.GO_AROUND) {
                        // Returns to MainActivity with "select_tab" set to 0.
                        Intent createIntent = new Intent(getBContext(), MainActivity.class);
                        createIntent.putExtra("select_tab", 0);
                        startActivity(createIntent);
                    } else if (actionCode == PolicyAdapter.REPURCHASE) {
                        String buyAgainUrl = "https://portal.example/product/Detail.html?product_id=" + mPolicyInfoList.get(position).getProductId();
                        Intent intent = new Intent(getBContext(), WebViewActivity.class);
                        intent.putExtra("args", buyAgainUrl);
                        startActivity(intent);
                    } else if (actionCode == PolicyAdapter.CHECK_ORDER) {
                        checkOrderDetails(position);
                    }
                }
                break;
            case PolicyAdapter.PAY_RETURN_VISIT:
                // A view with no tag falls back to the order-details flow; a tagged view opens the
                // return-visit dialog with the presenter and the row's order number.
                if (view.getTag() == null) {
                    checkOrderDetails(position);
                } else {
                    String orderNoo = mPolicyInfoList.get(position).getOrderNo();
                    PayReturnVisitDialog payReturnVisitDialog = new PayReturnVisitDialog(getBContext(), mvpPresenter, orderNoo);
                    payReturnVisitDialog.show();
                }
                break;
        }
    }

    /**
     * 上传证件资料
     *
     * @param position
     */
    private void uploadDocuments(int position) {
        PolicyListModel.PolicyListBean.PolicyInfoListBean policyInfoListBean = mPolicyInfoList.get(position);
        // Builds a web URL from the row's order number, getPrtNo value and status, and opens it in
        // WebViewActivity under the "args" key.
        String url = "https://portal.example/product/UploadIDcard.html?orderNo=" + policyInfoListBean.getOrderNo() + "&prtNo=" + policyInfoListBean.getPrtNo() + "&status=" + policyInfoListBean.getStatus();
        Intent intent = new Intent(getBContext(), WebViewActivity.class);
        intent.putExtra("args", url);
        startActivity(intent);
    }

    /**
     * 转人工审核
     *
     * @param position
     */
    private void convertManualApproval(int position) {
        PolicyListModel.PolicyListBean.PolicyInfoListBean policyInfoListBean = mPolicyInfoList.get(position);
        // Same URL shape as uploadDocuments, pointing to a different page.
        String url = "https://portal.example/product/ArtificialConfirm.html?orderNo=" + policyInfoListBean.getOrderNo() + "&prtNo=" + policyInfoListBean.getPrtNo() + "&status=" + policyInfoListBean.getStatus();
        Intent intent = new Intent(getBContext(), WebViewActivity.class);
        intent.putExtra("args", url);
        startActivity(intent);
    }

    /**
     * 保单支付
     *
     * @param url
     */
    private void policyPay(String url) {
        // Unlike the other WebViewActivity launches, this one also sends "source_tab" as 100 along
        // with the URL.
        Intent intent = new Intent(getBContext(), WebViewActivity.class);
        intent.putExtra("args", url);
        intent.putExtra("source_tab", 100);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because mView and its RecyclerView are reused, a decoration left in place would stack
        // with the one the next initView adds, doubling the dividers.
        if (mRvPolicy != null && mDividerItemDecoration != null) {
            mRvPolicy.removeItemDecoration(mDividerItemDecoration);
        }
        // Reset so isRequestData makes no request until the view is created again.
        isInit = false;
        unbinder.unbind();
    }

    @OnClick({R.id.btn_immediate_pick, R.id.btn_help_me_pick_security, R.id.tv_did_not_pay_num, R.id.btn_certification_immediately})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_immediate_pick:
                startAnimActivity(ProductActivity.class);
                break;
            case R.id.btn_help_me_pick_security:
                Intent intent0 = new Intent(getActivity(), WebViewActivity.class);
                intent0.putExtra("args", "https://portal.example/evaluation/Evaluation.html");
                startActivity(intent0);
                break;
            case R.id.btn_certification_immediately:
                startActivity(new Intent(getBContext(), CertificationActivity.class));
                break;
            case R.id.tv_did_not_pay_num:
                // Switches the host's ViewPager to page 2 when the host is MyPolicyActivity.
                if (mMyPolicyActivity != null) {
                    mMyPolicyActivity.setViewPagerItem(2);
                }
                break;
        }
    }
}
