/*
 * Signs in the seed user, opens the member level screen from the level card on the main screen's
 * tab at index 1, and checks its figures once the level name and progress have loaded. The upgrade
 * gap and this month's growth are derived from a single read of the progress value, so a sign-in
 * bonus earned today shifts them together. The test also checks the header image for the third
 * rank and that the first points item starts ProductActivity with args 1.
 */
package com.dorterio.bnonline.member;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.member.ui.MemberLevelActivity;
import com.dorterio.bnonline.policy.Screens;
import com.dorterio.bnonline.product.view.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.dorterio.bnonline.policy.Screens.text;
import static org.junit.Assert.assertEquals;

/** Member level (Discover → level card): progress to the next rank, growth figures, rank header, points entry. */
@RunWith(RobolectricTestRunner.class)
public class MemberLevelTest {

    @Test
    public void levelShowsProgressToTheNextRankAndTheGrowthFigures() {
        Backend.signIn();
        MainActivity main = Screens.main().get();
        Screens.tab(main, 1);
        MemberLevelActivity a = Screens.open(main, Screens.shown(main.findViewById(R.id.sub_content), R.id.rl_member_level));
        View root = a.getWindow().getDecorView();
        ProgressBar progress = a.findViewById(R.id.progress_level);
        // Seed growth 3600 (plus any sign-in today) of 保障达人, whose rank runs to 5999.
        Backend.loopUntil(() -> "保障达人".equals(text(root, R.id.tv_level_name)) && progress.getProgress() >= 3600);
        // Read once after loading so that every later expectation uses the same value, whether or
        // not today's sign-in added growth.
        int reach = progress.getProgress();
        assertEquals(5999, progress.getMax());
        // The gap to the next rank is 6000 minus the progress: with exactly 3600, the screen shows
        // 2400.
        assertEquals(String.valueOf(6000 - reach), text(root, R.id.tv_upgrade_score));
        assertEquals("0", text(root, R.id.tv_frozen_growth_value));
        // This month's growth: the seed sign-ins of the last two days (5 each) that fall in this month, plus today's.
        LocalDate today = LocalDate.now();
        // Counts how many of yesterday and the day before fall in the current month: 0 on a
        // month's first day, 1 on its second, otherwise 2.
        int seedDays = (today.minusDays(1).getMonth() == today.getMonth() ? 1 : 0) + (today.minusDays(2).getMonth() == today.getMonth() ? 1 : 0);
        // Example: mid-month with progress 3605, 5*2 + 3605 - 3600 gives 15.
        assertEquals(String.valueOf(5 * seedDays + reach - 3600), text(root, R.id.tv_growth_this_month));
        ImageView header = a.findViewById(R.id.iv_header_bg);
        // Drawables are compared by constant state because each getDrawable call returns a new
        // instance.
        assertEquals(ContextCompat.getDrawable(a, R.drawable.bg_member_level_h3).getConstantState(), header.getDrawable().getConstantState());

        Intent mall = Screens.tap(a, a.findViewById(R.id.rl_point_get_item_1));
        assertEquals(ProductActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("1", mall.getStringExtra("args"));
    }
}
