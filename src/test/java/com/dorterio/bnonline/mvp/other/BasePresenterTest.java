/*
 * Tests BasePresenter.addSubscription through an ApiCallback that records, in order, each call it
 * receives. When Robolectric's connectivity shadow reports no active network, the callback gets a
 * failure with the no-network message and then finish. An InformationFragment that is detached and
 * reattached still delivers success and then finish through its presenter. A view whose
 * getBContext returns null yields an empty token.
 */
package com.dorterio.bnonline.mvp.other;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.information.view.InformationFragment;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.retrofit.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Without a network a request is never sent: the callback gets the failure, then its finish. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    @Test
    public void noNetworkReachesFailureThenFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the shadowed ConnectivityManager report the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> calls = new ArrayList<>();
        // The observable would emit sent, yet no success entry may appear, so the offline path
        // replaces delivery of the result.
        new BasePresenter<>(view(activity)).addSubscription(Observable.just("sent"), record(calls));
        // List.of equality also checks order, so the failure must come before finish.
        assertEquals(List.of("failure 当前网络不可用", "finish"), calls);
    }

    /** A pager page whose view is destroyed and built again (detach, attach) still gets its answers. */
    @Test
    public void rebuiltPageStillGetsItsAnswers() {
        CategoryInfoTitleModel type = new CategoryInfoTitleModel();
        type.value = "1";
        InformationFragment page = InformationFragment.newInstance(type);
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // commitNow runs each transaction at once, so add, detach and attach all happen, in that
        // order, before the request.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        List<String> calls = new ArrayList<>();
        page.mvpPresenter.addSubscription(Observable.just("sent"), record(calls));
        // Waits for finish because the answer comes through the looper, then checks that success
        // came first.
        Backend.loopUntil(() -> calls.contains("finish"));
        assertEquals(List.of("success sent", "finish"), calls);
    }

    @Test
    public void noContextGivesNoToken() {
        // A null activity from getBContext gives the empty string, not an exception.
        assertEquals("", new BasePresenter<>(view(null)).getToken());
    }

    /**
     * Every method is empty except getBContext, which returns the given activity; that activity
     * may be null.
     */
    private static BaseView<String> view(Activity activity) {
        return new BaseView<String>() {
            public void showLoading() { }
            public void hideLoading() { }
            public void onResponse(String s) { }
            public void onError(String errorMsg) { }
            public Activity getBContext() {
                return activity;
            }
        };
    }

    /** A callback that writes down what reaches it. */
    private static ApiCallback<String> record(List<String> calls) {
        // Each entry is the callback's name plus its argument, so the sequence of calls can be
        // compared as one list.
        return new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                calls.add("success " + model);
            }

            @Override
            public void onFailure(String msg) {
                calls.add("failure " + msg);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
    }
}
