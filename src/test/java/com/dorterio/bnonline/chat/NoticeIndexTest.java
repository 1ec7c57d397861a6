package com.dorterio.bnonline.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.chat.ui.NotfiyMessageActivity;
import com.dorterio.bnonline.chat.ui.NoticeIndexActivity;
import com.dorterio.bnonline.policy.Screens;
import com.dorterio.bnonline.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dorterio.bnonline.policy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Message centre (Home → message icon): a row per type with latest title, unread count and age. */
@RunWith(RobolectricTestRunner.class)
public class NoticeIndexTest {

    /** Signs the user in and opens the message centre from Home's message icon. */
    static ActivityController<NoticeIndexActivity> messageCentre(String phone) {
        Screens.signInAs(phone);
        MainActivity main = Screens.main().get();
        Intent intent = Screens.tap(main, Screens.shown(main.findViewById(R.id.sub_content), R.id.toolbar_iv_right));
        return Robolectric.buildActivity(NoticeIndexActivity.class, intent).setup();
    }

    /** The three type rows, once the server answered. */
    static RecyclerView rows(NoticeIndexActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_notice_index_list);
        Backend.loopUntil(() -> rv.getAdapter().getItemCount() == 3);
        return rv;
    }

    @Test
    public void threeTypesShowLatestTitleAndUnreadCountAndATapStoresTheReadTime() {
        ActivityController<NoticeIndexActivity> c = messageCentre(Backend.PHONE);
        NoticeIndexActivity a = c.get();
        RecyclerView rv = rows(a);
        // Unread since the default 5 days back: notices 2 h and 3 d old; the activity 1 d old.
        View notices = Screens.row(rv, 0);
        assertEquals("公告", text(notices, R.id.tv_title));
        assertEquals("系统升级维护公告", text(notices, R.id.tv_desc));
        assertEquals("2", text(notices, R.id.tv_num));
        View activities = Screens.row(rv, 1);
        assertEquals("热门活动", text(activities, R.id.tv_title));
        assertEquals("会员节签到领好礼", text(activities, R.id.tv_desc));
        assertEquals("1", text(activities, R.id.tv_num));
        assertEquals("服务消息", text(Screens.row(rv, 2), R.id.tv_title));

        Intent list = Screens.tap(a, notices);
        assertEquals(NotfiyMessageActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("01", list.getStringExtra("args"));
        String readTime = (String) new SharedPreferencesHelper(a).getSharedPreference("BN10000101", "");
        assertFalse(readTime.isEmpty());

        // Back from the list: the notices are read, the activity is not.
        c.pause().resume();
        Backend.loopUntil(() -> !Screens.row(rv, 0).findViewById(R.id.tv_num).isShown());
        assertEquals("1", text(Screens.row(rv, 1), R.id.tv_num));
    }

    @Test
    public void ageLabelTellsHowLongAgoTheLatestMessageCame() {
        NoticeIndexActivity a = messageCentre(Backend.PHONE).get();
        RecyclerView rv = rows(a);
        assertEquals("2小时前", text(Screens.row(rv, 0), R.id.tv_time));
        assertEquals("1天前", text(Screens.row(rv, 1), R.id.tv_time));
    }
}
