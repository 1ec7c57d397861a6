package com.dorterio.bnonline.util;

import com.dorterio.bnonline.home.view.adapter.BannerImageLoader;

/**
 * Banner image loader of the Discover tab: the Home banner's loader does this job.
 */
public class LocalImageLoader extends BannerImageLoader {
}
