package com.garvotor.epasswork;

import android.content.Context;

import com.garvotor.epasswork.callback.RequestListener;

import work.JwtRequestHelper;

/**
 * Single shared facade; every method delegates to the JwtRequestHelper singleton, so no
 * per-instance state is kept here.
 */
public class EpassWorkSDK {

    public static final EpassWorkSDK eaccount=new EpassWorkSDK();


    /**
     * Returns the same shared instance on every call rather than building a new one, despite the
     * name.
     */
    public static EpassWorkSDK Builder() {
        return eaccount;
    }


    /**
     * 验证JWT
     * 需要在登录成功后才能调用，未登录时只提示，不发送请求
     * @param context 上下文
     * @param callback 回调，成功时返回接口结果
     */
    public void verifyJwt(Context context, RequestListener callback){
        JwtRequestHelper.getInstance().verifyJwt(context,callback);
    }
    /**
     *  获得JWT字符串
     *  获取内部存储的JWT，获取时会判断当前是否已登录，没有登录则提示并返回空字符串
     * @param context 上下文
     * @return jwt 字符串
     */
    public String getJwtString(Context context){
        // Returns an empty string, never null, when no JWT is stored.
        return JwtRequestHelper.getInstance().getJwtString(context);
    }
    /**
     * 查询指定应用下的二级账号
     *
     * @param context 上下文
     * @param appid 应用的appId
     * @param callback 回调，成功时返回接口结果
     */
    public void querySubAccount(Context context, String appid, RequestListener callback){
        JwtRequestHelper.getInstance().querySubAccount(context,appid,callback);

    }

    /**
     *  获得指定appid的加密字符串
     *
     * @param context 上下文
     * @param appId 应用id
     * @param data 需要加密的数据
     * @param callback 回调，成功时返回加密后的字符串
     */
    public void getEncryptString(Context context, String appId, String data, RequestListener callback){
        // The callback receives only the encryptedString field of the response, not the raw body.
        JwtRequestHelper.getInstance().getEncryptString(context,appId,data,callback);


    }

}
