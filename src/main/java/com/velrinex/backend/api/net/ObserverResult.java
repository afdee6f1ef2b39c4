package com.velrinex.backend.api.net;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one backend call: each received bean goes to {@link #onResult}; a failure is logged
 * unless a subclass handles it.
 */
public abstract class ObserverResult<T> implements Observer<T> {

    /**
     * Called once per emitted item; a Retrofit Observable emits one item, then completes.
     */
    public abstract void onResult(T result);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        // Without an override, a failure only reaches the log and onResult is never called.
        Log.e("ObserverResult", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
