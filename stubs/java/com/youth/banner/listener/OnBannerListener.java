/*
 * Stand-in for youth Banner 1.x (com.youth.banner.listener.OnBannerListener).
 */
package com.youth.banner.listener;

/** Told which page (0-based, in the order of setImages) the user tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
