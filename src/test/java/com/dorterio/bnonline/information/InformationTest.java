/*
 * Two tests drive InformationActivity against the server. The first reaches it from MainActivity's
 * Home entry. It checks the three category tabs and the paging in the first two lists: four items
 * with nothing more to load, then ten followed by an eleventh on load more. It also opens an
 * article and taps the collection icon. The second test builds the screen directly and swaps in a
 * token the server refuses, so that a load more fails. It checks that the failure leaves the list
 * as it was and that the next try fetches the same page. The page helper finds each pager page by
 * its fragment tag.
 */
package com.dorterio.bnonline.information;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.Screens;
import com.dorterio.bnonline.home.view.HomeInusResueLinearLayout;
import com.dorterio.bnonline.information.view.InformationActivity;
import com.dorterio.bnonline.login.model.LoginModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.dorterio.bnonline.home.Screens.next;
import static com.dorterio.bnonline.home.Screens.tap;
import static com.dorterio.bnonline.home.Screens.target;
import static com.dorterio.bnonline.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The article screen behind Home's "更多": category tabs, paged lists, article pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class InformationTest {

    @Test
    public void categoryTabsListArticlesPageByPageAndOpenThem() {
        MainActivity main = Screens.main();
        // The entry sits inside the first HomeInusResueLinearLayout under sub_content; tap climbs
        // from the matching text to its nearest clickable ancestor.
        tap(Screens.first(main.findViewById(R.id.sub_content), HomeInusResueLinearLayout.class), "更多");
        // Robolectric only records the intent MainActivity starts, so the test builds
        // InformationActivity from that intent itself.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next(main)).setup().get();
        TabLayout tabs = info.findViewById(R.id.tabs);
        // The tabs come from the server, so the test waits for all three before it reads their
        // labels.
        Backend.loopUntil(() -> tabs.getTabCount() == 3);
        assertEquals(Arrays.asList("保险知识", "理赔指南", "健康生活"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));

        // first tab: its four articles, newest first, and nothing more to load
        View first = page(info, 0);
        RecyclerView firstList = first.findViewById(R.id.fragment_infomation_rv);
        // Waiting for a known title as well as the count makes sure the rows are bound, not only
        // counted.
        Backend.loopUntil(() -> firstList.getAdapter().getItemCount() == 4 && texts(first).contains("重疾险和医疗险有什么区别"));
        // The test reads false as the layout starting no load: four items is less than a page of
        // ten.
        assertFalse(((SmartRefreshLayout) first.findViewById(R.id.fragment_infomation_srefreshlayout)).autoLoadMore());

        // 理赔指南 holds eleven: a page of ten, then the last one on load more
        tabs.getTabAt(1).select();
        View second = page(info, 1);
        RecyclerView secondList = second.findViewById(R.id.fragment_infomation_rv);
        SmartRefreshLayout more = second.findViewById(R.id.fragment_infomation_srefreshlayout);
        // The first page is expected to hold exactly ten of the eleven articles.
        Backend.loopUntil(() -> secondList.getAdapter().getItemCount() == 10);
        assertTrue(more.autoLoadMore());
        Backend.loopUntil(() -> !more.isLoading());
        // Ten from the first page plus the single remaining article gives 11.
        assertEquals(11, secondList.getAdapter().getItemCount());
        // With all eleven loaded, a further pull starts nothing.
        assertFalse(more.autoLoadMore());

        tap(second, "医疗险理赔材料清单");
        // The tapped row's article id, 21, arrives at the started screen inside the "args" extra
        // URL.
        assertTrue(next(info).getStringExtra("args").endsWith("ArticleDetail.html?article_id=21"));
        // the collection icon needs a login
        info.findViewById(R.id.toolbar_iv_right).performClick();
        // No session was kept in this test, so the collection icon opens the login screen instead.
        assertEquals("LoginActivity", target(next(info)));
    }

    @Test
    public void aFailedLoadMoreKeepsTheListAndTheNextTryLoadsTheSamePage() {
        // Built without an intent, so the Home step is skipped.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        TabLayout tabs = info.findViewById(R.id.tabs);
        Backend.loopUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(1).select();
        View second = page(info, 1);
        RecyclerView list = second.findViewById(R.id.fragment_infomation_rv);
        SmartRefreshLayout more = second.findViewById(R.id.fragment_infomation_srefreshlayout);
        Backend.loopUntil(() -> list.getAdapter().getItemCount() == 10);

        // the session has ended on the server: load more is refused (403) and the app logs out
        LoginModel.Token ended = new LoginModel.Token();
        ended.accessToken = "ended";
        ((MpApplication) RuntimeEnvironment.getApplication()).setToken(ended);
        assertTrue(more.autoLoadMore());
        Backend.loopUntil(() -> !more.isLoading());
        // The failed load keeps the ten rows already shown.
        assertEquals(10, list.getAdapter().getItemCount());
        // The empty-state image and the reload button stay hidden, so the failure is not shown as
        // an empty list.
        assertEquals(View.GONE, second.findViewById(R.id.iv_empty_view).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.btn_reload).getVisibility());

        // pulling up again loads the page that failed
        assertTrue(more.autoLoadMore());
        Backend.loopUntil(() -> !more.isLoading());
        // 11 rows means the retry asked for the second page again; the failure did not move the
        // page counter past it.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** The view of the pager's page at position, once built. */
    private static View page(InformationActivity info, int position) {
        // Matches the tag form FragmentPagerAdapter gives its pages: the pager's view id, then the
        // position.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        // The fragment can exist before its view is created, so the test waits for both.
        Backend.loopUntil(() -> info.getSupportFragmentManager().findFragmentByTag(tag) != null
                && info.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return info.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
