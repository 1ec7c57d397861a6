/*
 * Drives the message lists reached from the message centre. list() opens one type row and waits
 * for the first page. open() finds a message by title, taps the view that type handles clicks on,
 * and returns the started intent. The first test checks paging up to the server's total and where
 * service, notice and activity messages lead. The second checks how a failed load-more ends.
 */
package com.dorterio.bnonline.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.chat.ui.NotfiyMessageActivity;
import com.dorterio.bnonline.chat.ui.NoticeIndexActivity;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.policy.Screens;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorterio.bnonline.policy.Screens.assertWeb;
import static com.dorterio.bnonline.policy.Screens.tap;
import static com.dorterio.bnonline.policy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Message list (message centre → a type): paged with load more; taps by type and title. */
@RunWith(RobolectricTestRunner.class)
public class NotfiyMessageTest {
    /**
     * This is the expected prefix of the web pages several messages open; other messages open
     * pages under the Backend server's base URL instead.
     */
    private static final String H5 = "https://portal.example/";

    /** Opens the list of the type row at position of the message centre and waits for count messages. */
    static NotfiyMessageActivity list(NoticeIndexActivity centre, int position, int count) {
        // Screens.row on the centre's rows gives the type row at position, and opening it yields
        // that type's NotfiyMessageActivity.
        NotfiyMessageActivity list = Screens.open(centre, Screens.row(NoticeIndexTest.rows(centre), position));
        RecyclerView rv = list.findViewById(R.id.notify_rv);
        // count is the expected first-page size; for example, it is 10 for service messages,
        // matching the page size of 10 used in the API call below.
        Backend.loopUntil(() -> rv.getAdapter().getItemCount() == count);
        return list;
    }

    /** The message titled title, tapped where the type takes taps. */
    static Intent open(NotfiyMessageActivity list, String title, int tapId) {
        RecyclerView rv = list.findViewById(R.id.notify_rv);
        // Only rows already in the adapter are scanned, so a title on a page not yet loaded ends
        // in the AssertionError.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = Screens.row(rv, i);
            // tapId differs by type: service and activity rows take taps on chat_content_ll, while
            // notices take them on the title or the see-details view.
            if (title.equals(text(row, R.id.title))) return tap(list, row.findViewById(tapId));
        }
        throw new AssertionError("no message " + title);
    }

    @Test
    public void messagesPageWithLoadMoreAndOpenTheirPagesByTypeAndTitle() {
        // The second seed user has 12 service messages (more after a sign-in).
        NoticeIndexActivity centre = NoticeIndexTest.messageCentre(Screens.PHONE_2).get();
        // Page 1, size 10, type 03 is fetched straight from the API to learn the total. A total
        // above 10 guarantees a second page exists.
        int total = Screens.api().getMessageList(Screens.bearer(), 1, 10, "03").blockingFirst().data.total;
        assertTrue(total > 10);
        NotfiyMessageActivity service = list(centre, 2, 10);
        RecyclerView rv = service.findViewById(R.id.notify_rv);
        // Asking for row 9, the last of the first 10, is what triggers load-more before the count
        // can reach total.
        Screens.row(rv, 9);
        Backend.loopUntil(() -> rv.getAdapter().getItemCount() == total);

        int ll = R.id.chat_content_ll;
        assertEquals(PointDetailActivity.class.getName(), open(service, "百佳豆变动通知", ll).getComponent().getClassName());
        assertEquals(MyPolicyActivity.class.getName(), open(service, "承保成功", ll).getComponent().getClassName());
        assertWeb(H5 + "vipUser/Vip.html?current_level=2", open(service, "升级礼包可以领取啦", ll));
        assertWeb(H5 + "vipUser/Birthday.html", open(service, "生日礼包可以领取啦", ll));
        // The mall link carries a ticket, so only its prefix is compared.
        String mall = open(service, "积分商城订单变动", ll).getStringExtra("args");
        assertTrue(mall, mall.startsWith(Backend.server().baseUrl() + "h5/mall/index.html?ticket="));

        // The type rows are 0 notices, 1 activities and 2 service messages; 3 and 2 are the first
        // two types' message counts here.
        NotfiyMessageActivity notices = list(centre, 0, 3);
        assertEquals("公告", text(notices.getWindow().getDecorView(), R.id.toolbar_title));
        assertWeb(H5 + "cms/notice/EmptyNoticeDetail.html?id=1", open(notices, "系统升级维护公告", R.id.title));
        assertWeb(Backend.server().baseUrl() + "h5/product/PrivacyState.html", open(notices, "个人信息保护政策更新", R.id.tv_see_details));

        NotfiyMessageActivity activities = list(centre, 1, 2);
        assertWeb(Backend.server().baseUrl() + "h5/activity/Steps.html", open(activities, "健康步数挑战开启", ll));
    }

    /** A load-more that fails (here the server has ended the session) stops the footer and says why. */
    @Test
    public void failedLoadMoreStopsTheFooterAndShowsTheError() {
        NotfiyMessageActivity service = list(NoticeIndexTest.messageCentre(Screens.PHONE_2).get(), 2, 10);
        // Ending the session at the server makes the list's next page request fail, giving the 403
        // toast below.
        Screens.api().logout(Screens.bearer()).blockingFirst();
        Screens.row(service.findViewById(R.id.notify_rv), 9);
        Backend.loopUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误(403)"));
        // The check is that the footer is no longer loading after the error.
        assertFalse(((SmartRefreshLayout) service.findViewById(R.id.notify_swipe_refresh_widget)).isLoading());
    }
}
