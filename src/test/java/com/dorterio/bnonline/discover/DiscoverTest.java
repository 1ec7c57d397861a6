/*
 * Exercises the Discover tab and the sign-in screen it leads to. The first test starts logged out
 * and checks the prompts. It then signs the seed user in and resumes Main, so Discover reloads
 * with member rank, banner, activities, goods and rank-gated services. The second test signs in a
 * new user, opens the sign-in screen from the first activity, and signs in for today. It then
 * checks the counters, the success dialog, the calendar dialog and the bean-details link. Taps are
 * checked through next(), the intent just started, and target(), compared by simple class name.
 */
package com.dorterio.bnonline.discover;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.view.DiscoverFragment;
import com.dorterio.bnonline.discover.view.SignInActivity;
import com.dorterio.bnonline.discover.view.SignInCalendarDialog;
import com.dorterio.bnonline.home.Screens;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.dorterio.bnonline.home.Screens.next;
import static com.dorterio.bnonline.home.Screens.tap;
import static com.dorterio.bnonline.home.Screens.target;
import static com.dorterio.bnonline.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Discover tab and the sign-in screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * This is the test server's base URL, on which the expected mall links are built.
     */
    private static final String BASE = Backend.server().baseUrl();

    @Test
    public void discoverShowsMemberCardGiftsBannerActivitiesGoodsAndServices() {
        ActivityController<MainActivity> controller = Screens.main(Robolectric.buildActivity(MainActivity.class));
        MainActivity main = controller.get();
        View discover = Screens.tab(main, "发现", DiscoverFragment.class);
        // The test waits for the logged-out card prompt, a goods name and price, and the service
        // names before any taps.
        Backend.loopUntil(() -> texts(discover).containsAll(Arrays.asList("登录查看", "智能体脂秤", "1990豆",
                "会员专享", "在线问诊", "住院绿通")));
        // logged out: goods ask to log in first, a member service opens the login
        tap(discover, "智能体脂秤");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        tap(discover, "在线问诊");
        assertEquals("LoginActivity", target(next(main)));

        // the seed user (rank 3 保障达人, level-up gift of rank 3 not taken) back on Discover
        Backend.signIn();
        // Pausing and resuming Main is what lets Discover pick up the sign-in; the badge and rank
        // are then polled for.
        controller.pause().resume();
        View levelUpBadge = discover.findViewById(R.id.tv_receive_up);
        Backend.loopUntil(() -> texts(discover).contains("保障达人") && levelUpBadge.getVisibility() == View.VISIBLE);
        discover.findViewById(R.id.btn_level_up).performClick();
        // The gift link's current_level matches the user's rank 3.
        assertTrue(next(main).getStringExtra("args").endsWith("Vip.html?current_level=3"));
        // The banner's inner ViewPager holds one page per banner image, here 2.
        assertEquals(2, Screens.first(Screens.first(discover, Banner.class), ViewPager.class).getAdapter().getCount());

        RecyclerView activities = discover.findViewById(R.id.rv_activities);
        // The wait also requires a view holder at position 0, because the count can reach 3 before
        // that row is bound and clickable.
        Backend.loopUntil(() -> activities.getAdapter().getItemCount() == 3
                && activities.findViewHolderForAdapterPosition(0) != null);
        activities.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("SignInActivity", target(next(main)));
        tap(discover, "查看全部");
        assertEquals("ActivitiesCenterActivity", target(next(main)));

        // goods and open services go through the mall login; a service above the user's rank is refused
        tap(discover, "智能体脂秤");
        String mall = next(main).getStringExtra("args");
        // The mall URL carries a login ticket, so only the prefix and the goods page are checked.
        assertTrue(mall, mall.startsWith(BASE + "h5/mall/index.html?ticket=") && mall.contains("goods-1.html"));
        tap(discover, "住院绿通");
        // 住院绿通 needs V5 while the user is rank 3, so the refusal toast is the expected result.
        assertEquals("达到V5会员等级即可享受该服务", ShadowToast.getTextOfLatestToast());
        tap(discover, "在线问诊");
        assertTrue(next(main).getStringExtra("args").contains("Consult.html"));
    }

    @Test
    public void signInShowsTheWeekSignsTodayAndShowsTheCalendar() {
        // A brand-new user has no sign-in history, so the streak starts at 0 days.
        Screens.signInNewUser();
        MainActivity main = Screens.main();
        View discover = Screens.tab(main, "发现", DiscoverFragment.class);
        RecyclerView activities = discover.findViewById(R.id.rv_activities);
        Backend.loopUntil(() -> activities.findViewHolderForAdapterPosition(0) != null);
        activities.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toSignIn = next(main);
        // The intent Main started is used to build SignInActivity directly, so the screen under
        // test is the one Discover would open.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        View root = signIn.findViewById(android.R.id.content);
        RecyclerView week = signIn.findViewById(R.id.rv_sign_in_situation);
        TextView button = signIn.findViewById(R.id.btn_sign_in);
        Backend.loopUntil(() -> texts(root).containsAll(Arrays.asList("已连续签到0天", "今日签到可得5豆")));
        assertEquals(8, week.getAdapter().getItemCount());
        assertTrue(button.isEnabled());

        button.performClick();
        // The wait requires both a dialog and the success dialog's bean view before that view is
        // read.
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_bean) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("签到成功 +5豆", ((TextView) done.findViewById(R.id.tv_sign_bean)).getText().toString());
        done.dismiss();
        // After the dismissal, the screen reloads: the streak becomes 1, the button shows it is
        // done, and the hint moves to tomorrow.
        Backend.loopUntil(() -> texts(root).containsAll(Arrays.asList("已连续签到1天", "已签到", "明日签到可得5豆")));
        assertFalse(button.isEnabled());

        // Tapping the 全勤 item in the week strip opens the month calendar dialog.
        tap(week, "全勤");
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof SignInCalendarDialog);
        RecyclerView month = ShadowDialog.getLatestDialog().findViewById(R.id.rl_calendar);
        // The bound is 28 or more rather than an exact count because the month shown depends on
        // the date the test runs.
        assertTrue(month.getAdapter().getItemCount() >= 28);
        ShadowDialog.getLatestDialog().dismiss();
        signIn.findViewById(R.id.tv_bean_details).performClick();
        // The intent is taken from signIn, since this link is started by the sign-in screen, not
        // by Main.
        assertEquals("PointDetailActivity", target(next(signIn)));
    }
}
