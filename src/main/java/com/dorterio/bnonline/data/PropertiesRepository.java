/*
 * Lazily created singleton that keeps the privacy-policy visibility flag in shared preferences
 * through the application's static helper. Callers reach it only through getInstance().
 */
package com.dorterio.bnonline.data;

import android.support.annotation.NonNull;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.util.Preconditions;
import com.dorterio.bnonline.util.SharedPreferencesHelper;

public class PropertiesRepository {
    private static PropertiesRepository sInstance = null;

    private static final String PREF_PRIVACY_POLICY = "PREF_PRIVACY_POLICY";

    @NonNull
    private SharedPreferencesHelper mPreferencesHelper;

    public static PropertiesRepository getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (PropertiesRepository.class) {
                if (sInstance == null) {
                    sInstance = new PropertiesRepository(MpApplication.mSharedPreferencesHelper);
                }
            }
        }
        return sInstance;
    }

    private PropertiesRepository(@NonNull SharedPreferencesHelper preferencesHelper) {
        mPreferencesHelper = Preconditions.checkNotNull(preferencesHelper);
    }

    public boolean isPrivacyPolicyVisible() {
        // Returns true until a value has been stored, so the policy shows by default until set to
        // false.
        return (boolean) mPreferencesHelper.getSharedPreference(PREF_PRIVACY_POLICY, true);
    }

    public void setPrivacyPolicyVisible(boolean visible) {
        mPreferencesHelper.put(PREF_PRIVACY_POLICY, visible);
    }
}
