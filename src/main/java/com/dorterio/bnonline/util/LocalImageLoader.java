package com.dorterio.bnonline.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: a drawable resource id or an image URL, loaded with Picasso.
 */
public class LocalImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (path instanceof Integer) {
            Picasso.with(context).load((Integer) path).into(imageView);
        } else if (path != null && !TextUtils.isEmpty(path.toString())) {
            Picasso.with(context).load(path.toString()).into(imageView);
        }
    }
}
