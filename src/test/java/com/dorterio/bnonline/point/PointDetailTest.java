/*
 * Drives the points detail screen under Robolectric against the test backend, reached as a user
 * does: a seed user signs in, Main switches to Discover, and the points entry opens the screen.
 * The balance labels and the first rows are checked, then scrolling pulls the short second page
 * and shows that paging has ended. A daily sign-in reopens the screen from its bean-details link
 * to show the five new points. Finally the session is ended on the server, so the next load-more
 * fails with a toast and the footer stops loading.
 */
package com.dorterio.bnonline.point;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.view.SignInActivity;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.policy.Screens;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorterio.bnonline.policy.Screens.assertWeb;
import static com.dorterio.bnonline.policy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Points detail (Discover → 百佳豆): balances, records paged with load more, the points of a new sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PointDetailTest {

    /**
     * Waits for the record list to hold exactly count rows. Called again with the same count, it
     * also shows that no further page was appended.
     */
    static RecyclerView records(PointDetailActivity p, int count) {
        RecyclerView rv = p.findViewById(R.id.rv_point_record);
        Backend.loopUntil(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void pointsShowBalancesPagedRecordsAndTheNewPointsOfASignIn() {
        // The second seed user: 13 records, 680 points, 100 of them over 330 days old, 50 frozen.
        Screens.signInAs(Screens.PHONE_2);
        MainActivity main = Screens.main().get();
        Screens.tab(main, 1);
        View discover = main.findViewById(R.id.sub_content);
        PointDetailActivity p = Screens.open(main, Screens.shown(discover, R.id.tv_jfdao));
        View root = p.getWindow().getDecorView();
        // The first page holds 10 of the 13 records; the other 3 come from page 2.
        RecyclerView rv = records(p, 10);
        // The balance label is awaited rather than read at once, since it need not be filled when
        // the list is; the two labels beside it are read after it.
        Backend.loopUntil(() -> text(root, R.id.tv_points).equals("680"));
        // The expiring and frozen labels carry their amounts with no separator: 100 and 50 of the
        // 680.
        assertEquals("即将过期100", text(root, R.id.tv_be_about_to_expire));
        assertEquals("冻结中50", text(root, R.id.tv_freezing));
        View spent = Screens.row(rv, 0);
        assertEquals("积分商城兑换", text(spent, R.id.tv_title));
        assertEquals("-100", text(spent, R.id.tv_points));
        View frozen = Screens.row(rv, 1);
        assertEquals("+50", text(frozen, R.id.tv_points));
        // Row 1 is the frozen 50-point credit, so its frozen marker must be visible.
        assertTrue(frozen.findViewById(R.id.tv_frozen).isShown());

        // Scrolling to the end loads page 2, which is short and ends the paging.
        Screens.row(rv, 9);
        // Reaching row 9, the last of page 1, starts the load-more: 10 + 3 gives 13.
        records(p, 13);
        assertEquals("老账户百佳豆迁入", text(Screens.row(rv, 12), R.id.tv_title));
        Screens.row(rv, 12);
        // Page 2 held only 3 rows, which ends the paging, so scrolling to row 12 adds nothing and
        // the count stays 13.
        assertEquals(13, records(p, 13).getAdapter().getItemCount());
        // The toolbar's explain link opens the points rules as a web page.
        assertWeb("https://app.example/vipUser/Describle.html", Screens.tap(p, p.findViewById(R.id.toolbar_tv_explain)));

        // Discover's first activity is the daily sign-in; its bean details show the new points.
        RecyclerView activities = discover.findViewById(R.id.rv_activities);
        // Row 0 of Discover's activities opens the sign-in screen.
        SignInActivity sign = Screens.open(main, Screens.row(activities, 0));
        View signIn = Screens.shown(sign.getWindow().getDecorView(), R.id.btn_sign_in);
        // The sign-in button is clicked only once it is enabled.
        Backend.loopUntil(signIn::isEnabled);
        signIn.performClick();
        View[] bean = new View[1];
        // The dialog may show before its bean view can be found, so both are awaited together; the
        // one-element array carries the view out of the lambda.
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() != null
                && (bean[0] = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_bean)) != null);
        assertTrue(text(bean[0], R.id.tv_sign_bean).contains("5"));
        // The bean-details link opens a fresh detail screen, whose balance is now 680 + 5 = 685.
        PointDetailActivity after = Screens.open(sign, sign.findViewById(R.id.tv_bean_details));
        View afterRoot = after.getWindow().getDecorView();
        Backend.loopUntil(() -> text(afterRoot, R.id.tv_points).equals("685"));
        // The newest record sits at row 0 of the first page of 10.
        View newest = Screens.row(records(after, 10), 0);
        assertEquals("签到奖励", text(newest, R.id.tv_title));
        assertEquals("+5", text(newest, R.id.tv_points));

        // A load-more that fails (here the server has ended the session) stops the footer and says why.
        Screens.api().logout(Screens.bearer()).blockingFirst();
        // Scrolling to row 9 of the fresh first page starts a load-more with that dead token.
        Screens.row(records(after, 10), 9);
        // String.valueOf turns a missing toast into "null" instead of failing on it, so the wait
        // simply goes on until the 403 toast appears.
        Backend.loopUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误(403)"));
        // After the failure, the footer must have left its loading state.
        assertFalse(((SmartRefreshLayout) after.findViewById(R.id.sr_points_record)).isLoading());
    }
}
