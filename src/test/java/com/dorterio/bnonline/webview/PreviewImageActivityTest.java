/*
 * Opens PreviewImageActivity with a three-image preview intent built from a web page, starting at
 * index 1. It checks the pager's count, its start page, and that pages 1, 2 and 0 each end up with
 * a loaded image.
 */
package com.dorterio.bnonline.webview;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorterio.bnonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.dorterio.bnonline.Backend.loopUntil;
import static org.junit.Assert.assertEquals;

/** The image preview an H5 page's previewImage message opens. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    @Test
    public void pagesFromTheRequestedImage() {
        String base = WebViewActivityTest.BASE;
        WebViewActivity page = WebViewActivityTest.open(
                WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), base + "h5/activity/Spring.html"));
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, WebViewActivityTest.previewIntent(
                page, 1, base + "img/p1.png", base + "img/p2.png", base + "img/p3.png")).setup().get();

        ViewPager pager = preview.findViewById(R.id.vp_preview_image);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager must start on the requested index, 1, not on the first image.
        assertEquals(1, pager.getCurrentItem());
        loopUntil(() -> shown(pager, 1));
        // Moving to 2 and then 0 checks the pages on both sides of the start.
        pager.setCurrentItem(2);
        loopUntil(() -> shown(pager, 2));
        pager.setCurrentItem(0);
        loopUntil(() -> shown(pager, 0));
    }

    /** Whether page i is in the pager with its image loaded from the server. */
    private static boolean shown(ViewPager pager, int i) {
        // infoForPosition is a non-public ViewPager method, reached by reflection; a null answer
        // is taken as not shown.
        Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForPosition", ClassParameter.from(int.class, i));
        // The info's "object" field holds what the adapter created for the page, used as an
        // ImageView. A non-null drawable counts as loaded.
        return info != null && ((ImageView) ReflectionHelpers.getField(info, "object")).getDrawable() != null;
    }
}
