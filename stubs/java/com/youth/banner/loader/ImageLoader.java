/*
 * Stand-in for youth Banner 1.x (com.youth.banner.loader.ImageLoader): how the banner makes and
 * fills its page views.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app shows each banner image through a subclass (e.g. with Picasso).
 */
public abstract class ImageLoader {

    /** Shows the image at {@code path} (a URL, resource id, file...) in {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** Makes the view of one page; subclasses may give it their own look. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
