/*
 * Shows five member levels as a cover-flow pager above a grid of the selected level's benefits,
 * with a header row naming that level. onCreate fills mData with placeholder ranks in initData
 * before initBanner and initBenefits read it, so both start with five pages before any server
 * answer. onResume asks the presenter for data, and onResponse swaps mData, rebuilds the pages and
 * grid, and jumps to the user's level. The page listener and onResponse both refill the shared
 * benefitsItems list that the grid adapter wraps, so the grid follows the selected page.
 */
package com.dorterio.bnonline.member.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.member.MemberBenefitsUtil;
import com.dorterio.bnonline.member.model.BenefitsItem;
import com.dorterio.bnonline.member.model.MemberRank;
import com.dorterio.bnonline.member.presenter.MemberBenefitsPresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.dorterio.bnonline.widget.recyclerview.CommonAdapter;
import com.dorterio.bnonline.widget.recyclerview.HeaderAndFooterWrapper;
import com.dorterio.bnonline.widget.recyclerview.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Index i of mData, of the four per-level arrays and of the pager all mean the same level; the
 * arrays hold five entries, so page positions run 0 to 4.
 */
public class MemberBenefitsActivity extends MvpActivity<MemberBenefitsPresenter, List<MemberRank>> {
    private ImageView ivBannerBg;

    /**
     * One MemberRank per pager page, read by MyPagerAdapter and onPageSelected.
     */
    private List<MemberRank> mData = new ArrayList<>();
    private RecyclerView rvBenefits;
    private TextView tvBenefitsTitle;
    /**
     * The grid adapter holds this same list, so it is always cleared and refilled in place, never
     * replaced.
     */
    private List<BenefitsItem> benefitsItems = new ArrayList<>();

    /**
     * Card image drawn on each pager page, by page position.
     */
    private Integer[] memberLevelBgArr = new Integer[]{
            R.drawable.bg_member_level_1,
            R.drawable.bg_member_level_2,
            R.drawable.bg_member_level_3,
            R.drawable.bg_member_level_4,
            R.drawable.bg_member_level_5
    };

    /**
     * Banner background behind the pager, switched in onPageSelected.
     */
    private Integer[] memberLevelBgArrBg = new Integer[]{
            R.mipmap.bg_member_level_1_bg,
            R.mipmap.bg_member_level_2_bg,
            R.mipmap.bg_member_level_3_bg,
            R.mipmap.bg_member_level_4_bg,
            R.mipmap.bg_member_level_5_bg
    };

    /**
     * Icon and text colour of the current-level flag, by page position.
     */
    private Integer[] flagLevelIcons = new Integer[]{
            R.mipmap.ic_flag_level_1,
            R.mipmap.ic_flag_level_2,
            R.mipmap.ic_flag_level_3,
            R.mipmap.ic_flag_level_4,
            R.mipmap.ic_flag_level_5
    };

    private Integer[] flagLevelTextColors = new Integer[]{
            Color.parseColor("#656E87"),
            Color.parseColor("#636E7A"),
            Color.parseColor("#C19D73"),
            Color.parseColor("#506992"),
            Color.parseColor("#636A93")
    };

    /**
     * A field because the benefit click handler and onResponse both read the selected page from
     * it.
     */
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_benefits);

        RomUtils.setAndroidNativeLightStatusBar(this, true);

        View statusBarView = findViewById(R.id.statusBarView);
        // Sizes the spacer view to the status bar height so the content starts below it.
        statusBarView.getLayoutParams().height = getStatusBarHeight();
        ivBannerBg = findViewById(R.id.iv_member_banner);

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        tvTitle.setText(R.string.member_benefits);

        rvBenefits = findViewById(R.id.rv_benefits);

        ((ImageView) findViewById(R.id.toolbar_iv_left)).setImageResource(R.mipmap.back_white);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // initData must come first: initBanner's adapter and initBenefits read mData, and
        // initBenefits calls mData.get(0), which throws on an empty list.
        initData();
        initBanner();
        initBenefits();
    }

    /**
     * Five placeholder ranks shown until the presenter answers; each has rank "-1", the same two
     * disabled gift items and a per-level "more" icon.
     */
    private void initData() {
        String[] levels = new String[]{"新手上路", "健康先锋", "保障达人", "保险专家", "一代宗师"};
        String[] enlevels = new String[]{"Ordinary", "Silver", "Gold", "Platinum", "Diamond"};

        // Cleared first so a repeated call does not append a second set of five.
        mData.clear();

        for (int i = 0; i < 5; i++) {
            MemberRank memberRank = new MemberRank();
            memberRank.setRank("-1");
            memberRank.setTitle(levels[i]);
            memberRank.setEnTitle(enlevels[i]);
            List<BenefitsItem> list = new ArrayList<>();

            // The click handler matches ids JF010 and JF011 to choose the web page; the empty-id
            // placeholder opens nothing.
            list.add(new BenefitsItem("JF010", "升级礼包", "", R.drawable.icon_member_level_up_disable));

            list.add(new BenefitsItem("JF011", "生日礼包", "", R.drawable.icon_member_birth_disable));

            list.add(new BenefitsItem("", "敬请期待", "", MemberBenefitsUtil.getIconRes(i, MemberBenefitsUtil.MemberBenefitsIcon.MORE)));

            memberRank.setBenefitsItems(list);
            mData.add(memberRank);
        }
    }

    @Override
    protected MemberBenefitsPresenter createPresenter() {
        return new MemberBenefitsPresenter(this);
    }

    private void initBanner() {
        // The ViewPager comes from the PagerContainer that the CoverFlow effect below is built on;
        // setClipChildren(false) keeps neighbouring pages drawn.
        pager = ((PagerContainer) findViewById(R.id.pager_container)).getViewPager();

        MyPagerAdapter adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        pager.setClipChildren(false);
        // A limit above the page count keeps every page attached.
        pager.setOffscreenPageLimit(15);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ivBannerBg.setImageResource(memberLevelBgArrBg[position]);
                benefitsItems.clear();
                MemberRank memberRank = mData.get(position);
                benefitsItems.addAll(memberRank.getBenefitsItems());
                String rank = memberRank.getTitle();
                // For example, selecting position 2 formats the exclusive-rights string with that
                // page's title.
                String title = String.format(getString(R.string.member_exclusive_rights), rank);
                tvBenefitsTitle.setText(title);

                // The adapter is the header wrapper set in initBenefits; notifying it redraws the
                // grid from the refilled benefitsItems.
                if (rvBenefits.getAdapter() != null) {
                    rvBenefits.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Side pages are scaled by 0.1 with no margin or spacing, giving the cover-flow look.
        new CoverFlow.Builder()
                .with(pager)
                .pagerMargin(0f)
                .scale(0.1f)
                .spaceSize(0f)
                .build();
    }


    /**
     * Four-column grid: a CommonAdapter over benefitsItems, wrapped by a HeaderAndFooterWrapper
     * whose header is tvBenefitsTitle, seeded from the first page.
     */
    private void initBenefits() {
        // Built in code and handed to the wrapper as the header row; its 33 dp top and 4 dp bottom
        // margins are converted to pixels.
        tvBenefitsTitle = new TextView(this);
        tvBenefitsTitle.setTextSize(14);
        tvBenefitsTitle.setTextColor(Color.parseColor("#656E87"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, BGAQRCodeUtil.dp2px(this, 33f), 0, BGAQRCodeUtil.dp2px(this, 4f));
        tvBenefitsTitle.setLayoutParams(layoutParams);
        tvBenefitsTitle.setGravity(Gravity.CENTER);
        tvBenefitsTitle.setText(String.format(getString(R.string.member_exclusive_rights), mData.get(0).getTitle()));

        // Seeds the grid with page 0, where the pager starts.
        benefitsItems.addAll(mData.get(0).getBenefitsItems());

        rvBenefits.setLayoutManager(new GridLayoutManager(this, 4));

        CommonAdapter commonAdapter = new CommonAdapter<BenefitsItem>(this, R.layout.item_benefits, benefitsItems) {
            @Override
            protected void convert(ViewHolder holder, BenefitsItem item, int position) {
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setImageResource(R.id.iv_icon, item.getIconResId());
                // The receive badge shows only for items whose receive type is TO_RECEIVE.
                if (item.getReceiveType() == BenefitsItem.ReceiveType.TO_RECEIVE) {
                    holder.setVisible(R.id.tv_receive, true);
                } else {
                    holder.setVisible(R.id.tv_receive, false);
                }

                // The listener is set on every bind, replacing the previous one, so it always acts
                // on the item now bound to this holder.
                holder.itemView.setOnClickListener(
                        (v) -> {
                            Intent intent = new Intent(MemberBenefitsActivity.this.getApplication(), WebViewActivity.class);
                            // The level query is the 1-based selected page: with page 2 selected,
                            // current_level=3.
                            if (TextUtils.equals(item.getId(), "JF010")) {
                                intent.putExtra("args", "https://members.example/vipUser/Vip.html?current_level=" + (pager.getCurrentItem() + 1));
                            } else if (TextUtils.equals(item.getId(), "JF011")) {
                                intent.putExtra("args", "https://members.example/vipUser/Birthday.html?current_level=" + (pager.getCurrentItem() + 1));
                            }
                            // Other ids add no extra, so getExtras() is null and nothing opens;
                            // the click is still tracked.
                            if (intent.getExtras() != null) {
                                startActivity(intent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                );
            }
        };

        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commonAdapter);
        headerAndFooterWrapper.addHeaderView(tvBenefitsTitle);
        rvBenefits.setAdapter(headerAndFooterWrapper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the levels.
        mvpPresenter.loadBenefitsInfo();
    }

    @Override
    public void onResponse(List<MemberRank> response) {
        mData.clear();
        mData.addAll(response);
        // Rebuilds every page from the new data, level flag included (see getItemPosition).
        pager.getAdapter().notifyDataSetChanged();
        benefitsItems.clear();
        benefitsItems.addAll(response.get(pager.getCurrentItem()).getBenefitsItems());
        if (rvBenefits.getAdapter() != null) {
            rvBenefits.getAdapter().notifyDataSetChanged();
        }
        try {
            // The first entry's rank is read as the user's 1-based level. For example, rank "3"
            // gives page 2. A non-numeric rank is caught, and the page stays as it is.
            // Selecting a different page fires onPageSelected, which updates the background, title
            // and grid for that level.
            pager.setCurrentItem(Integer.parseInt(response.get(0).getRank()) - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored; the screen keeps what it already shows.
     */
    @Override
    public void onError(String error) {

    }

    /**
     * One page per mData entry; each page is inflated fresh in instantiateItem and removed in
     * destroyItem, with no view reuse.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is recreated on notifyDataSetChanged, so it shows the new data.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent because instantiateItem must add the view to the container
            // itself, done below.
            View view = LayoutInflater.from(MemberBenefitsActivity.this).inflate(R.layout.item_member_banner, null);

            TextView tvName = view.findViewById(R.id.tv_member_name);
            tvName.setText(mData.get(position).getTitle());

            TextView tvEnTitle = view.findViewById(R.id.tv_en_title);
            tvEnTitle.setText(mData.get(position).getEnTitle());

            ImageView imgCover = view.findViewById(R.id.image_cover);
            imgCover.setImageResource(memberLevelBgArr[position]);

            TextView tvLevelDesc = view.findViewById(R.id.tv_level_desc);
            String rank = mData.get(position).getTitle();
            tvLevelDesc.setText(String.format(getString(R.string.member_your_current_level_is), rank));

            TextView tvLevelFlag = view.findViewById(R.id.tv_level_flag);
            // The flag and the "current level" line show only on a page whose currentRank string
            // equals its rank; other pages use GONE so the views take no space.
            if (TextUtils.equals(mData.get(position).getCurrentRank(), mData.get(position).getRank())) {
                tvLevelDesc.setVisibility(View.VISIBLE);
                tvLevelFlag.setVisibility(View.VISIBLE);
                tvLevelFlag.setTextColor(flagLevelTextColors[position]);
                Drawable drawable = getResources().getDrawable(flagLevelIcons[position]);
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLevelFlag.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvLevelDesc.setVisibility(View.GONE);
                tvLevelFlag.setVisibility(View.GONE);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view instantiateItem returned, which is also its key in
            // isViewFromObject.
            container.removeView((View) object);
        }
    }
}
