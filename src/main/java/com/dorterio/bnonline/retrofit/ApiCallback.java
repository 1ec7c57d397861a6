/*
 * Adapts RxJava's DisposableObserver to three callbacks. Each emitted item goes to onSuccess. An
 * error is turned into a readable message for onFailure and is followed by onFinish, and normal
 * completion calls only onFinish.
 */
package com.dorterio.bnonline.retrofit;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Observer for one API call: onSuccess with the answer or onFailure with a readable message,
 * and onFinish after either.
 */
public abstract class ApiCallback<M> extends DisposableObserver<M> {

    public abstract void onSuccess(M model);

    public abstract void onFailure(String msg);

    public abstract void onFinish();

    @Override
    public void onNext(M model) {
        onSuccess(model);
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        // For an HTTP error, a 404 with the message "Not Found" becomes 网络错误(404)：Not Found; with
        // an empty message, only the code is shown.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            msg = "网络错误(" + httpException.code() + ")";
            if (httpException.message() != null && !httpException.message().isEmpty()) {
                msg += "：" + httpException.message();
            }
        } else if (e.getMessage() != null && !e.getMessage().isEmpty()) {
            msg = e.getMessage();
        } else {
            // Fallback used when the exception carries no text.
            msg = "服务开小差了，请稍后..";
        }
        onFailure(msg);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
