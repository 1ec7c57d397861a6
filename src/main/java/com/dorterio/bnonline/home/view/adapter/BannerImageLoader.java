/*
 * Supplies the banner library with image views and fills them: each view is made full width with
 * its height wrapping the image, stretched with FIT_XY, and loaded through Picasso with rounded
 * corners and an error drawable shown while loading or on failure.
 */
package com.dorterio.bnonline.home.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorterio.bnonline.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    /**
     * Built lazily on the first displayImage call and reused for every later image, so all banners
     * share one rounded-corner transformation.
     */
    Transformation mTransformation;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (mTransformation == null) {
            mTransformation = new RoundedTransformationBuilder()
                    .cornerRadius(30)
                    .borderColor(R.color.transparent) //边缘线的颜色
                    .borderWidth(0) //边缘线的宽度
                    .build();
        }

        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);

        // A null path, or one whose string form is empty, skips loading, so the view keeps
        // whatever it already shows; any other object is loaded by its toString value.
        if (path != null && !TextUtils.isEmpty(path.toString())) {
            Picasso.with(context)
                    .load(path.toString())
                    .transform(mTransformation)
                    .placeholder(R.drawable.shape_load_error)
                    .error(R.drawable.shape_load_error)
                    .into(imageView);
        }

    }

    //提供createImageView 方法，如果不用可以不重写这个方法，主要是方便自定义ImageView的创建
    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

}
