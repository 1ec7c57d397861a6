/*
 * Shows a swipeable gallery of image URLs taken from the "img_list" extra, opening at the index in
 * "page_item". One ImageView per URL is created up front, and the pager adapter adds or removes
 * the view at a given position while Picasso loads its image.
 */
package com.dorterio.bnonline.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends MvpActivity {

    private ViewPager mPreviewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        mPreviewImage = findViewById(R.id.vp_preview_image);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // The starting page defaults to 0 when no index is passed.
        int pageIndex = intent.getIntExtra("page_item", 0);
        ArrayList<String> imgList = intent.getStringArrayListExtra("img_list");
        List<ImageView> views = new ArrayList<>();
        // Views are made up front and kept, so a page that leaves the pager and comes back reuses
        // the same ImageView.
        for (String s : imgList) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            views.add(imageView);
        }
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            // Only removes the view from the container; it stays in the list for reuse.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(views.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = views.get(position);
                // The empty fetch callback ignores the outcome; into then loads the same URL into
                // the page's view.
                RequestCreator picassoRequest = Picasso.with(PreviewImageActivity.this).load(imgList.get(position));
                picassoRequest.fetch(new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                picassoRequest.into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

        };
        mPreviewImage.setAdapter(pagerAdapter);
        // Moves to the requested image after the adapter is set.
        mPreviewImage.setCurrentItem(pageIndex);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onResponse(Object result) {

    }

    @Override
    public void onError(String error) {

    }
}
