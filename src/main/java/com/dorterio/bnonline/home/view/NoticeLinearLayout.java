/*
 * Shows a platform notice bar: an icon followed by an auto-scrolling line of notice texts. init
 * builds both views, hides the bar, and asks the presenter to load notices, passing itself as the
 * view. onResponse then fills the scroller and makes the bar visible, and reloadData repeats the
 * request. Tapping a notice opens its page in a web view for a logged-in user, or the login screen
 * otherwise.
 */
package com.dorterio.bnonline.home.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.NoticeIndexModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.home.widget.AutoScrollTextView;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.webview.WebViewActivity;

import java.util.List;

/**平台公告
 */
@SuppressLint("ViewConstructor")
public class NoticeLinearLayout extends LinearLayout implements BaseView<NoticeIndexModel> {

    private Activity mContext;
    private HomePresenter mHomePresenter;
    AutoScrollTextView autoScrollTextView;
    /**
     * Set after the first non-empty list, so startAutoScroll runs only once, while later loads
     * only swap the text list.
     */
    private boolean isLoad = false;

    public NoticeLinearLayout(Activity mContext, HomePresenter mHomePresenter) {
        super(mContext);
        init(mContext, mHomePresenter);
    }

    private void init(Activity mContext, HomePresenter mHomePresenter) {
        this.mContext = mContext;
        this.mHomePresenter = mHomePresenter;
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.setGravity(Gravity.CENTER_VERTICAL);
        ImageView im_logimg = new ImageView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        im_logimg.setLayoutParams(lp);
        im_logimg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.hom_notice));
        this.addView(im_logimg, lp);

        autoScrollTextView = new AutoScrollTextView(mContext);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 8 dp right margin keeps the scrolling text off the bar's right edge, and the icon
        // takes its own width before the text takes the rest.
        lp1.setMargins(0, 0, DensityUtil.dip2px(mContext, 8.0f), 0);
        lp1.gravity = Gravity.CENTER;
        autoScrollTextView.setLayoutParams(lp1);
        autoScrollTextView.setBackgroundResource(R.color.transparent);
        autoScrollTextView.scrollDuration = 2000;
        autoScrollTextView.animDuration = 3000;
        autoScrollTextView.mTextSize = 20f;
        autoScrollTextView.textColor=ContextCompat.getColor(mContext, R.color.black);
        this.addView(autoScrollTextView, lp1);
        // INVISIBLE rather than GONE keeps the bar's space in the layout while the first load is
        // pending.
        this.setVisibility(View.INVISIBLE);
        mHomePresenter.loadIndexBrodcast(this);
    }


    private void initNotice(final List<NoticeIndexModel.DataBean>  list) {
        // A null or empty list returns early, so earlier text, click listener and scroll state
        // stay as they were.
        if(list==null||list.size()==0)
            return;
        autoScrollTextView.setTextList(list);
        autoScrollTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MpApplication mpApplication=(MpApplication)mContext.getApplication();
                // A null user from getUser_2 counts as logged out and sends the tap to the login
                // screen; that path casts mContext to MvpActivity, so the activity given to the
                // constructor must be one.
                if (mpApplication.getUser_2() != null) {
                    NoticeIndexModel.DataBean dataBean = list.get(position);
                    String url=dataBean.linkUrl;
                    // A notice without a linkUrl falls back to a fixed notice-detail page
                    // addressed by the notice's id.
                    if (TextUtils.isEmpty(url)) {
                        url = "https://portal.example/cms/notice/EmptyNoticeDetail.html?id=" + dataBean.id;
                    }
                    Intent intent=new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("args", url);
                    mContext.startActivity(intent);
                }else{
                    ((MvpActivity)mContext).startAnimActivity(LoginActivity.class);
                }
            }
        });

        if (!isLoad) {
            autoScrollTextView.startAutoScroll();
            isLoad = true;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public Activity getBContext() {
        return mContext;
    }

    @Override
    public void onResponse(NoticeIndexModel noticeIndexModel) {
        // Null data is reported through onError with the server's resultMsg, and in both branches
        // the bar is made visible, even when no text was loaded.
        if(noticeIndexModel.data!=null)
            initNotice(noticeIndexModel.data);
        else
            onError(noticeIndexModel.resultMsg);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorInfo) {
        mHomePresenter.onError(errorInfo);
    }

    public void reloadData() {
        mHomePresenter.loadIndexBrodcast(this);
    }

}
