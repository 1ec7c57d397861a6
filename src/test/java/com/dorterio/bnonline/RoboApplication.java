package com.dorterio.bnonline;

import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.BnonlineRepository;
import com.dorterio.bnonline.webview.uitool.MeterStepFunction;
import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: Robolectric creates a new Application for every test in one process, where Android makes
 * one per process; the process-wide singletons the app sets up once are cleared first.
 */
public class RoboApplication extends MpApplication {
    @Override
    public void onCreate() {
        Backend.server();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(BnonlineRepository.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "mRetrofit", null);
        ReflectionHelpers.setStaticField(MeterStepFunction.class, "mMeterStepFunction", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        countActivity = 0;
        super.onCreate();
    }
}
