/*
 * Checks the member benefits screen reached from the main screen's tab at index 1 and its more
 * button. The cover flow is a ViewPager inside a PagerContainer, and it opens on the signed-in
 * seed user's level. page finds a page by its tv_member_name text, and tile finds a benefit tile
 * in the RecyclerView by its tv_title. The test confirms that only the user's own page shows the
 * flag and the description, and which tiles show a receive marker. It checks the current_level
 * each tile's web page gets, and that paging to the first level rebuilds the grid for that level.
 */
package com.dorterio.bnonline.member;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.member.ui.MemberBenefitsActivity;
import com.dorterio.bnonline.policy.Screens;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.dorterio.bnonline.policy.Screens.assertWeb;
import static com.dorterio.bnonline.policy.Screens.tap;
import static com.dorterio.bnonline.policy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Member benefits (Discover → 更多权益): the five-level cover flow, the benefit tiles, their pages. */
@RunWith(RobolectricTestRunner.class)
public class MemberBenefitsTest {
    /**
     * Titles of the five levels in page order; index 2 is the seed user's level.
     */
    private static final String[] LEVELS = {"新手上路", "健康先锋", "保障达人", "保险专家", "一代宗师"};

    /** The cover-flow page of the level with this title. */
    static View page(ViewPager pager, String title) {
        // Scans the pager's attached children, not adapter positions, so a page must be laid out
        // to be found; the test waits for five children before calling this.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(text(page, R.id.tv_member_name))) return page;
        }
        throw new AssertionError("no page " + title);
    }

    /** The benefit tile titled title. */
    static View tile(RecyclerView grid, String title) {
        // Starts at position 1 because position 0 is the header row, a plain TextView with the
        // level's benefits title and no tv_title child.
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            View tile = Screens.row(grid, i);
            if (title.equals(text(tile, R.id.tv_title))) return tile;
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void benefitsOpenOnTheUsersLevelWithReceivableGiftsMarked() {
        Backend.signIn();
        MainActivity main = Screens.main().get();
        Screens.tab(main, 1);
        MemberBenefitsActivity a = Screens.open(main, Screens.shown(main.findViewById(R.id.sub_content), R.id.btn_more));
        ViewPager pager = ((PagerContainer) a.findViewById(R.id.pager_container)).getViewPager();
        // The seed user has 3600 growth: level 3, 保障达人.
        Backend.loopUntil(() -> pager.getCurrentItem() == 2 && pager.getChildCount() == 5
                && page(pager, "保障达人").findViewById(R.id.tv_level_flag).getVisibility() == View.VISIBLE);
        // Exactly one page, the user's, shows both the flag and the description; the level string
        // is the assertion message, so a failure names the page.
        for (String level : LEVELS) {
            View page = page(pager, level);
            boolean mine = level.equals("保障达人");
            assertEquals(level, mine, page.findViewById(R.id.tv_level_flag).getVisibility() == View.VISIBLE);
            assertEquals(level, mine, page.findViewById(R.id.tv_level_desc).getVisibility() == View.VISIBLE);
        }
        View mine = page(pager, "保障达人");
        assertEquals("您当前等级为保障达人", text(mine, R.id.tv_level_desc));
        // Index 0 of getCompoundDrawables is the left drawable, so the flag carries an icon beside
        // its text.
        assertNotNull(((TextView) mine.findViewById(R.id.tv_level_flag)).getCompoundDrawables()[0]);

        RecyclerView grid = a.findViewById(R.id.rv_benefits);
        // The header row names the benefits of the level on the page the pager shows.
        assertEquals("保障达人专属权益", ((TextView) Screens.row(grid, 0)).getText().toString());
        // Level-up gifts of levels 1 and 2 were received, the one of level 3 was not; the birthday
        // gift waits in the user's birthday month (March).
        assertTrue(tile(grid, "升级礼包").findViewById(R.id.tv_receive).isShown());
        // Whether the birthday tile shows its marker depends on the current month, so the expected
        // value is computed from LocalDate.now() rather than fixed.
        assertEquals(LocalDate.now().getMonthValue() == 3, tile(grid, "生日礼包").findViewById(R.id.tv_receive).isShown());
        assertFalse(tile(grid, "敬请期待").findViewById(R.id.tv_receive).isShown());
        // Both tiles open web pages with current_level 3, matching the page at index 2.
        assertWeb("https://members.example/vipUser/Vip.html?current_level=3", tap(a, tile(grid, "升级礼包")));
        assertWeb("https://members.example/vipUser/Birthday.html?current_level=3", tap(a, tile(grid, "生日礼包")));

        // Moving to the first page rebuilds the grid for that level, and the test waits on the
        // header text before checking tiles.
        pager.setCurrentItem(0);
        Backend.loopUntil(() -> ((TextView) Screens.row(grid, 0)).getText().toString().equals("新手上路专属权益"));
        // On the first level the level-up tile has no receive marker and its page gets
        // current_level 1, so the grid follows the page shown, not the user's own level.
        assertFalse(tile(grid, "升级礼包").findViewById(R.id.tv_receive).isShown());
        assertWeb("https://members.example/vipUser/Vip.html?current_level=1", tap(a, tile(grid, "升级礼包")));
    }
}
