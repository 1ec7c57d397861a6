/*
 * Builds and runs the discover screen: a banner carousel, a member-level card with a progress
 * curve, points and sign-in counts, a horizontal activity strip, a three-column product grid and a
 * list of service floors. The layout is inflated once and kept in mView. createUI, bindListener
 * and the init methods wire up the views and send the first presenter requests, and the presenter
 * answers through the onResponse* callbacks, which refill the backing lists and notify the
 * adapters. onResume and refreshData check login state again and reload grade info and gift hints.
 * EventBus login and connectivity events swap the avatar or switch between the content and a
 * no-network panel. mUserMemberRank, set from grade info, feeds both the gift-page links and the
 * rank gate on service items.
 */
package com.dorterio.bnonline.discover.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.DisCoverModel;
import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.dorterio.bnonline.discover.model.GiffHintModel;
import com.dorterio.bnonline.discover.model.GoodsInfo;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.discover.model.MemberInfo;
import com.dorterio.bnonline.discover.model.ServiceInfo;
import com.dorterio.bnonline.discover.presenter.DiscoverPresenter;
import com.dorterio.bnonline.discover.view.adapter.ActivitiesAdapter;
import com.dorterio.bnonline.discover.view.adapter.ProductAdapter;
import com.dorterio.bnonline.discover.view.adapter.ServiceAdapter;
import com.dorterio.bnonline.home.model.BannerModel;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.member.ui.MemberBenefitsActivity;
import com.dorterio.bnonline.member.ui.MemberLevelActivity;
import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.util.LocalImageLoader;
import com.dorterio.bnonline.util.NetworkUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.util.StringUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.dorterio.bnonline.widget.BezierView2;
import com.dorterio.bnonline.widget.CustomNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends MvpFragment<DiscoverPresenter, DisCoverModel> implements ProductAdapter.OnItemClickListener, ServiceAdapter.OnItemClickListener, ActivitiesAdapter.OnItemClickListener {
    private CustomNestedScrollView scrollView;
    private View mTitleBar;
    private Banner mBanner;
    private SmartRefreshLayout swipeRefreshLayout;
    private LinearLayout mLlNoNetwork;
    private RecyclerView mProductView, mServiceView, mRvActivities;
    private ProductAdapter mProductAdapter;
    private ServiceAdapter mServiceAdapter;
    private ActivitiesAdapter mActivitiesAdapter;
    private List<GoodsInfo> mProductList;
    private List<ServiceInfo.DataBean.ShopFloorVOListBean> mServiceInfos;
    private List<DiscoverActivityModel.DataBean> mActivityList;
    private List<BannerModel.BannerData> mBannerData;
    private List<String> mBannerImageUrl;
    private CircleImageView headIv;
    private Transformation mTransformation;
    private TextView jfTV, tvSignDays, tvLevelTitle, tvDetailRecord, mTvNetworkSettings, mTvReceiveUp, mTvReceiveBirthday;
    private Button btnBirthday;//生日礼，升级礼领取
    private BezierView2 mBezierView;
    private Button btnLevelUp;
    private RelativeLayout rlMemberLevel;
    private ImageView ivLevelBg;
    private View mView;
    /**
     * Cached login flag, kept by refreshUserInfo, onRefresh and the login event. It starts false,
     * so the first refreshUserInfo(false) takes the stored-user branch and loads the avatar.
     */
    private boolean isLogin = false;
    /**
     * Rank from the last grade response. It is used as a 1-based index into the three arrays below
     * and compared against service item grades. It stays 0 until a grade response arrives.
     */
    private int mUserMemberRank;
    /**
     * Each array has five entries, one per rank from 1 to 5, and is filled in onCreateView. Rank r
     * reads index r - 1.
     */
    private Integer[] mTextColors, mBezierBgLineColors, memberLevelBgArr;

    /**
     * Puts the string into the arguments bundle under the key "args" before the fragment is
     * attached.
     */
    public static DiscoverFragment newInstance(String args) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected DiscoverPresenter createPresenter() {
        // The presenter gets this fragment as its view and calls back into the onResponse* and
        // onError methods below.
        return new DiscoverPresenter(this);
    }

    /**
     * 刷新用户的最新信息（登录后在用刷新）
     *
     * @param forceReload 为 true 时强制重新加载用户头像
     */
    private void refreshUserInfo(boolean forceReload) {
        MpApplication application = (MpApplication) getActivity().getApplication();
        // When forceReload is false and the fragment already counts as logged in, this only checks
        // that the stored token exists and is valid, and clears isLogin if not, without touching
        // the avatar. Otherwise a stored user marks the fragment logged in and reloads the avatar,
        // and no stored user marks it logged out.
        if (!forceReload && isLogin) {
            if (application.getToken() == null || !application.getToken().isToken()) {
                isLogin = false;
            }
        } else if (application.getUser_2() != null) {
            isLogin = true;
            if (TextUtils.isEmpty(application.getUser_2().avator)) {
                headIv.setImageResource(R.mipmap.defaut_head);
            } else {
                // The rounded transformation built in createUI is applied after fit(). The same
                // circle shape is used while loading and on error.
                Picasso.with(getActivity()).load(application.getUser_2().avator).fit().transform(mTransformation).placeholder(R.drawable.shape_load_error_circle).error(R.drawable.shape_load_error_circle).into(headIv);
            }
        } else {
            isLogin = false;
        }
    }

    /**
     * Resets the status bar icon style
     */
    public void hideShow() {
        // Passes false, the same status bar style that onCreateView sets and that the scroll
        // listener uses while the title bar is hidden.
        RomUtils.setAndroidNativeLightStatusBar(getActivity(), false);
    }

    @Override
    public void notifyLoginStatusChange() {
        super.notifyLoginStatusChange();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RomUtils.setAndroidNativeLightStatusBar(getActivity(), false);
        // Inflation and setup happen only on the first call. Later calls reuse the cached view, so
        // the listeners and the first banner, product, service and activity requests are made once
        // per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_discover, container, false);

            memberLevelBgArr = new Integer[]{R.drawable.bg_member_level_d1, R.drawable.bg_member_level_d2, R.drawable.bg_member_level_d3, R.drawable.bg_member_level_d4, R.drawable.bg_member_level_d5};

            mTextColors = new Integer[]{Color.parseColor("#5B688D"), Color.parseColor("#56677A")
                    , Color.parseColor("#A0845F"), Color.parseColor("#5A75A0"), Color.parseColor("#636891")
            };

            mBezierBgLineColors = new Integer[]{Color.parseColor("#7383A5"), Color.parseColor("#7E92A8")
                    , Color.parseColor("#B09673"), Color.parseColor("#738CB5"), Color.parseColor("#7C82AC")
            };

            // createUI must run first because bindListener and the init methods use the views it
            // looks up. mBannerImageUrl must exist before the banner response arrives, because
            // onResponseBanner clears and refills it.
            createUI(mView);
            bindListener();
            initProductView();
            mBannerImageUrl = new ArrayList<>();
            mvpPresenter.loadBanner("05");
            initServiceView();
        }
        // Registers on every onCreateView call and is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return mView;
    }

    //获取等级信息
    private void getGradeInfo() {
        // With a token, asks the presenter for grade info, which arrives in gradeInfoResponse.
        // Without one, resets the card to a logged-out state and removes the gift button listeners
        // so taps do nothing.
        if (((MpApplication) getActivity().getApplication()).getToken() != null) {
            mvpPresenter.getGradeInfo();
        } else {
            tvLevelTitle.setText("登录查看");
            tvSignDays.setText("0");
            jfTV.setText("0");
            // Starts the curve at a near-empty ratio of 0.01 instead of 0.
            mBezierView.start(0.01F);
            btnBirthday.setOnClickListener(null);
            btnLevelUp.setOnClickListener(null);
        }
    }

    /**
     * The rank is used as index rank - 1 into the five-entry arrays, so ranks 1 to 5 map to
     * entries. Anything thrown in this block is caught and printed, which skips the remaining
     * steps and leaves the views already set as they are.
     */
    public void gradeInfoResponse(MemberInfo memberInfo) {
        try {
            tvLevelTitle.setText(memberInfo.getRankName());
            tvSignDays.setText(String.valueOf(memberInfo.getSignCount()));
            mUserMemberRank = memberInfo.getRank();
            tvSignDays.setTextColor(mTextColors[mUserMemberRank - 1]);
            jfTV.setText(String.valueOf(memberInfo.getTotalScore()));
            ivLevelBg.setImageResource(memberLevelBgArr[mUserMemberRank - 1]);
            mBezierView.setEndTextColor(mTextColors[mUserMemberRank - 1]);
            mBezierView.setBgLineTextColor(mBezierBgLineColors[mUserMemberRank - 1]);
            mBezierView.setStartText(memberInfo.getRankName());
            String nextRankName = memberInfo.getNextRankName();
            // Caps only the displayed target. For example, a rankEndReach of 150000 is shown as
            // 100000, while the progress ratio below still uses the uncapped value.
            int rankEndReach = Math.min(memberInfo.getRankEndReach(), 100000);
            // With no next rank name the end label is only the number. Otherwise the next rank
            // name is followed by three spaces and the number.
            if (TextUtils.isEmpty(nextRankName)) {
                mBezierView.setEndText(String.format("%s", rankEndReach));
            } else {
                mBezierView.setEndText(String.format("%s   %s", memberInfo.getNextRankName(), rankEndReach));
            }

            mBezierView.stop();
            // Progress is reachValue divided by rankEndReach as a float, so 300 of 1000 gives 0.3.
            // The curve is stopped before it starts again with the new ratio.
            mBezierView.start(memberInfo.getReachValue() * 1.0f / memberInfo.getRankEndReach());

            // The lambda reads the field mUserMemberRank when the button is tapped, so the
            // current_level query parameter carries the rank from the latest response.
            btnBirthday.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("args", "https://member.example/vipUser/Birthday.html?current_level=" + mUserMemberRank);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            btnLevelUp.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("args", "https://member.example/vipUser/Vip.html?current_level=" + mUserMemberRank);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume. refreshUserInfo(false) only checks the token if the fragment is
        // already logged in, and grade info and gift hints are always requested again.
        super.onResume();
        refreshUserInfo(false);
        getGradeInfo();
        mvpPresenter.getGiffHint();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createUI(View mView) {
        btnBirthday = mView.findViewById(R.id.btn_birthday);
        btnLevelUp = mView.findViewById(R.id.btn_level_up);
        mTitleBar = mView.findViewById(R.id.ll_title_bar);
        scrollView = mView.findViewById(R.id.scroll_view);
        // Used for the avatar in refreshUserInfo. It must be built here because onResume, which
        // calls refreshUserInfo, runs after onCreateView.
        mTransformation = new RoundedTransformationBuilder().cornerRadius(30).borderColor(R.color.transparent).borderWidthDp(0).build();
        mProductView = mView.findViewById(R.id.discover_main_rv);
        mServiceView = mView.findViewById(R.id.discover_main_service_rv);
        mBanner = mView.findViewById(R.id.discover_banner);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_widget);

        // Sizes the status bar spacer to the host activity's status bar height. The cast requires
        // the fragment to be hosted by an MvpActivity.
        int statusBarHeight = ((MvpActivity) getActivity()).getStatusBarHeight();
        View statusBar = mView.findViewById(R.id.status_bar);
        statusBar.getLayoutParams().height = statusBarHeight;


        headIv = mView.findViewById(R.id.profile_image);
        jfTV = mView.findViewById(R.id.discover_jfdao_tv);
        mBezierView = mView.findViewById(R.id.bezier);
        mTvReceiveUp = mView.findViewById(R.id.tv_receive_up);
        mTvReceiveBirthday = mView.findViewById(R.id.tv_receive_birthday);
        mRvActivities = mView.findViewById(R.id.rv_activities);
        mLlNoNetwork = mView.findViewById(R.id.ll_no_network);
        mTvNetworkSettings = mView.findViewById(R.id.tv_network_settings);
        mView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reloads only when a network connection is reported. It hides the no-network
                // panel and shows the content first; otherwise it shows a toast and the panel
                // stays.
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
        // Both calls need mTvNetworkSettings and mRvActivities, which are looked up just above.
        NetworkSettings();
        initActivities();
        ivLevelBg = mView.findViewById(R.id.iv_level_bg);

        mView.findViewById(R.id.tv_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUtil.clickEventCenter(getContext());
                startAnimActivity(ActivitiesCenterActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MemberBenefitsActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // These views are also written by getGradeInfo and gradeInfoResponse, which first run from
        // onResume, after this method.
        rlMemberLevel = mView.findViewById(R.id.rl_member_level);
        tvSignDays = mView.findViewById(R.id.tv_sign_days);
        tvLevelTitle = mView.findViewById(R.id.tv_level_name);

        rlMemberLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MemberLevelActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MemberLevelActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap on the points value opens the point detail screen, or the login screen when no
        // token is stored. The label below behaves the same way.
        jfTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (((MpApplication) getActivity().getApplication()).getToken() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), PointDetailActivity.class));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mView.findViewById(R.id.tv_jfdao).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (((MpApplication) getActivity().getApplication()).getToken() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), PointDetailActivity.class));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Past 120 px of scroll the title bar fades in over the next 500 px and the status bar
        // switches to light style. For example, scrollY 370 gives an alpha of (370 - 120) / 500 =
        // 0.5, and from 620 on the alpha stays at 1. At 120 px or less the bar is hidden.
        scrollView.addScrollListener((nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > 120) {
                mTitleBar.setAlpha(Math.min(1, (scrollY - 120) / 500f));
                mTitleBar.setVisibility(View.VISIBLE);
                RomUtils.setAndroidNativeLightStatusBar(getActivity(), true);
            } else {
                mTitleBar.setVisibility(View.GONE);
                RomUtils.setAndroidNativeLightStatusBar(getActivity(), false);
            }
        });
    }

    //设置
    private void NetworkSettings() {
        // Makes characters 4 through 7 of the string resource (end index 8 exclusive) a tappable
        // span that opens the system settings screen.
        SpannableString spanableInfo = new SpannableString(getString(R.string.settings_network_refresh));
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours the span text with the app colour and removes the default link
                // underline.
                ds.setColor(ContextCompat.getColor(getBContext(), R.color.app_3b9cf7));
                ds.setUnderlineText(false);
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNetworkSettings.setText(spanableInfo);
        // ClickableSpan receives taps only with LinkMovementMethod. Setting the highlight colour
        // to transparent removes the tap highlight.
        mTvNetworkSettings.setMovementMethod(LinkMovementMethod.getInstance());
        mTvNetworkSettings.setHighlightColor(Color.TRANSPARENT);
    }

    //活动列表
    private void initActivities() {
        // Sets up the horizontal activity strip on an empty list that the adapter shares and that
        // onResponseActivities refills in place. Then it requests the first page of activities.
        mActivityList = new ArrayList<>();
        //设置横向
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getBContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvActivities.setLayoutManager(mLinearLayoutManager);
        //设置适配器
        mActivitiesAdapter = new ActivitiesAdapter(getBContext(), mActivityList);
        mRvActivities.setAdapter(mActivitiesAdapter);
        mActivitiesAdapter.setOnItemClickListener(this);
        mvpPresenter.getActivities();
    }

    /**
     * Replaces the list contents and then inserts a built entry at position 0 whose picture and
     * link are both the marker "sys_sign". onItemClick recognises this marker as the sign-in
     * entry. The strip therefore always holds at least this one item, even when the response is
     * empty.
     */
    public void onResponseActivities(DiscoverActivityModel activitiesModel) {
        List<DiscoverActivityModel.DataBean> data = activitiesModel.getData();
        mActivityList.clear();
        if (data.size() > 0) {
            mActivityList.addAll(data);
        }
        DiscoverActivityModel.DataBean dataBean = new DiscoverActivityModel.DataBean();
        dataBean.setDiscoverPicture("sys_sign");
        dataBean.setLinkUrl("sys_sign");
        mActivityList.add(0, dataBean);
        mActivitiesAdapter.notifyDataSetChanged();
    }

    private void bindListener() {
        // Pull-to-load-more is off. A pull-to-refresh sends all reloads and ends the refresh
        // animation at once, without waiting for the responses.
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                swipeRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Sends every screen request again. Each result arrives in its own callback, in whatever
        // order the presenter delivers them.
        mvpPresenter.getLoadProduct(this);
        mvpPresenter.loadBanner("05");
        mvpPresenter.loadServerData();
        getGradeInfo();
        mvpPresenter.getActivities();
        mvpPresenter.getGiffHint();
        refreshUserInfo(false);
    }


    /**
     * 权益商品
     */
    private void initProductView() {
        // Uses three columns. Position 0 spans all three, and every other item takes one column,
        // so seven items lay out as one full-width row and then two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                if (position == 0){
                    spanSize=3;
                }
                return spanSize;
            }
        });
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mProductView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is disabled so the grid scrolls with the outer scroll view instead of
        // on its own.
        mProductView.setNestedScrollingEnabled(false);
        mProductList = new ArrayList<>();
        mProductAdapter = new ProductAdapter(getActivity(), mProductList, this);
        mProductView.setAdapter(mProductAdapter);
        mvpPresenter.getLoadProduct(this);
    }

    /**
     * 初始化banner
     */
    private void initBanner() {
        // Runs again for each non-empty banner response, so the image list, loader, animation and
        // listener are set again and the carousel restarts.
        mBanner.setImages(mBannerImageUrl);
        mBanner.setImageLoader(new LocalImageLoader());
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(6);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // Checks the index against the current banner data before opening that banner's
                // link in the web view.
                if (mBannerData != null && mBannerData.size() > i) {
                    Intent intent = new Intent(getBContext(), WebViewActivity.class);
                    intent.putExtra("args", mBannerData.get(i).linkUrl);
                    startActivity(intent);
                }
            }
        });
        mBanner.start();
    }

    public void onResponseBanner(List<BannerModel.BannerData> bannerData) {
        // An empty response is ignored, so the previous banner and its click targets stay in
        // place.
        if (bannerData.size() > 0) {
            mBannerData = bannerData;
            mBannerImageUrl.clear();
            for (BannerModel.BannerData value : mBannerData) {
                mBannerImageUrl.add(value.imageUrl);
            }
            initBanner();
        }
    }

    /**
     * 初始化permission recyclerview
     */
    private void initServiceView() {
        // A vertical list on an empty shared list, with nested scrolling off like the product
        // grid. It then requests the service data.
        mServiceInfos = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mServiceView.setLayoutManager(mLayoutManager);
        mServiceView.setNestedScrollingEnabled(false);
        mServiceAdapter = new ServiceAdapter(getActivity(), mServiceInfos, this);
        mServiceView.setAdapter(mServiceAdapter);
        mvpPresenter.loadServerData();
    }

    /**
     * Keeps only floors whose item list is non-null and non-empty, so empty floors are never
     * passed to the adapter.
     */
    public void onResponseShopFloorInfo(List<ServiceInfo.DataBean.ShopFloorVOListBean> shopFloorInfos) {
        mServiceInfos.clear();
        for (ServiceInfo.DataBean.ShopFloorVOListBean shopFloorInfo : shopFloorInfos) {
            List<ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean> shopFloorOutVO = shopFloorInfo.getShopFloorOutVO();
            if (shopFloorOutVO != null && shopFloorOutVO.size() > 0) {
                mServiceInfos.add(shopFloorInfo);
            }
        }
        mServiceAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新权益商品列表
     */
    @Override
    public void onResponse(DisCoverModel disCoverModel) {
        // Replaces the whole product list with the response data before notifying the adapter.
        mProductList.clear();
        mProductList.addAll(disCoverModel.data);
        mProductAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String method) {
        // Only a failure tagged "gift_hint" is handled, by hiding both gift badges. Errors from
        // other requests are ignored here.
        if (TextUtils.equals("gift_hint", method)) {
            mTvReceiveUp.setVisibility(View.GONE);
            mTvReceiveBirthday.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Resets the status bar style on both hide and show, whatever the scroll position.
        hideShow();
        super.onHiddenChanged(hidden);
    }

    /**
     * Opens the detail page returned for an earlier getToDetail request and passes the response
     * data as the web view argument.
     */
    public void onResponseInfoDetail(GoodsInfoDetail entity) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("args", entity.data);
        startActivity(intent);
    }

    @Override
    public void onItemClickListener(GoodsInfo goodsInfo) {
        // Requests item details only when the fragment is attached and a token is stored.
        // Otherwise it shows a login prompt toast.
        if (getActivity() != null) {
            if (((MpApplication) getActivity().getApplication()).getToken() != null) {
                mvpPresenter.getToDetail(goodsInfo.linkUrl);
            } else {
                toastShow("请先登录");
            }
        } else {
            toastShow("请先登录");
        }
    }

    @Override
    public void onItemClickListener(ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean shopFloorOutVOBean) {
        // Without a token the login screen opens. With one, grade "0" is open to every user, and
        // any other grade needs a member rank at least equal to its numeric value.
        if (((MpApplication) getActivity().getApplication()).getToken() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            String grade = shopFloorOutVOBean.getGrade();//商品等级
            // For example, rank 2 opens grade "2" items. Tapping a grade "3" item gives the
            // vip_3_hint toast instead. A failed grade outside "1" to "5" shows no toast.
            if (TextUtils.equals("0", grade) || mUserMemberRank >= StringUtil.strToNumber(grade)) {
                mvpPresenter.getToDetail(shopFloorOutVOBean.getLinkUrl());
            } else {
                //灰色权益按钮点击提示
                if (TextUtils.equals("1", grade)) {
                    toastShow(R.string.vip_1_hint);
                } else if (TextUtils.equals("2", grade)) {
                    toastShow(R.string.vip_2_hint);
                } else if (TextUtils.equals("3", grade)) {
                    toastShow(R.string.vip_3_hint);
                } else if (TextUtils.equals("4", grade)) {
                    toastShow(R.string.vip_4_hint);
                } else if (TextUtils.equals("5", grade)) {
                    toastShow(R.string.vip_5_hint);
                }
            }
        }
    }

    /**
     * Only clears the login flag, so the next refreshUserInfo(false) takes the stored-user branch
     * and reloads the avatar.
     */
    public void onRefresh() {
        isLogin = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event.isLogin()) {
            refreshUserInfo(true);
        } else {
            headIv.setImageResource(R.mipmap.defaut_head);
            isLogin = false;
        }
    }

    /**
     * Because the subscription is sticky, the latest posted event is also delivered at
     * registration. Only "network_is_conn" messages are handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if (TextUtils.equals("network_is_conn", baseEvent.getMsgType())) {
            if (baseEvent.isNetworkLinking()) {
                // Reloads only when the no-network panel is showing. A reconnect while the content
                // is already visible triggers no reload.
                if (mLlNoNetwork.getVisibility() == View.VISIBLE) {
                    mLlNoNetwork.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    refreshData();
                }
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                mLlNoNetwork.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Position 0 holds the built sign-in entry added in onResponseActivities. Every other
        // entry opens its link in the web view.
        DiscoverActivityModel.DataBean data = mActivityList.get(position);
        if (TextUtils.equals("sys_sign", data.getLinkUrl())) {
            //签到
            if (((MpApplication) getActivity().getApplication()).getToken() == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                SensorsAnalyticsUtil.clickEventSignIn(getActivity());
                startAnimActivity(SignInActivity.class);
            }
        } else {
            Intent it = new Intent(getContext(), WebViewActivity.class);
            it.putExtra("args", data.getLinkUrl());
            startActivity(it);
        }
    }


    public void onResponseGiffHint(GiffHintModel giffHintModel) {
        // Returns early while the badge views have not been looked up yet.
        if (mTvReceiveUp == null || mTvReceiveBirthday == null) {
            return;
        }
        GiffHintModel.DataBean data = giffHintModel.getData();
        // The "1" flags show the upgrade and birthday gift badges. Any other value hides them.
        if (TextUtils.equals("1", data.getIsGiftUp())) {
            mTvReceiveUp.setVisibility(View.VISIBLE);
        } else {
            mTvReceiveUp.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", data.getIsGifyBirth())) {
            mTvReceiveBirthday.setVisibility(View.VISIBLE);
        } else {
            mTvReceiveBirthday.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop while there is no view to
        // update.
        EventBus.getDefault().unregister(this);
    }
}
