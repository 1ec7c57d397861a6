package com.dorterio.bnonline.mvp.other;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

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
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseView<String> view = new BaseView<String>() {
            public void showLoading() { }
            public void hideLoading() { }
            public void onResponse(String s) { }
            public void onError(String errorMsg) { }
            public Activity getBContext() {
                return activity;
            }
        };
        List<String> calls = new ArrayList<>();
        new BasePresenter<>(view).addSubscription(Observable.just("sent"), new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                calls.add("success");
            }

            @Override
            public void onFailure(String msg) {
                calls.add("failure " + msg);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        assertEquals(List.of("failure 当前网络不可用", "finish"), calls);
    }
}
