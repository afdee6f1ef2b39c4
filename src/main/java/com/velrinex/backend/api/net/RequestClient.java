/*
 * Builds the Retrofit Api for the backend and supplies RxJava transformers for its responses.
 * getApiInstance goes through one lazily created RequestClient, whose getApi builds Retrofit on
 * first use and then reuses the result. The transformers move work onto the io scheduler and
 * results onto the Android main thread, pass String results through checkResult, or do both.
 */
package com.velrinex.backend.api.net;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestClient {
    // The host comes from the system property metronome.backend.host when set (a local stand-in).
    static String HOST = System.getProperty("metronome.backend.host", "http://backend.example/api/v1/");
    // 超时时间
    private static final long DEFAULT_CONNECT_TIMEOUT = 60;
    private static final long DEFAULT_READ_TIMEOUT = 30;
    private static final long DEFAULT_WRITE_TIMEOUT = 60;

    /**
     * Set by the first getApi call and returned as is afterwards; volatile makes a value written
     * by one thread visible to the others.
     */
    private volatile Api api;

    /**
     * Called only while getApi has no Api yet, and builds a new client each time: connect and
     * write wait up to 60 seconds, reads up to 30.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

        return builder.build();

    }

    private Api getApi() {
        if (null == api) {
            // Retrofit tries converter factories in the order they are added, so String bodies go
            // to StringConverterFactory before Gson claims every type.
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(HOST)
                    .client(getOkHttpClient())
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            api = retrofit.create(Api.class);
        }
        return api;
    }

    /**
     * Every caller goes through the one RequestClient in SingletonHolder, so all callers share the
     * same cached Api.
     */
    public static Api getApiInstance() {
        return RequestClient.SingletonHolder.INSTANCE.getApi();
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    public static <T extends String> ObservableTransformer<T, T> getException() {
        // Runs checkResult on each emitted string without changing threads, so it suits a stream
        // that is already scheduled, for example after getScheduler.
        return observable -> observable.flatMap(s -> {
            return checkResult(s, true);
        });
    }

    public static <T extends String> ObservableTransformer<T, T> getNoDataException() {
        return observable -> observable.flatMap(s -> {
            return checkResult(s, false);
        });
    }

    public static <T extends String> ObservableTransformer<T, T> getExceptionScheduler() {
        // subscribeOn puts the request on the io pool, while observeOn moves everything after it,
        // including checkResult in flatMap, onto the main thread.
        return observable -> observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .flatMap(s -> {
                    return checkResult(s, true);
                });
    }

    public static <T extends String> ObservableTransformer<T, T> getNoDataExceptionScheduler() {
        return observable -> observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .flatMap(s -> {
                    return checkResult(s, false);
                });


    }


    /**
     * A non-null s becomes a one-item Observable. A null s becomes an Observable that logs an
     * error on each subscription and emits nothing, so downstream gets neither a value nor an
     * error.
     */
    public static <T extends String> ObservableSource<T> checkResult(T s, boolean isNeedData) {
        if (s != null) {
            return Observable.just(s);
        } else {
            return Observable.create(emitter -> {
                Log.e("error:", "请求失败....");
            });
        }


    }


    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialised, on the first getApiInstance call; JVM
         * class initialisation runs this only once.
         */
        private static RequestClient INSTANCE = new RequestClient();
    }

}
