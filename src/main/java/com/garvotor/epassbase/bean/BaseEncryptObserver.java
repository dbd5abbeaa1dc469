/*
 * Decrypts an encrypted answer with the key stored under bambooclound_key_encrypt, parses the
 * plain text as a BaseResponse, and dispatches it by code as BaseObserver does. A failure to
 * decrypt or parse is sent through onError, so subclasses see it as onCodeError with code "-1".
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Description：
 * <p>加密传输：解密后同BaseObserver分发</p>
 */
public abstract class BaseEncryptObserver implements Observer<EncrypteData> {
    public Context context;

    public BaseEncryptObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Object body);

    public abstract void onCodeError(String code, String message, Object body);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(EncrypteData encrypteData) {
        BaseResponse<Object> response;
        try {
            // With no key stored, the fallback string is 7 bytes, which is not a valid AES key
            // length, so decryption throws and the call ends as code "-1".
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
            response = JSON.parseObject(EpassBaseSDK.Builder().decryt(encrypteData.getData(), key), BaseResponse.class);
        } catch (RuntimeException e) {
            // An answer that does not decrypt to JSON is a failed call.
            onError(e);
            return;
        }
        // Writing the literal first means a missing code also takes the error branch.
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
