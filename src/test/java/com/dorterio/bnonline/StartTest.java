package com.dorterio.bnonline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start: Welcome opens Main, whose Home tab fills from the server's seed data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensMainAndHomeShowsSeedContent() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Backend.follow(welcome);
        View home = main.findViewById(R.id.sub_content);
        Backend.loopUntil(() -> texts(home).contains("系统升级维护公告") && texts(home).contains("安心百万医疗险"));
        assertTrue(welcome.isFinishing());
    }

    /** The texts of the visible views under v. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
