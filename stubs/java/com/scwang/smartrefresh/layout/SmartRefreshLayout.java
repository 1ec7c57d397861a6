/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
 * FrameLayout that hosts one content child, shows a header/footer strip and calls the refresh and
 * load-more listeners on a pull gesture, on reaching the end of the content, or on
 * autoRefresh()/autoLoadMore().
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull down at the top of the content to refresh, pull up at its end to load more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Header/footer states. */
    public static final int STATE_NONE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_WORKING = 3;
    public static final int STATE_NO_MORE = 4;

    private static final float TRIGGER_DP = 60f;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final RefreshHeader mHeader;
    private final RefreshFooter mFooter;
    private boolean mDecorAdded;
    private int[] mPrimaryColors;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPullDirection;
    private float mPullDistance;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::checkAutoLoadMore;
    private final RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            checkAutoLoadMore();
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DP * getResources().getDisplayMetrics().density;
        // The header and footer always come from the creators or from the classic defaults. The
        // real layout also accepts a header or footer declared as a child in the layout XML.
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this)
                : new ClassicsHeader(context);
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this)
                : new ClassicsFooter(context);
        if (mPrimaryColors != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
            mFooter.setPrimaryColors(mPrimaryColors);
        }
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addDecor();
    }

    /** Adds the header and footer after the content, so they draw above it. */
    private void addDecor() {
        if (mDecorAdded) {
            return;
        }
        mDecorAdded = true;
        View header = mHeader.getView();
        View footer = mFooter.getView();
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addDecor();
        // A list reports its scrolling itself; other content through the view tree.
        View content = getContent();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).removeOnScrollListener(mListScrollListener);
            ((RecyclerView) content).addOnScrollListener(mListScrollListener);
        }
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        View content = getContent();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).removeOnScrollListener(mListScrollListener);
        }
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    /** The first child that is neither header nor footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader.getView() && child != mFooter.getView()) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View content = getContent();
        return content != null && content.canScrollVertically(direction);
    }

    private boolean isBusy() {
        return mRefreshing || mLoading;
    }

    /** Starts loading more once the content has been scrolled to its end. */
    private void checkAutoLoadMore() {
        if (mEnableAutoLoadMore && mEnableLoadMore && !mNoMoreData && !isBusy() && mPullDirection == 0
                && contentCanScroll(-1) && !contentCanScroll(1)) {
            autoLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isBusy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !contentCanScroll(-1)) {
                    mPullDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadMore && !contentCanScroll(1)) {
                    mPullDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isBusy()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == 0) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && mEnableRefresh && !contentCanScroll(-1)) {
                        mPullDirection = 1;
                    } else if (dy < -mTouchSlop && mEnableLoadMore && !contentCanScroll(1)) {
                        mPullDirection = -1;
                    }
                }
                if (mPullDirection != 0) {
                    onPull(Math.max(0f, (ev.getY() - mDownY) * mPullDirection / 2f));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void onPull(float distance) {
        mPullDistance = distance;
        boolean release = distance >= mTriggerDistance;
        View content = getContent();
        // Here the bounce flag makes the content follow the finger while pulling. In the real
        // layout, over-scroll bounce is about content flung past its edges, and moving the content
        // with the header has its own setting.
        if (mEnableOverScrollBounce && content != null) {
            content.setTranslationY(Math.min(distance, mTriggerDistance * 2) * mPullDirection);
        }
        if (mPullDirection > 0) {
            mHeader.getView().setVisibility(VISIBLE);
            mHeader.onStateChanged(release ? STATE_RELEASE : STATE_PULL);
        } else {
            mFooter.getView().setVisibility(VISIBLE);
            mFooter.onStateChanged(mNoMoreData ? STATE_NO_MORE : release ? STATE_RELEASE : STATE_PULL);
        }
    }

    private void onRelease(boolean up) {
        int direction = mPullDirection;
        boolean trigger = up && mPullDistance >= mTriggerDistance;
        mPullDirection = 0;
        mPullDistance = 0;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
        if (direction > 0 && !(trigger && autoRefresh())) {
            hideHeader();
        } else if (direction < 0 && !(trigger && autoLoadMore())) {
            hideFooter();
        }
    }

    private void hideHeader() {
        mHeader.onStateChanged(STATE_NONE);
        mHeader.getView().setVisibility(GONE);
    }

    private void hideFooter() {
        mFooter.onStateChanged(STATE_NONE);
        mFooter.getView().setVisibility(GONE);
    }

    @Override
    public RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        // Called from the creators before the header and footer exist; the constructor applies
        // the colours to them afterwards.
        if (mHeader != null) {
            mHeader.setPrimaryColors(colors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** Whether reaching the end of the content starts loading more by itself. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Whether the content follows the finger past its top or bottom edge while pulling. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as if the user pulled down: shows the header and calls the listener. */
    public boolean autoRefresh() {
        // The listener is called at once and the header simply appears. The real autoRefresh first
        // animates the header open and calls the listener only when the header reaches the
        // refreshing state.
        if (!mEnableRefresh || isBusy()) {
            return false;
        }
        addDecor();
        mRefreshing = true;
        mHeader.getView().setVisibility(VISIBLE);
        mHeader.onStateChanged(STATE_WORKING);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts loading more as if the user pulled up: shows the footer and calls the listener. */
    public boolean autoLoadMore() {
        // As with autoRefresh, the listener runs at once and there is no opening animation for the
        // footer, unlike the real layout.
        if (!mEnableLoadMore || mNoMoreData || isBusy()) {
            return false;
        }
        addDecor();
        mLoading = true;
        mFooter.getView().setVisibility(VISIBLE);
        mFooter.onStateChanged(STATE_WORKING);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh() {
        // The header is hidden at once. The real finishRefresh plays a finishing animation before
        // the header closes.
        if (mRefreshing) {
            mRefreshing = false;
            hideHeader();
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            hideFooter();
        }
        return this;
    }

    /** Marks that every page is loaded: the footer says so and load-more no longer starts. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        // The flag is only stored, and the footer shows the no-more state only while it is pulled.
        // The real layout also hands the flag to the footer at once, so the footer shows that
        // state as soon as this is set.
        mNoMoreData = noMoreData;
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
