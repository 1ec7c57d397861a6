/*
 * Builds and drives the home screen: a pull-to-refresh page of stacked section views, a toolbar
 * with scan, search, message and service entries, a no-network panel, and promotion and privacy
 * dialogs. onCreateView inflates the layout once, then createUI finds views and wires clicks
 * before initData appends the sections, so refreshData only works after both have run. Presenter
 * callbacks (onResponse, onResponseActivity, onResponseActivityRegister) update the message badge
 * and promotion state. EventBus events toggle the network panel, enable dialogs and react to
 * login, with registration tied to onCreateView and onDestroyView. The fields isLogin, mDataBean
 * and mIsShowActivity are shared between lifecycle methods, callbacks and event handlers.
 */
package com.dorterio.bnonline.home.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.chat.ui.NoticeIndexActivity;
import com.dorterio.bnonline.data.PropertiesRepository;
import com.dorterio.bnonline.home.model.ActivityModel;
import com.dorterio.bnonline.home.model.NoticeMessageNumModel;
import com.dorterio.bnonline.home.model.ShowActivityRegisterModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.person.widget.VerticalScrollView;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.scan.ScanActivity;
import com.dorterio.bnonline.search.ui.SearchActivity;
import com.dorterio.bnonline.util.DateUtils;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.util.NetworkUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.dorterio.bnonline.widget.BadgeImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * MVP fragment whose presenter delivers NoticeMessageNumModel to onResponse; it implements
 * PermissionCallbacks so EasyPermissions can report the scanner permission result back here.
 */
public class HomeFragment extends MvpFragment<HomePresenter, NoticeMessageNumModel>
        implements EasyPermissions.PermissionCallbacks {
    //定义首页布局
    private LinearLayout mHomeView;
    //定义下拉刷新容器
    private SmartRefreshLayout swipeRefreshLayout;
    //自定义滚动view
    private VerticalScrollView verticalScrollView;
    /**
     * isLogin records whether the toolbar currently shows a logged-in user's name; refreshUserInfo
     * both reads and writes it to decide whether a full refresh or only a token check is needed.
     */
    private boolean upShow = false, isBannerState = false,isLogin = false;
    private View mView;

    private AppBarLayout mAppBarLayout;
    private ImageLinearLayout mImageLinearLayout;
    private MpApplication mApplication;
    private IndexModuleLinearLayout mIndexModuleLinearLayout;
    private BannerRelativeLayout mBannerRelativeLatyout;
    private NoticeLinearLayout mNoticeLinearLayout;
    private HomeInusProductLinearLayout mHomeInusProductLinearLayout, mHomePlartemActivityLinearLayout;
    private HomeInusResueLinearLayout homeInusResueLinearLayout;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    private Toolbar mToolbar;
    private BadgeImageView mToolbarIvLeft, mToolbarIvRight, mToolbarIvRight2;
    private TextView mToolbarTvName, mToolbarTvLeft, mTvNetworkSettings;

    private View etSearch;
    /**
     * Red dot image decoded once when the layout is first built and handed to showBadge whenever
     * the unread count is positive.
     */
    Bitmap bitmap;
    private ImageView mIvCouplePolite;
    /**
     * First promotion entry from the presenter; showActivity shows nothing while it is null.
     */
    private ActivityModel.DataBean mDataBean;
    /**
     * Stays false until a sticky BaseEvent with isShowDialog arrives, so promotion and privacy
     * dialogs wait for that signal even if the data is already loaded.
     */
    private boolean mIsShowActivity;
    /**
     * Keeps the privacy dialog to one show per fragment instance.
     */
    private boolean mIsShowPrivacyPolicy;
    /**
     * Time of the last scanner launch in milliseconds, used for a 2 second debounce; it starts at
     * 0 so the first tap always passes.
     */
    private long mScanFirstTime;

    private LinearLayout mLlNoNetwork;

    /**
     * Stores the given text in the arguments bundle under the key "args".
     */
    public static HomeFragment newInstance(String content) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("args", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs refreshUserInfo(false) on every return to the screen, which rechecks the message count
     * and the token without forcing a full reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo(false);
    }

    /**
     * With isLoginChange false and a name already shown, it only checks the token; a null or
     * expired token resets the title to the default name and reloads the image section. Otherwise
     * it always reloads images and takes the title from the current user. Example: a user with an
     * empty name gets a blank title while isLogin keeps its old value; no user gets the default
     * name and isLogin false.
     */
    private void refreshUserInfo(boolean isLoginChange) {
        // The unread count is requested whenever a user object exists, on both paths below.
        if (mApplication.getUser_2() != null)
            mvpPresenter.getMessageCount(mApplication.getUser_2().userCode);
        if (!isLoginChange && isLogin) {
            //判断token是否过期
            if (mApplication.getToken() == null || !mApplication.getToken().isToken()) {
                isLogin = false;
                mToolbarTvName.setText(getResources().getString(R.string.home_name));
                mImageLinearLayout.requestData();
            }
        } else {
            mImageLinearLayout.requestData();
            if (mApplication.getUser_2() != null) {
                if (!TextUtils.isEmpty(mApplication.getUser_2().name)) {
                    mToolbarTvName.setText(mApplication.getUser_2().name);
                    isLogin = true;
                } else {
                    mToolbarTvName.setText("");
                }
            } else {
                isLogin = false;
                mToolbarTvName.setText(getResources().getString(R.string.home_name));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set on every call because the view may be reused after the status bar style was changed
        // elsewhere.
        RomUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        // The layout and sections are built only while mHomeView is null, so later calls return
        // the same mView with its loaded sections intact.
        if (mHomeView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);
            bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.dot_red);
            createUI(mView);
            initData();
        }
        // Assigned after createUI and initData, so code running during those two calls cannot rely
        // on this field; click handlers use it only when they fire later.
        mApplication = (MpApplication) getActivity().getApplication();
        // Asked on every view creation; the result arrives in onResponseActivity.
        mvpPresenter.getActivityModel();

        // Because BaseEvent is subscribed as sticky, a matching event posted before this point is
        // delivered as soon as registration happens.
        EventBus.getDefault().register(this);
        return mView;

    }


    /**
     * Appends the sections to mHomeView in on-screen order: banner, notice, module panel, divider,
     * image, divider, product list 0, thin divider, product list 1, divider, reserve section.
     * Margins are given in dp and converted to pixels with DensityUtil. It needs mHomeView, so it
     * must run after createUI.
     */
    private void initData() {

        //轮播图
        LinearLayout.LayoutParams layoutParamsBanner = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsBanner.topMargin = DensityUtil.dip2px(getActivity(), 12f);
        layoutParamsBanner.leftMargin = DensityUtil.dip2px(getActivity(), 15f);
        layoutParamsBanner.rightMargin = DensityUtil.dip2px(getActivity(), 15f);
        // Banner and notice sections receive the activity, while the later sections receive this
        // fragment; all of them share the presenter.
        mBannerRelativeLatyout = new BannerRelativeLayout(getActivity(), mvpPresenter);
        mHomeView.addView(mBannerRelativeLatyout, layoutParamsBanner);

        //公告
        LinearLayout.LayoutParams layoutParamsNotice = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsNotice.leftMargin = DensityUtil.dip2px(getActivity(), 14f);
        layoutParamsNotice.rightMargin = DensityUtil.dip2px(getActivity(), 14f);
        layoutParamsNotice.topMargin = DensityUtil.dip2px(getActivity(), 13f);
        mNoticeLinearLayout = new NoticeLinearLayout(getActivity(), mvpPresenter);
        mHomeView.addView(mNoticeLinearLayout, layoutParamsNotice);

        //控制面板
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dip2px(getActivity(), 16f);
        layoutParams.bottomMargin = DensityUtil.dip2px(getActivity(), 16f);
        mIndexModuleLinearLayout = new IndexModuleLinearLayout(this, mvpPresenter);
        mHomeView.addView(mIndexModuleLinearLayout, layoutParams);
        //分割线
        View splitLine1 = new View(getActivity());
        // Full-width divider 11dp high; the same shape is repeated between the other groups.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 11f));

        splitLine1.setBackgroundResource(R.color.bg_line);
        mHomeView.addView(splitLine1, layoutParams1);

        //图片
        mImageLinearLayout = new ImageLinearLayout(this, mvpPresenter);
        LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsImage.topMargin = DensityUtil.dip2px(getActivity(), 10f);
        layoutParamsImage.leftMargin = DensityUtil.dip2px(getActivity(), 2f);
        layoutParamsImage.rightMargin = DensityUtil.dip2px(getActivity(), 2f);
        layoutParamsImage.bottomMargin = DensityUtil.dip2px(getActivity(), 16f);
        mHomeView.addView(mImageLinearLayout, layoutParamsImage);
        //分割线
        View splitLinem = new View(getActivity());
        LinearLayout.LayoutParams layoutParamsm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 11f));

        splitLinem.setBackgroundResource(R.color.bg_line);
        mHomeView.addView(splitLinem, layoutParamsm);
        //保险活动特惠
        mHomePlartemActivityLinearLayout = new HomeInusProductLinearLayout(this, mvpPresenter, 0,
                getString(R.string.home_insur));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = DensityUtil.dip2px(getActivity(), 20f);
        layoutParams3.leftMargin = DensityUtil.dip2px(getActivity(), 4f);
        layoutParams3.rightMargin = DensityUtil.dip2px(getActivity(), 4f);
        layoutParams3.bottomMargin = DensityUtil.dip2px(getActivity(), 20f);
        mHomeView.addView(mHomePlartemActivityLinearLayout, layoutParams3);
        //分割线
        View splitLine2 = new View(getActivity());
        // Thin 1dp divider inset 15dp from each side, separating the two product lists.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 1f));
        layoutParams2.leftMargin = DensityUtil.dip2px(getActivity(), 15f);
        layoutParams2.rightMargin = DensityUtil.dip2px(getActivity(), 15f);
        splitLine2.setBackgroundResource(R.color.bg_line);
        mHomeView.addView(splitLine2, layoutParams2);

        //重疾险为必选
        mHomeInusProductLinearLayout = new HomeInusProductLinearLayout(this, mvpPresenter, 1,
                getString(R.string.home_starselection));
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = DensityUtil.dip2px(getActivity(), 20f);
        layoutParams4.leftMargin = DensityUtil.dip2px(getActivity(), 4f);
        layoutParams4.rightMargin = DensityUtil.dip2px(getActivity(), 4f);
        layoutParams4.bottomMargin = DensityUtil.dip2px(getActivity(), 20f);

        mHomeView.addView(mHomeInusProductLinearLayout, layoutParams4);
        //分割线
        View splitLine3 = new View(getActivity());
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 11f));

        splitLine3.setBackgroundResource(R.color.bg_line);
        mHomeView.addView(splitLine3, layoutParams5);
        //重疾险为预定
        homeInusResueLinearLayout = new HomeInusResueLinearLayout(this, mvpPresenter);
        // Reuses layoutParams3, so this section gets the same 20dp top and bottom and 4dp side
        // margins as the first product list.
        mHomeView.addView(homeInusResueLinearLayout, layoutParams3);
    }


    /**
     * Finds the toolbar and page views, sets up pull-to-refresh and the network panel, and
     * attaches every toolbar click handler.
     */
    private void createUI(View view) {
        //主页面背景色
        mHomeView = (LinearLayout) view.findViewById(R.id.home_main);
        //下拉刷新
        swipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        //滑动
        verticalScrollView = (VerticalScrollView) view.findViewById(R.id.scroll_view_main);
        initRefreshLayout(view);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbarIvLeft = (BadgeImageView) mToolbar.findViewById(R.id.toolbar_iv_left);
        mToolbarIvRight = (BadgeImageView) mToolbar.findViewById(R.id.toolbar_iv_right);
        mToolbarIvRight2 = (BadgeImageView) mToolbar.findViewById(R.id.toolbar_iv_right2);
        etSearch = mToolbar.findViewById(R.id.toolbar_title);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        mToolbarTvLeft = (TextView) view.findViewById(R.id.toolbar_tv_left);
        mToolbarTvName = (TextView) view.findViewById(R.id.toolbar_tv_left_name);
        mIvCouplePolite = (ImageView) view.findViewById(R.id.iv_couple_polite);

        mLlNoNetwork = (LinearLayout) view.findViewById(R.id.ll_no_network);
        mTvNetworkSettings = (TextView) view.findViewById(R.id.tv_network_settings);
        // The retry button hides the no-network panel and reloads only when NetworkUtil reports a
        // connection; otherwise it only shows a toast and the panel stays.
        view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getNetWorkIsConnected(getActivity())) {
                    mLlNoNetwork.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    refreshData();
                } else {
                    toastShow(R.string.settings_network_refresh);
                }
            }
        });
        NetworkSettings();
        //消息点击事件，未登录时跳转登录
        mToolbarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpApplication application = (MpApplication) getActivity().getApplication();
                if (application.getUser_2() != null) {
                    startAnimActivity(NoticeIndexActivity.class);
                } else {
                    startAnimActivity(LoginActivity.class);
                }
            }
        });
        // Opens the web view with is_service set to true.
        mToolbarIvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBContext(), WebViewActivity.class);
                intent.putExtra("is_service", true);
                startActivity(intent);
            }
        });

        //左上角扫码
        mToolbarIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the permission check, which also debounces repeated taps.
                requestCodeQRCodePermissions();
            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimActivity(SearchActivity.class);
            }
        });
    }

    /**
     * Makes the characters at index 4 through 7 of the network hint string (end index 8 is
     * exclusive) a link to the system settings screen, in a custom color without underline. The
     * string resource must be at least 8 characters long, or setSpan throws.
     */
    private void NetworkSettings() {
        SpannableString spanRefresh = new SpannableString(getString(R.string.settings_network_refresh));
        spanRefresh.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getBContext(), R.color.app_3b9cf7));
                ds.setUnderlineText(false);
            }
        }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvNetworkSettings.setText(spanRefresh);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        mTvNetworkSettings.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from showing a pressed background.
        mTvNetworkSettings.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-invokes the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, HomeFragment.this);
    }

    /**
     * Denial does nothing; the user must tap the scan icon again to be asked again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Calling the scan method again now passes the permission check; if EasyPermissions also
        // invokes it through the annotation, the 2 second debounce keeps the scanner from opening
        // twice.
        requestCodeQRCodePermissions();
    }

    /**
     * Requests camera and storage permission when either is missing; otherwise it opens the
     * scanner at most once per 2 seconds.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和闪光灯的权限", R.string.sure, R.string.cancel, REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else {
            // Example: a tap at time T opens the scanner and stores T; a tap at T+1500 is ignored
            // because 1500 is not over 2000; a tap at T+2500 opens it again.
            if (System.currentTimeMillis() - mScanFirstTime > 2000) {
                mScanFirstTime = System.currentTimeMillis();
                startActivity(new Intent(getActivity(), ScanActivity.class));
            }

        }
    }

    //请求数据
    public void refreshData() {
        //1.控制面板
        mIndexModuleLinearLayout.reloadData();
        //2.保险
        homeInusResueLinearLayout.reloadData();
        //3.轮播图
        mBannerRelativeLatyout.reloadData();
        //4.公告
        mNoticeLinearLayout.reloadData();
        //5.重疾险为必选
        mHomeInusProductLinearLayout.reloadData();
        //6.保险活动特惠
        mHomePlartemActivityLinearLayout.reloadData();
        //7.图片
        mImageLinearLayout.requestData();
        //8.获取消息数量接口
        if (mApplication.getUser_2() != null)
            mvpPresenter.getMessageCount(mApplication.getUser_2().userCode);
    }


    /**
     * Load-more is turned off, so only the pull-down gesture triggers work.
     */
    private void initRefreshLayout(View view) {
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                // finishRefresh is called as soon as refreshData returns, without waiting for any
                // response callback, so the indicator closes once the requests have been started.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected HomePresenter createPresenter() {
        // The presenter receives this fragment as its view and calls back into onResponse and the
        // other response methods.
        return new HomePresenter(this);
    }

    /**
     * Errors are ignored, so the badge keeps whatever state it had.
     */
    @Override
    public void onError(String error) {

    }

    @Override
    public void onResponse(NoticeMessageNumModel success) {
        // data is the unread message count: above 0 shows the red dot, while 0 or a negative value
        // hides it.
        if (success.data > 0) {
            mToolbarIvRight.showBadge(bitmap);
        } else {
            mToolbarIvRight.hiddenBadge();
        }
    }

    /**
     * Keeps only the first entry of the data list, then tries to show it.
     */
    public void onResponseActivity(ActivityModel success) {
        mDataBean = success.getData().get(0);
        showActivity();
    }

    /**
     * Runs from both the data callback and the sticky event, so whichever arrives second shows the
     * dialog. While dialogs are enabled and the privacy policy still has to be shown, only the
     * privacy dialog appears. displayFreq 0 shows once per user (every time when logged out), 1
     * once per day, 2 every time; any other value shows no dialog.
     */
    private void showActivity() {
        if (mIsShowActivity && PropertiesRepository.getInstance().isPrivacyPolicyVisible()) {
            showPrivacyPolicyDialog();
            return;
        }
        if (!mIsShowActivity || mDataBean == null) {
            return;
        }
        // The image entry appears only for this activity type and opens the entry's link in the
        // web view.
        if (TextUtils.equals("activity_register_01", mDataBean.getActivityType())) {
            mIvCouplePolite.setVisibility(View.VISIBLE);
            mIvCouplePolite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBContext(), WebViewActivity.class);
                    intent.putExtra("args", mDataBean.getLinkUrl());
                    startActivity(intent);
                }
            });
        } else {
            mIvCouplePolite.setVisibility(View.GONE);
        }
        int displayFreq = mDataBean.getDisplayFreq();
        Activity bContext = getBContext();
        MpApplication application = (MpApplication) bContext.getApplication();
        if (displayFreq == 0) {
            PersonModel.User user_2 = application.getUser_2();
            if (user_2 == null) {
                new ActivityDialog(bContext, mDataBean).show();
            } else {
                // Example: userCode A1 gives the key A1_activity; the first call reads 0, stores 1
                // and shows the dialog, and later calls read 1 and skip it.
                String activityKey = user_2.userCode + "_activity";
                int hasShow = (int) MpApplication.mSharedPreferencesHelper.getSharedPreference(activityKey, 0);
                if (hasShow != 1) {
                    MpApplication.mSharedPreferencesHelper.put(activityKey, 1);
                    new ActivityDialog(bContext, mDataBean).show();
                }
            }
        } else if (displayFreq == 1) {
            // Compares the stored date string with today's; equal means it was already shown
            // today. The key does not include the user, so one show per day covers every account
            // on the device.
            String activityToday = (String) MpApplication.mSharedPreferencesHelper.getSharedPreference("activity_displayFreq", "");
            String stringDateShort = DateUtils.getStringDateShort();
            if (!TextUtils.equals(activityToday, stringDateShort)) {
                MpApplication.mSharedPreferencesHelper.put("activity_displayFreq", stringDateShort);
                new ActivityDialog(bContext, mDataBean).show();
            }
        } else if (displayFreq == 2) {
            new ActivityDialog(bContext, mDataBean).show();
        }
    }

    /**
     * The flag is set before the fragment manager is checked, so at most one attempt is made per
     * fragment instance.
     */
    private void showPrivacyPolicyDialog() {
        if (mIsShowPrivacyPolicy) {
            return;
        }
        mIsShowPrivacyPolicy = true;
        if (getFragmentManager() != null)
            new PrivacyPolicyDialog().show(getFragmentManager(), "privacy_policy");
    }

    @Override
    public void notifyLoginStatusChange() {
        super.notifyLoginStatusChange();
        // Passing true forces the full branch, reloading images and the title whatever isLogin
        // says.
        refreshUserInfo(true);

    }

    public void hideShow() {
        // Restores the light status bar style that onCreateView also sets.
        RomUtils.setAndroidNativeLightStatusBar(getActivity(), true);
    }

    /**
     * Only the visible fragment applies system window insets; requestApplyInsets makes the changed
     * flag take effect at once. Nothing happens before the view exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (mView != null) {
            if (hidden) {
                mView.setFitsSystemWindows(false);
            } else {
                hideShow();
                mView.setFitsSystemWindows(true);
            }
            mView.requestApplyInsets();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Dialog events are removed after use, so registering again in a later onCreateView does not
     * redeliver them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event.isShowDialog()) {
            mIsShowActivity = true;
            showActivity();
            EventBus.getDefault().removeStickyEvent(event);
        }
        // On reconnect, the page reloads only if the no-network panel was showing, so repeated
        // connected events cause no extra requests; on disconnect the page and panel swap.
        if (TextUtils.equals("network_is_conn", event.getMsgType())) {
            if (event.isNetworkLinking()) {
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

    /**
     * Not sticky, so login changes only reach this fragment while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event.isLogin()) {
            //登录成功更新banner
            mBannerRelativeLatyout.reloadData();
            //登录之后请求新手礼包显示
            mvpPresenter.isShowNoviceGift();
        } else {
            // After logout the badge is hidden directly, since no count request follows without a
            // user.
            mToolbarIvRight.hiddenBadge();
        }
        if (event.isAcquire()) {
            // isAcquire is checked independently of isLogin and hides the image entry in either
            // case.
            mIvCouplePolite.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so each view creation registers and each view
        // destruction unregisters once.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Applies the same image-entry rule as showActivity, but from the register response and
     * without showing any dialog; the listener reads the link from this response's data.
     */
    public void onResponseActivityRegister(ShowActivityRegisterModel success) {
        ShowActivityRegisterModel.DataBean data =  success.getData();
        if (TextUtils.equals("activity_register_01", data.getActivityType())) {
            mIvCouplePolite.setVisibility(View.VISIBLE);
            mIvCouplePolite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBContext(), WebViewActivity.class);
                    intent.putExtra("args", data.getLinkUrl());
                    startActivity(intent);
                }
            });
        } else {
            mIvCouplePolite.setVisibility(View.GONE);
        }
    }

}
