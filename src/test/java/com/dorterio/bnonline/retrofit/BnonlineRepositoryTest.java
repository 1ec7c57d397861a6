/*
 * Checks BnonlineRepository's device report against a Capture server, reached through a Retrofit
 * ApiStores built with Gson and RxJava2 adapters. When a first system version is stored in shared
 * preferences, the report must send that stored value; otherwise it sends the current one. The
 * repository is a static singleton, so it is cleared before getInstance and after each test. This
 * keeps an instance bound to another server from being reused.
 */
package com.dorterio.bnonline.retrofit;

import android.os.Build;

import com.dorterio.bnonline.Capture;
import com.dorterio.bnonline.MpApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;

/** The device report keeps the first versions it ever saw and sends the current ones as the last. */
@RunWith(RobolectricTestRunner.class)
public class BnonlineRepositoryTest {

    @After
    public void forgetRepository() {
        // This sets the private static field by reflection. Without it, the next getInstance would
        // hand back the instance holding this test's api and server address.
        ReflectionHelpers.setStaticField(BnonlineRepository.class, "sInstance", null);
    }

    @Test
    public void firstVersionsAreKeptOnceStored() throws Exception {
        try (Capture capture = new Capture()) {
            ApiStores api = new Retrofit.Builder().baseUrl(capture.url())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiStores.class);
            forgetRepository();
            // The repository shares MpApplication's preferences helper, so the value written below
            // is the one it reads.
            BnonlineRepository repository = BnonlineRepository.getInstance(api, MpApplication.mSharedPreferencesHelper);

            // blockingFirst waits for the first emission, so capture.body holds this request's
            // JSON before it is parsed.
            repository.saveDeviceInfo().blockingFirst();
            JsonObject first = JsonParser.parseString(capture.body).getAsJsonObject();
            assertEquals(Build.VERSION.RELEASE, first.get("firstSysVersion").getAsString());

            // Storing "first_system" as "9" is what the second report must send back as
            // firstSysVersion, while lastSysVersion stays the device's release.
            MpApplication.mSharedPreferencesHelper.put("first_system", "9");
            repository.saveDeviceInfo().blockingFirst();
            JsonObject later = JsonParser.parseString(capture.body).getAsJsonObject();
            assertEquals("9", later.get("firstSysVersion").getAsString());
            assertEquals(Build.VERSION.RELEASE, later.get("lastSysVersion").getAsString());
            assertEquals("1.1.4", later.get("firstSoftwareVersion").getAsString());
        }
    }
}
