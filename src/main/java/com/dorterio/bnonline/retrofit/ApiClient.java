package com.dorterio.bnonline.retrofit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance every presenter builds its ApiStores from.
 */
public class ApiClient {

    /**
     * Java system property naming the server base URL; runs and tests point it at the stand-in
     * server. Unset, the app talks to ApiStores.API_SERVER_URL.
     */
    public static final String SERVER_SETTING = "bnonline.server";

    private static Retrofit mRetrofit;

    public static synchronized Retrofit retrofit() {
        if (mRetrofit == null) {
            // SensorsInterceptor must run before AddCookiesInterceptor: it adds the anonymousId
            // to the plain JSON body, which AddCookiesInterceptor then encrypts and signs.
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new WebViewCookieHandler())
                    .addInterceptor(new SensorsInterceptor())
                    .addInterceptor(new AddCookiesInterceptor())
                    .build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }
        return mRetrofit;
    }

    /**
     * The base URL from the setting, ending with "/" as Retrofit requires.
     */
    private static String serverUrl() {
        String url = System.getProperty(SERVER_SETTING, ApiStores.API_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
