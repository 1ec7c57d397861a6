/*
 * Drives the personal-center screen for the signed-in user. It fills a header with the name,
 * masked phone and avatar from the user stored in the application object. Below that it shows a
 * three-column grid of tiles: two fixed tiles for certification and bank list, followed by banners
 * of module "10". It also shows a landscape banner of module "09", the menu rows from the
 * presenter, and a no-network panel. Data requests go to PersonPresenter, whose results arrive
 * through the onResponse* callbacks. Network and certification changes arrive as EventBus events
 * between onCreateView and onDestroyView.
 */
package com.dorterio.bnonline.person.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.BannerModel;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.dorterio.bnonline.person.activity.BankListActivity;
import com.dorterio.bnonline.person.activity.CertificationActivity;
import com.dorterio.bnonline.person.activity.PersonInformationActivity;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.PersonPresenter;
import com.dorterio.bnonline.person.view.adapter.ConfigurableAdapter;
import com.dorterio.bnonline.person.widget.ImageLinearLayout;
import com.dorterio.bnonline.person.widget.PersonMenuBean;
import com.dorterio.bnonline.person.widget.UnderLinearLayout;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.dorterio.bnonline.setting.SettingActivity;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.util.InfoDesensitization;
import com.dorterio.bnonline.util.NetworkUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonFragment extends MvpFragment<PersonPresenter, PersonModel> {

    /**
     * Assessment block; it is initialized with this fragment and the presenter, and asked to
     * reload its data on every header refresh.
     */
    private ImageLinearLayout mAssessmentRLL;
    private ImageView mIvBanner;
    private CircleImageView circleImageView;
    private TextView nameTV;
    private TextView phoneIv;
    private UnderLinearLayout underLinerlayout;
    private RecyclerView mRvConfigurable;
    private LinearLayout mLlNoNetwork;
    private TextView mTvNetworkSettings;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Cached root view, inflated once per fragment instance so that a re-created view hierarchy
     * reuses the same widgets.
     */
    private View mView;
    /**
     * Rounded-corner transform (radius 30, no border) applied to the avatar image loaded from a
     * URL.
     */
    private Transformation mTransformation;
    /**
     * Whether the header currently shows a logged-in user; while false, the next refreshUserInfo
     * call repaints the whole header from the stored user.
     */
    private boolean isLogin = false;
    //可配置模块bean集合
    private List<BannerModel.BannerData> mConfigurableList;
    private ConfigurableAdapter mConfigurableAdapter;
    /**
     * Banner height in pixels, derived from the window width at a fixed 375:88 ratio.
     */
    private int mIvBannerHeigh;
    private int mWindowWidth;
    /**
     * Latest module "09" banner; it stays null until a response arrives, and banner taps are
     * ignored until then.
     */
    private BannerModel.BannerData mLandscapeBanner;

    /**
     * Builds the fragment with the source tag stored under the "args" key of its arguments.
     */
    public static PersonFragment newInstance(String sourceFrom) {
        PersonFragment personFragment = new PersonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args", sourceFrom);
        personFragment.setArguments(bundle);
        return personFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requests a light status bar each time the view is created; onHiddenChanged repeats this
        // when the fragment is shown again.
        RomUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Inflates and wires the widgets only on the first call, so listeners and the adapter are
        // not set up twice.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_person, container, false);
            createUI(mView);
        }
        // Registers for EventBus events on every view creation; onDestroyView unregisters, so the
        // two calls stay paired.
        EventBus.getDefault().register(this);
        return mView;
    }

    private void createUI(View view) {
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();
        circleImageView = view.findViewById(R.id.profile_image);
        mAssessmentRLL = view.findViewById(R.id.person_assessment_ill);
        mAssessmentRLL.init(this, mvpPresenter);
        underLinerlayout = view.findViewById(R.id.person_under_main);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        nameTV = view.findViewById(R.id.person_name);
        phoneIv = view.findViewById(R.id.person_phone_iv);
        mIvBanner = view.findViewById(R.id.iv_banner);
        mRvConfigurable = view.findViewById(R.id.rv_configurable);
        mWindowWidth = DensityUtil.getWindowWidth(getBContext());
        // Multiplies before dividing so integer division loses at most one pixel, e.g. width 1080
        // gives 1080*88/375 = 253.
        mIvBannerHeigh = mWindowWidth * 88 / 375;
        //初始化网络设置界面
        mLlNoNetwork = view.findViewById(R.id.ll_no_network);
        mTvNetworkSettings = view.findViewById(R.id.tv_network_settings);
        NetworkSettings();
        // Pull-to-refresh only ends its own animation here and issues no request; reloading
        // happens through refreshData.
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                swipeRefreshLayout.finishRefresh();

            }
        });

        // The grid adapter must exist before initData, because the banner responses that initData
        // requests write into it.
        initConfigurableRecycler();
        viewClick(view);
        initData();
    }

    /**
     * Sets up a three-column grid. Adapter positions 0 and 1 are the fixed certification and bank
     * tiles, so the banner entries start at position 2.
     */
    private void initConfigurableRecycler() {
        mConfigurableList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBContext(), 3);
        mRvConfigurable.setLayoutManager(gridLayoutManager);
        mConfigurableAdapter = new ConfigurableAdapter(getBContext(), mConfigurableList);
        mRvConfigurable.setAdapter(mConfigurableAdapter);
        mConfigurableAdapter.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                startActivity(new Intent(getBContext(), CertificationActivity.class));
            } else if (1 == position) {
                startAnimActivity(BankListActivity.class);
            } else {
                // Shifts by the two fixed tiles, e.g. position 2 opens the first banner's link and
                // position 4 opens the third.
                BannerModel.BannerData bannerData = mConfigurableList.get(position - 2);
                Intent intent = new Intent(getBContext(), WebViewActivity.class);
                intent.putExtra("args", bannerData.linkUrl);
                startActivity(intent);
            }
        });
    }

    private void viewClick(View view) {
        view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the no-network panel and reloads only if a connection is present;
                // otherwise it repeats the network hint as a toast.
                if (NetworkUtil.getNetWorkIsConnected(getActivity())) {
                    mLlNoNetwork.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    refreshData();
                } else {
                    toastShow(R.string.settings_network_refresh);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Clears the login flag so that onResume, after returning from the information
                // screen, repaints the header with any edited name or avatar.
                isLogin = false;
                startAnimActivity(PersonInformationActivity.class);
                ((MainActivity) getActivity()).onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.ll_person_info).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isLogin = false;
                startAnimActivity(PersonInformationActivity.class);
                ((MainActivity) getActivity()).onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.person_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                intent.putExtra("args", "sourceFrom");
                // Launches settings for a result with request code 10023, passing the literal
                // "sourceFrom" as its source tag.
                getBContext().startActivityForResult(intent, 10023);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.person_baodan_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getBContext(), MyPolicyActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.person_zizhu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("args", "https://app.example/preservation/SelfPreservation.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.person_jiaofei_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // These three entries only show a centered "not yet available" toast and open no
                // screen.
                Toast toast = Toast.makeText(getActivity(), "暂不开放", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.person_lipei_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Toast toast = Toast.makeText(getActivity(), "暂不开放", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.person_huifang_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Toast toast = Toast.makeText(getActivity(), "暂不开放", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Opens the landscape banner's link; while no "09" banner has arrived, the tap is only
        // tracked.
        mIvBanner.setOnClickListener((v) -> {
            if (mLandscapeBanner != null) {
                Intent intent = new Intent(getBContext(), WebViewActivity.class);
                intent.putExtra("args", mLandscapeBanner.linkUrl);
                startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Turns characters 4 to 7 of the network hint string into a link that opens the system
     * settings screen. The string resource must be at least 8 characters long, or setSpan throws.
     */
    private void NetworkSettings() {
        SpannableString spannableString = new SpannableString(getString(R.string.settings_network_refresh));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the app's blue without an underline, instead of the default
                // link style.
                ds.setColor(ContextCompat.getColor(getBContext(), R.color.app_3b9cf7));
                ds.setUnderlineText(false);
            }
        }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNetworkSettings.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan; the
        // transparent highlight hides the tap flash.
        mTvNetworkSettings.setMovementMethod(LinkMovementMethod.getInstance());
        mTvNetworkSettings.setHighlightColor(Color.TRANSPARENT);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses a non-forced refresh, so the header is repainted only if it is not already showing
        // a logged-in user; the bank-tile state is re-fetched on every resume.
        refreshUserInfo(false);
        mvpPresenter.getBankList();
    }

    public void hideShow() {
        RomUtils.setAndroidNativeLightStatusBar(getActivity(), true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible without a stored token, the login screen is
        // opened.
        if (!hidden) {
            if (((MpApplication) getActivity().getApplication()).getToken() == null) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getActivity().startActivity(intent);
            }

        }
        if (mView != null) {
            // Hidden fragments stop consuming system-window insets. requestApplyInsets makes the
            // change take effect on the already laid-out view.
            if (hidden) {
                mView.setFitsSystemWindows(false);
            } else {
                hideShow();
                mView.setFitsSystemWindows(true);
            }
            mView.requestApplyInsets();
        }
    }

    /**
     * forceRefresh true repaints from the stored user regardless of the cached login flag; false
     * repaints only when that flag is cleared.
     */
    private void refreshUserInfo(boolean forceRefresh) {
        MpApplication application = ((MpApplication) getActivity().getApplication());
        mAssessmentRLL.requestData();
        //再次进入时刷新数据，除非没有token了，才UI置为默认值（如果本地有User信息，就认为已登录）

        if (forceRefresh || !isLogin) {
            // With a stored user, fills the name (or a not-set text), the avatar (or the default
            // head) and the phone, then asks the presenter for fresh user data.
            if (application.getUser_2() != null) {
                isLogin = true;
                if (!TextUtils.isEmpty(application.getUser_2().nickName)) {
                    nameTV.setText(application.getUser_2().nickName);
                } else {
                    nameTV.setText(R.string.person_not_set);
                }
                if (TextUtils.isEmpty(application.getUser_2().avator)) {
                    circleImageView.setImageResource(R.mipmap.defaut_head);
                } else {
                    Picasso.with(getBContext()).load(application.getUser_2().avator)
                            .fit()
                            .transform(mTransformation)
                            .placeholder(R.drawable.shape_load_error_circle)
                            .error(R.drawable.shape_load_error_circle)
                            .into(circleImageView);
                }
                if (!TextUtils.isEmpty(application.getUser_2().mobile)) {
                    // Masks only 11-character numbers; shorter or longer values are shown
                    // unchanged.
                    if (application.getUser_2().mobile.length() == 11) {
                        String phone = application.getUser_2().mobile;
                        String s = InfoDesensitization.phoneNumDes(phone);
                        phoneIv.setText(s);
                    } else {
                        phoneIv.setText(application.getUser_2().mobile);
                    }
                } else {
                    phoneIv.setText("");
                }

                mvpPresenter.getCurrentUserInfo();

            } else {
                // Without a stored user, resets the header to the default avatar and a
                // please-login prompt.
                isLogin = false;
                circleImageView.setImageResource(R.mipmap.defaut_head);
                nameTV.setText(R.string.person_please_login);
                phoneIv.setText("");
            }
        } else {
            // Already showing a user: it keeps the header as it is while the token exists and
            // reports valid, and otherwise clears the name and phone back to the login prompt.
            if (application.getToken() != null && application.getToken().isToken()) {

            } else {
                isLogin = false;
                nameTV.setText(R.string.person_please_login);
                phoneIv.setText("");
            }
        }
    }

    /**
     * Sets the certification tile state from the fresh user. Only a certified user is written back
     * to the application, then tile 0 is redrawn.
     */
    public void onResponseUser(PersonModel.User user) {
        if (user.isRealCert()) {
            ((MpApplication) getActivity().getApplication()).setUser(user);
            mConfigurableAdapter.isVerified = true;
        } else {
            mConfigurableAdapter.isVerified = false;
        }
        mConfigurableAdapter.notifyItemChanged(0);
    }

    @Override
    public void notifyLoginStatusChange() {
        super.notifyLoginStatusChange();
    }

    /**
     * Prompts login when there is no token, rebuilds the menu rows from the presenter, and
     * requests both banner modules.
     */
    private void initData() {
        if (getActivity() != null) {
            if (((MpApplication) getActivity().getApplication()).getToken() == null) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
            // Clears earlier rows first so that calling this again does not duplicate the menu.
            underLinerlayout.removeAllViews();
            List<PersonMenuBean> beanList = mvpPresenter.loadUnderMenus();
            for (PersonMenuBean bean : beanList) {
                final UnderLinearLayout underLinearLayout = new UnderLinearLayout(getActivity(), bean, this.mvpPresenter);
                underLinerlayout.addView(underLinearLayout);
            }
        }
        // "09" and "10" are the module types that onResponseBanner checks to route each response.
        mvpPresenter.loadBanner("09");
        mvpPresenter.loadBanner("10");
    }

    @Override
    protected PersonPresenter createPresenter() {
        return new PersonPresenter(this);
    }

    @Override
    public void onResponse(PersonModel model) {

        // Ends any running pull-to-refresh animation when the presenter reports a result.
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
    }

    /**
     * Runs a full reload after connectivity returns: a forced header repaint, the bank tile, and
     * both banner modules.
     */
    public void refreshData() {
        refreshUserInfo(true);
        mvpPresenter.getBankList();
        mvpPresenter.loadBanner("09");
        mvpPresenter.loadBanner("10");
    }

    /**
     * 监听网络及实名认证事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // As a sticky subscriber, this also receives the last network event that was posted before
        // registration.
        if (TextUtils.equals("network_is_conn", event.getMsgType())) {
            if (event.isNetworkLinking()) {
                // Reloads only when the offline panel was showing, so repeated "connected" events
                // do not trigger duplicate requests.
                if (mLlNoNetwork.getVisibility() == View.VISIBLE) {
                    mLlNoNetwork.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    refreshData();
                }
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                mLlNoNetwork.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("bind_certificate", event.getMsgType())) {
            MpApplication application = ((MpApplication) getActivity().getApplication());
            if (application.getUser_2() != null) {
                PersonModel.User user = application.getUser_2();
                // Recomputes tile 0 from the stored user after a certification binding.
                mConfigurableAdapter.isVerified = user != null && user.isRealCert();
                mConfigurableAdapter.notifyItemChanged(0);
            }
            // Removes the sticky certification event after handling it, so the next registration
            // does not apply it again.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 登录状态发生改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // A logout only clears the flag, so the next refreshUserInfo repaints the header as logged
        // out; a login event changes nothing here.
        if (!event.isLogin()) {
            isLogin = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    public void onBankResponse(BankListModel model) {
        // The bank tile counts as bound only when a model arrived with a non-empty list; position
        // 1 is that tile.
        mConfigurableAdapter.isBound = model != null && !model.data.isEmpty();
        mConfigurableAdapter.notifyItemChanged(1);
    }

    /**
     * Routes by the module type of the first element, so the list must not be empty. A "10"
     * response replaces the grid entries in place, keeping the position-minus-two lookup in the
     * click listener valid.
     */
    public void onResponseBanner(List<BannerModel.BannerData> bannerDataList) {
        BannerModel.BannerData data = bannerDataList.get(0);
        if (data != null) {
            if (TextUtils.equals("09", data.moduleType)) {
                mLandscapeBanner = data;
                showBanner();
            } else if (TextUtils.equals("10", data.moduleType)) {
                mConfigurableList.clear();
                mConfigurableList.addAll(bannerDataList);
                // The list may change size, so the whole adapter is refreshed.
                mConfigurableAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the banner image center-cropped to the full window width and the 88/375 height; an
     * empty image URL leaves the view unchanged.
     */
    private void showBanner() {
        if (!TextUtils.isEmpty(mLandscapeBanner.imageUrl)) {
            Picasso.with(getBContext()).load(mLandscapeBanner.imageUrl)
                    .centerCrop()
                    .resize(mWindowWidth, mIvBannerHeigh)
                    .placeholder(R.drawable.shape_load_error_no_corners)
                    .error(R.drawable.shape_load_error_no_corners)
                    .into(mIvBanner);
        }
    }

}
