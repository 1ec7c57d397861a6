/*
 * Base presenter that holds a view, builds the API stores and the repository on each attach, and
 * runs RxJava requests for it. addSubscription checks the view's context and the network, then
 * subscribes on the IO scheduler and delivers on the main thread. Each observer joins one shared
 * CompositeDisposable, so detachView or onUnSubscribe cancels them together. Helpers build JSON
 * with a new Gson, uppercase an MD5 signature and form a Bearer header from the application token.
 * The constructor calls attachView, so apiStores and mRepository are set before any subclass
 * request.
 */
package com.dorterio.bnonline.mvp.other;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.mvp.model.BaseRequest;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.dorterio.bnonline.retrofit.BnonlineRepository;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * //MVP
 * Model：对应BO、VO，网络请求主体Request和返回Response
 * View：用于界面显示以及回调
 * Presenter：提供数据并且控制逻辑，持有对 View 的引用
 */
public class BasePresenter<V extends BaseView> {

    /**
     * Created lazily by the first request that passes the network check; it stays null until then,
     * which onUnSubscribe allows for.
     */
    private CompositeDisposable mCompositeDisposable;

    public V mvpView;

    protected ApiStores apiStores;

    protected BnonlineRepository mRepository;

    //构造中初始化mView
    public BasePresenter(V mvpView) {
        attachView(mvpView);
    }

    //初始化mView
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        // Rebuilt on every attach, so a reattached presenter gets a new ApiStores instance from
        // ApiClient.retrofit().
        this.apiStores = ApiClient.retrofit().create(ApiStores.class);
        mRepository = BnonlineRepository.getInstance(apiStores,MpApplication.mSharedPreferencesHelper);
    }

    //释放mView
    public void detachView() {
        // The view is cleared before the requests are cancelled; the presenter itself stays usable
        // for a later attachView.
        mvpView = null;
        onUnSubscribe();
    }

    //RXJava取消注册，以避免内存泄露
    public void onUnSubscribe() {
        if (mCompositeDisposable != null) {
            // Cancels the running requests; requests made after a reattach are kept.
            mCompositeDisposable.clear();
        }
    }

    //subscribeOn    指定的是上游发送事件的线程，即被观察者 Observable 所在的线程。
    //observeOn 指定的是下游接收和处理事件的线程，即观察者 Observer 所在的线程。
    public <T> void addSubscription(Observable<T> observable, DisposableObserver<T> subscriber) {
        if (mvpView.getBContext() != null && CommonUtil.isNetworkAvailable(mvpView.getBContext())) {
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            // Added before subscribing, so a clear() in onUnSubscribe also cancels this request
            // once it has started.
            mCompositeDisposable.add(subscriber);

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(subscriber);
        } else {
            // The observable is never subscribed; the error goes straight to the observer on the
            // calling thread and the observer is not added to the composite.
            subscriber.onError(new Throwable("当前网络不可用"));
        }
    }

    //MD5签名，转为大写
    public String getSign(String param) {
        return MD5Util.md5(param).toUpperCase();
    }

    //实体对象转JSON  toJSON
    public String toJSON(Object object) {
        // A new Gson with default settings is built on every call, the same way getGSON builds
        // one.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }

    //创建GSON对象   getGSON
    public Gson getGSON() {
        return  new GsonBuilder().create();
    }

    //请求返回错误提示
    public String getErrorMessage() {
        return "服务开小差了，请稍后..";
    }

    public String getToken(){
        // Returns "Bearer " plus the access token, or an empty string when there is no view, context,
        // token or access token.
        if(null == mvpView || null == mvpView.getBContext()){
            return "";
        }
        // The cast assumes the context's application is an MpApplication; any other type throws
        // ClassCastException.
        MpApplication application = ((MpApplication) mvpView.getBContext().getApplication());
        if(null == application.getToken()){
            return "";
        }
        if(null != application.getToken().accessToken){
            return "Bearer "+ application.getToken().accessToken;
        }else {
            return  "";
        }
    }

    public String toJSONAddIp(BaseRequest request) {
        // Returns exactly the JSON that toJSON(request) gives.
        return toJSON(request);
    }



}
