/*
 * Result callback used by every request method in JwtRequestHelper.
 */
package com.garvotor.epasswork.callback;

/**
 * Description：
 * <p>其他模块请求结果回调</p>
 */
public interface RequestListener {
    /**
     * Receives the decoded body, or only the encrypted string for getEncryptString.
     */
    void onSuccess(Object result);
    void onCodeError(String code, String message);
}
