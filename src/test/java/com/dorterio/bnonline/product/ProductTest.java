/*
 * Walks the insurance mall opened from a category on Home. The tapped category becomes the current
 * one of five tabs, banners are checked per tab, and the life tab's list is paged. The test moves
 * far enough through the tabs for the life page's view to be detached, then comes back so it is
 * attached again. It ends the server session to make a load-more fail, then signs in again and
 * reloads. Finally a product row and a banner row open their web pages.
 */
package com.dorterio.bnonline.product;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.Screens;
import com.dorterio.bnonline.login.Flow;
import com.dorterio.bnonline.product.model.ItemBean;
import com.dorterio.bnonline.product.view.ProductActivity;
import com.dorterio.bnonline.product.view.adapter.ProductRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorterio.bnonline.home.Screens.next;
import static com.dorterio.bnonline.home.Screens.tap;
import static com.dorterio.bnonline.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The insurance mall reached from Home's category grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProductTest {

    /**
     * Base of the test server; the banner link checked at the end is built on it.
     */
    private static final String BASE = Backend.server().baseUrl();

    @Test
    public void mallOpensOnTheTappedCategoryWithItsBannersAndPagesItsProducts() {
        MainActivity main = Screens.main();
        tap(main.findViewById(R.id.sub_content), "人寿");
        ProductActivity mall = Robolectric.buildActivity(ProductActivity.class, next(main)).setup().get();
        TabLayout tabs = mall.findViewById(R.id.tabs);
        ViewPager pager = mall.findViewById(R.id.viewpager);
        // The tabs are filled in later, so the test waits for all 5.
        Backend.loopUntil(() -> tabs.getTabCount() == 5);
        assertEquals("人寿", tabs.getTabAt(pager.getCurrentItem()).getText().toString());

        // banners without a risk type go to every tab, typed ones only to theirs
        View life = page(mall, 1);
        RecyclerView list = life.findViewById(R.id.fragment_product_rv);
        Backend.loopUntil(() -> texts(life).containsAll(Arrays.asList("爆款推荐", "精选保障", "福寿定期寿险")));
        // Life gets only the shared banner, while tab 2 gets its typed banner first and the shared
        // one after it.
        assertEquals(Arrays.asList("全家保障方案"), hotStyle(list));
        assertEquals(Arrays.asList("爆款医疗", "全家保障方案"), hotStyle(page(mall, 2).findViewById(R.id.fragment_product_rv)));
        // The first page's size is kept, so the reload can be checked as exactly one row more.
        int firstPage = list.getAdapter().getItemCount();

        // tab by tab to the last one (this page's view goes) and back: load more brings the next page
        for (int i = 2; i <= 4; i++) tabs.getTabAt(i).select();
        Backend.loopUntil(() -> life.getParent() == null);
        for (int i = 3; i >= 1; i--) tabs.getTabAt(i).select();
        // The same view object is attached again, so life and list stay usable.
        Backend.loopUntil(() -> life.getParent() != null);
        SmartRefreshLayout more = life.findViewById(R.id.fragment_product_srefreshlayout);
        // a failed load-more (the session ended meanwhile) keeps the list; after signing in again, reload brings the page
        Backend.signIn();
        Flow.api().logout("Bearer " + ((MpApplication) mall.getApplication()).getToken().accessToken).blockingFirst();
        // autoLoadMore returns true when it starts a load.
        assertTrue(more.autoLoadMore());
        Backend.loopUntil(() -> !more.isLoading());
        // The failed load keeps the rows already there.
        assertEquals(firstPage, list.getAdapter().getItemCount());
        // Takes the login activity off the started list, so it is not mistaken for a later one.
        shadowOf(mall).getNextStartedActivity(); // the login page the expired session opens
        Backend.signIn();
        life.findViewById(R.id.btn_reload).performClick();
        // Reload brings the one remaining product.
        Backend.loopUntil(() -> list.getAdapter().getItemCount() == firstPage + 1);
        // With no more data, a further auto load-more returns false.
        assertFalse(more.autoLoadMore());

        tap(life, "福寿定期寿险");
        assertEquals("https://shop.example/product/Detail.html?product_id=1002", next(mall).getStringExtra("args"));
        // Row 1 opens a page under the test server's base rather than the shop host.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(BASE + "h5/activity/Family.html", next(mall).getStringExtra("args"));
    }

    /** The titles of the hot-style banner rows of a product list. */
    private static List<String> hotStyle(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (ItemBean item : ((ProductRecyclerViewAdapter) list.getAdapter()).itemBeanList) {
            if (item.type == ProductRecyclerViewAdapter.PRODUCT_HOT_STYLE) titles.add(item.title);
        }
        return titles;
    }

    /** The view of the pager's page at position, once built. */
    private static View page(ProductActivity mall, int position) {
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        Backend.loopUntil(() -> mall.getSupportFragmentManager().findFragmentByTag(tag) != null
                && mall.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return mall.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
