/*
 * Application object that sets up the image loader, push, WeChat, share and analytics SDKs at
 * startup and serves as the shared session store. Token, user and system config all follow one
 * pattern: a setter keeps the object in a field and writes its Gson JSON to SharedPreferences, and
 * the getter parses it back from storage when the field is null. The static
 * SharedPreferencesHelper is created in onCreate, so these accessors work only after the
 * application has been created. On logout, clear drops the stored token and user and removes the
 * push alias, and an activity lifecycle callback keeps a count of started activities.
 */
package com.dorterio.bnonline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorterio.bnonline.home.model.AssessmentModel;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.push.TagAliasOperatorHelper;
import com.dorterio.bnonline.util.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONObject;

public class MpApplication extends Application {

    public List<CategoryInfoTitleModel> mData = new ArrayList<>();
    public IWXAPI api;
    public PersonModel.User user;
    public LoginModel.Token token;
    /**
     * Static so activities such as the welcome screen can read preferences without a reference to
     * the application; it stays null until onCreate runs.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;
    /**
     * Cached parsed config; null means it has not been loaded yet, so getSystemConfig goes to
     * storage.
     */
    private List<GlobalConfigModel.DataBean> mSystemConfigList;
    /**
     * Kept in memory only: unlike token and user it is never written to preferences, so it is lost
     * when the process ends.
     */
    public AssessmentModel.Assessment mAssessment;
    public static Context sApplicationContext;
    /**
     * Incremented on each activity start and decremented on each stop, so it holds the number of
     * started activities; zero means none is in the foreground.
     */
    public static int countActivity = 0;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Runs each time a layout needs a default header, so these colors are set on that
                // layout before the classic header is returned.
                layout.setPrimaryColorsId(R.color.transparent, R.color.black);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Returns a classic footer with its drawable size set to 20.
            @Override
            public
            @NonNull
            RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    /**
     * Installs a Picasso singleton whose downloads go through an OkHttp client limited to
     * HTTP/1.1. Picasso accepts a singleton only once and only before its default instance is
     * first used, so this call must stay early in onCreate.
     */
    private void configPicasso() {
        OkHttpClient client = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
        Picasso picasso = new Picasso.Builder(this)
              .downloader(new OkHttp3Downloader(client))
              .build();
        Picasso.setSingletonInstance(picasso);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so static readers and the token, user and config accessors find
        // them ready.
        sApplicationContext = getApplicationContext();
        mSharedPreferencesHelper = new SharedPreferencesHelper(this);
        configPicasso();

        // Push logging is turned off and the push SDK is started here, before setUser or clear can
        // send alias requests.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The WeChat API object is created and registered under the same app id.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        //初始化shareSdk
        MobSDK.init(this);

        // Analytics is set up here; setUser later logs in through the same shared SensorsData
        // instance.
        initSensorsDataSDK(this);
        initActivityLife();
    }

    /**
     * Returns the cached token, or on first use parses the JSON saved by setToken; when nothing
     * usable is stored or parsing throws, token stays null and the next call tries again.
     */
    public LoginModel.Token getToken(){
        if (token == null){
            try {
                Gson gson = new GsonBuilder().create();
                String tokenStr = (String) mSharedPreferencesHelper.getSharedPreference("token", "");
                token = gson.fromJson(tokenStr, LoginModel.Token.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return token;
    }
    /**
     * Caches the token, then persists it as JSON with apply, which writes asynchronously.
     */
    public void setToken(LoginModel.Token token){
        this.token = token;
        try {
            String tokenJSON = new GsonBuilder().create().toJson(token);
            mSharedPreferencesHelper.getSharedPreferences().edit().putString("token", tokenJSON).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置alias极光推送
     *
     * @param isAlias true:alias; false:tags
     * @param alias 别名
     * @param tag tag 标签
     */
    public void setAliasOrTag(boolean isAlias, String alias, Set<String> tag) {
        // 调用JPush API设置Alias
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);
        // Each request gets a number from the shared static sequence, bumped before use so
        // consecutive calls pass different values.
        TagAliasOperatorHelper.sequence++;
        // Only one of alias or tags is filled, and the same flag is recorded on the bean with
        // setAliasAction.
        if (isAlias) {
            tagAliasBean.setAlias(alias);
        } else {
            tagAliasBean.setTags(tag);
        }
        tagAliasBean.setAliasAction(isAlias);
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * 删除alias
     */
    public void delAlias() {
        // Builds a delete request for the alias with no alias value set, and takes a new sequence
        // number the same way setAliasOrTag does.
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_DELETE);
        tagAliasBean.setAliasAction(true);
        TagAliasOperatorHelper.sequence++;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * Caches and persists the user, then binds the push alias and the analytics login to userCode.
     * An exception is only caught and printed, so the steps after the one that threw are skipped,
     * while the field has already been set.
     */
    public void setUser(PersonModel.User user) {
        this.user = user;
        try {
            String userJSON = new GsonBuilder().create().toJson(user);
            mSharedPreferencesHelper.getSharedPreferences().edit().putString("user", userJSON).apply();
            //设置极光推送
            setAliasOrTag(true, user.userCode, null);
            //设置神策数据分析平台ID
            SensorsDataAPI.sharedInstance(this).login(user.userCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read counterpart of setUser with the same rules as getToken: the cached field first,
     * otherwise the saved JSON is parsed, and the result stays null when nothing usable is stored.
     */
    public PersonModel.User getUser_2(){
        if (user == null) {
            try {
                Gson gson = new GsonBuilder().create();
                String userJSON = (String) mSharedPreferencesHelper.getSharedPreference("user", "");
                user = gson.fromJson(userJSON, PersonModel.User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * 设置系统配置
     * @param - List<GlobalConfigModel.DataBean> configList
     */
    public void setSystemConfig(List<GlobalConfigModel.DataBean> configList) {
        this.mSystemConfigList = configList;
        try {
            String configJSON = new GsonBuilder().create().toJson(mSystemConfigList);
            mSharedPreferencesHelper.getSharedPreferences().edit().putString("system_config", configJSON).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取系统配置
     * @return List<GlobalConfigModel.DataBean>
     */
    public List<GlobalConfigModel.DataBean> getSystemConfig() {
        if (mSystemConfigList == null) {
            try {
                Gson gson = new GsonBuilder().create();
                String configJSON = (String) mSharedPreferencesHelper.getSharedPreference("system_config", "");
                // The TypeToken supplies the full List of DataBean type. A plain class literal
                // would lose the element type, and Gson would not build DataBean items.
                mSystemConfigList = gson.fromJson(configJSON, new TypeToken<List<GlobalConfigModel.DataBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSystemConfigList;
    }

    /*
     * 获取评测信息
     * @return Assessment
     */
    public AssessmentModel.Assessment getAssessment() {
        return mAssessment;
    }

    /*
     * 设置评测信息
     * @param Assessment
     */
    public void setAssessment(AssessmentModel.Assessment assessment) {
        mAssessment = assessment;
    }

    /*
     * 在登出时调用，并清楚一些缓存信息
     */
    public void clear() {
        // Removes token and user from both storage and memory so the getters cannot reload them;
        // system config and assessment are left as they are.
        mSharedPreferencesHelper.remove("token");
        this.token = null;
        mSharedPreferencesHelper.remove("user");
        this.user = null;
        //删除极光推送
        delAlias();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 统计已启动的Activity数量
     */
    private void initActivityLife() {
        // Only the started and stopped callbacks do anything; the rest are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                countActivity++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                countActivity--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initSensorsDataSDK(Context context) {
        try {
            // The instance is created here with the receiving address, and the later calls fetch
            // it with the no-argument form.
            SensorsDataAPI.sharedInstance(context, sensorsDataReceivingAddress());
            JSONObject properties = new JSONObject();
            properties.put("app_name", getAppName(context)); //添加具体项目
            properties.put("platform_type", "app");  //  添加公共属性，例如 app/web 等
            // Super properties are attached to every event this instance reports after this point.
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);

            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppName(Context context) {
        return context.getResources().getString(R.string.sensors_app_name);
    }

    /**
     * Chooses the analytics project from the host. The host as written equals the compared value,
     * so the tag becomes production and the result ends in project=production; any other host
     * would keep the default tag.
     */
    public static String sensorsDataReceivingAddress() {
        // 当前环境为正式环境时上报到production项目
        String host = "https://online.insurer.example";
        String sensorsDataTag = "default";
        if (TextUtils.equals(host, "https://online.insurer.example")) {
            sensorsDataTag = "production";
        }
        return "https://analytics.insurer.example/sa?project=" + sensorsDataTag;
    }
}
