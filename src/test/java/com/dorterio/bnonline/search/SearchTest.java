/*
 * Tests search from Home's toolbar title. SearchActivity covers hot keys, refusal of empty input,
 * recent-key history and clearing it. SearchDataActivity covers grouped results, the records'
 * targets, and load-more paging without repeats or gaps. Started intents are taken with
 * Screens.next and replayed into new Robolectric controllers, and asynchronous results are awaited
 * through Backend.loopUntil. The 360×1200dp qualifier gives the screens a tall layout.
 */
package com.dorterio.bnonline.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.Screens;
import com.dorterio.bnonline.search.ui.SearchActivity;
import com.dorterio.bnonline.search.ui.SearchDataActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.dorterio.bnonline.home.Screens.next;
import static com.dorterio.bnonline.home.Screens.tap;
import static com.dorterio.bnonline.home.Screens.target;
import static com.dorterio.bnonline.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from Home's toolbar: keys, results and their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchTest {

    /**
     * Expected page links are built from the backend's base URL, so they match whatever address
     * the server runs on.
     */
    private static final String BASE = Backend.server().baseUrl();

    @Test
    public void searchKeepsRecentKeysAndResultsOpenWhatTheyName() {
        MainActivity main = Screens.main();
        main.findViewById(R.id.toolbar_title).performClick();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, next(main)).setup();
        SearchActivity search = controller.get();
        View root = search.findViewById(android.R.id.content);
        // The screen is ready once all five hot keys appear in its texts.
        Backend.loopUntil(() -> texts(root).containsAll(Arrays.asList("重疾险", "医疗险", "意外险", "理赔", "年金")));
        // Nothing has been searched yet, so the recent-search block starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_recently_search).getVisibility());

        // empty input is refused; a typed key and then hot keys open the results
        assertNull(submit(search, ""));
        // Empty input starts nothing, hence the null above, and shows this toast instead.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Intent typed = submit(search, "保");
        assertEquals("SearchDataActivity", target(typed));
        assertEquals("保", typed.getStringExtra("args"));
        // Each tap starts SearchDataActivity with the key as args. next consumes that intent, so
        // every round reads its own.
        for (String key : Arrays.asList("重疾险", "医疗险", "意外险", "理赔", "年金")) {
            tap(search.findViewById(R.id.flexbox_layout_hot), key);
            assertEquals(key, next(search).getStringExtra("args"));
        }
        // Pausing and resuming makes the screen show the history again. The expected order is the
        // reverse of the taps, newest first.
        controller.pause().resume();
        ViewGroup recent = search.findViewById(R.id.flexbox_layout);
        assertEquals(Arrays.asList("年金", "理赔", "意外险", "医疗险", "重疾险"), texts(recent));
        // The delete button empties the history and hides the block again.
        search.findViewById(R.id.search_delet).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rl_recently_search).getVisibility());

        // results for 保: count, the three sections, each record opening what its url names
        SearchDataActivity results = Robolectric.buildActivity(SearchDataActivity.class, typed).setup().get();
        View list = results.findViewById(R.id.search_data_rv);
        Backend.loopUntil(() -> texts(results.findViewById(android.R.id.content)).contains("共找到6条结果"));
        // All three section titles and one record from each must appear before records are tapped.
        Backend.loopUntil(() -> texts(list).containsAll(Arrays.asList("功能", "我的保单", "保险", "康宁重大疾病保险",
                "文章", "年轻人第一份保险怎么买")));
        tap(list, "我的保单");
        // The function record leads to LoginActivity.
        assertEquals("LoginActivity", target(next(results)));
        tap(list, "康宁重大疾病保险");
        // The product record opens its detail page with the product id in the query.
        assertEquals(BASE + "h5/product/Detail.html?product_id=1001", next(results).getStringExtra("args"));
        tap(list, "年轻人第一份保险怎么买");
        Intent article = next(results);
        // The article record opens its detail page and also passes its title as an extra.
        assertEquals(BASE + "h5/cms/ArticleDetail.html?article_id=12", article.getStringExtra("args"));
        assertEquals("年轻人第一份保险怎么买", article.getStringExtra("title"));
    }

    @Test
    public void loadMoreBringsEachPageOnce() {
        MainActivity main = Screens.main();
        main.findViewById(R.id.toolbar_title).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(main)).setup().get();
        SearchDataActivity results = Robolectric.buildActivity(SearchDataActivity.class, submit(search, "险")).setup().get();
        TextView count = results.findViewById(R.id.tv_search_result_num);
        // The count label is ready once it reads the prefix, a run of digits, and the suffix.
        Backend.loopUntil(() -> count.getText().toString().matches("共找到\\d+条结果"));
        // Every non-digit is stripped, e.g. "共找到23条结果" becomes "23", giving 23.
        int total = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
        // The result set must exceed 20, so the load-more loop below has pages to fetch.
        assertTrue(total > 20);

        SmartRefreshLayout more = results.findViewById(R.id.search_data_sr);
        // At most five load-more rounds are run, and each waits until loading ends so pages never
        // overlap. A false from autoLoadMore stops the loop early.
        for (int i = 0; i < 5 && more.autoLoadMore(); i++) Backend.loopUntil(() -> !more.isLoading());
        RecyclerView list = results.findViewById(R.id.search_data_rv);
        Set<String> titles = new HashSet<>();
        int records = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows of view type 0 are not counted as records.
            if (list.getAdapter().getItemViewType(i) == 0) continue;
            records++;
            // RecyclerView only binds rows near the screen, so each row is scrolled to and waited
            // for before its holder is read.
            list.scrollToPosition(i);
            int position = i;
            Backend.loopUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            // A row's texts joined with '|' form its key. A repeated record collapses in the set,
            // so the size check below catches a page loaded twice.
            titles.add(String.join("|", texts(list.findViewHolderForAdapterPosition(position).itemView)));
        }
        // The record count equal to the total means no page is missing; the distinct keys equal to
        // the total means none came twice.
        assertEquals(total, records);
        assertEquals(total, titles.size());
    }

    /** Types text into the search box and presses the keyboard's search key; answers what it opened. */
    private static Intent submit(SearchActivity search, String text) {
        EditText box = search.findViewById(R.id.toolbar_title);
        box.requestFocus();
        // Robolectric's activity answers getCurrentFocus from its own record
        shadowOf(search).setCurrentFocus(box);
        box.setText(text);
        // Sending IME_ACTION_SEARCH straight to the box stands for the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The answer is null when nothing was started, as for empty input.
        return shadowOf(search).getNextStartedActivity();
    }
}
