/*
 * Builds the JSON request bodies for the version check and device registration, then hands them to
 * ApiStores, held in one shared instance per process. Device registration reports the current app
 * and OS versions together with the ones recorded on first use. On the first call, the first-use
 * keys in SharedPreferencesHelper still hold the empty default, so the current values are stored
 * and sent. Later calls read the stored values back.
 */
package com.dorterio.bnonline.retrofit;

import android.os.Build;

import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.update.UpdateModel;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.util.SharedPreferencesHelper;
import com.dorterio.bnonline.util.VersionInfo;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BnonlineRepository {

    private ApiStores mApiStores;
    private SharedPreferencesHelper mPreferencesHelper;

    private static BnonlineRepository sInstance;
    private static final String KEY_FIRST_SOFTWARE = "first_software";
    private static final String KEY_FIRST_SYSTEM = "first_system";
    private static final String EMPTY = "";

    /**
     *  获取单例
     * @param apiStores
     * @param preferencesHelper
     * @return
     */
    public static BnonlineRepository getInstance(ApiStores apiStores, SharedPreferencesHelper preferencesHelper) {
        // Once an instance exists, later arguments are ignored, and the first caller's ApiStores
        // and helper are kept for the life of the process.
        if (sInstance == null) {
            synchronized (BnonlineRepository.class) {
                if (sInstance == null) {
                    sInstance = new BnonlineRepository(apiStores,preferencesHelper);
                }
            }
        }
        return sInstance;
    }

    private BnonlineRepository(ApiStores apiStores, SharedPreferencesHelper preferencesHelper) {
        this.mApiStores = apiStores;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * 版本更新检测
     * @return
     */
    public Observable<UpdateModel> getVersion() {
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("version", VersionInfo.getVersionName());
        paramObject.addProperty("platform", "Android");
        // The JSON object is serialized to text and sent as application/json. For example, the
        // body reads {"version":"<version name>","platform":"Android"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), paramObject.toString());
        return mApiStores.getVersion(body);
    }

    public Observable<BaseModelWrapper<Boolean>> saveDeviceInfo(){
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("deviceId", SensorsAnalyticsUtil.getAnonymousId());
        paramObject.addProperty("downChannel", SensorsAnalyticsUtil.getDownloadChannel());
        paramObject.addProperty("firstSoftwareVersion",getFirstSoftwareVersion());
        paramObject.addProperty("firstSysVersion",getFirstSysVersion());
        paramObject.addProperty("lastSoftwareVersion", getSoftwareVersion());
        paramObject.addProperty("lastSysVersion", getSysVersion());
        paramObject.addProperty("sysType", "Android");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), paramObject.toString());
        return mApiStores.saveDeviceInfo(body);
    }

    private String getFirstSoftwareVersion(){
        // The EMPTY default marks a key never written. After the first write, this stored value is
        // returned even when the current software version differs from it.
        String version = (String) mPreferencesHelper.getSharedPreference(KEY_FIRST_SOFTWARE, EMPTY);
        if (EMPTY.equals(version)) {
            version = getSoftwareVersion();
            setFirstSoftwareVersion(version);
        }
        return version;
    }

    private String getFirstSysVersion(){
        // Mirrors getFirstSoftwareVersion. Running first on Android "10" stores "10", and that
        // value is still reported after the OS is upgraded.
        String version = (String) mPreferencesHelper.getSharedPreference(KEY_FIRST_SYSTEM, EMPTY);
        if (EMPTY.equals(version)) {
            version = getSysVersion();
            setFirstSysVersion(version);
        }
        return version;
    }

    private void setFirstSoftwareVersion(String version){
        mPreferencesHelper.put(KEY_FIRST_SOFTWARE, version);
    }

    private void setFirstSysVersion(String version){
        mPreferencesHelper.put(KEY_FIRST_SYSTEM, version);
    }

    private String getSysVersion(){
        return Build.VERSION.RELEASE;
    }

    private String getSoftwareVersion(){
        // A fixed literal, independent of VersionInfo.getVersionName used in getVersion, so the
        // two version values sent to the server can differ.
        return "1.1.4";
    }

}
