/*
 * Dispatches a plain answer by its code: exactly "0" calls onSuccess with the data, and any other
 * code, null included, calls onCodeError with the code, message and data. A failed request or
 * unparseable body arrives at onError and becomes onCodeError with code "-1", the throwable's
 * message (which may be null) and no data.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Description：
 * <p>请求结果分发，失败时code为"-1"</p>
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    public Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T body);

    public abstract void onCodeError(String code, String message, Object body);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if ("0".equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            onCodeError(response.getCode(), response.getMessage(), response.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        onCodeError("-1", e.getMessage(), null);
    }

    @Override
    public void onComplete() {
    }
}
