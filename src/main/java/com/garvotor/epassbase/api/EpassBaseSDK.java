/*
 * Supplies one shared object that builds Retrofit service proxies and performs the AES step of the
 * encrypted transport. getAPi reads the base URL from shared preferences on every call, so the
 * next proxy uses a URL stored later. Bodies are converted with fastjson, and calls come back as
 * RxJava 2 types. encryt and decryt both run through aes, which wraps any cipher failure in
 * IllegalStateException, so a caller can catch RuntimeException for every failure of either.
 */
package com.garvotor.epassbase.api;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.garvotor.epassbase.sp.SPUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description：
 * <p>基础模块：网络接口与加解密</p>
 */
public class EpassBaseSDK {

    /**
     * Created eagerly; Builder hands back this same object, and the class keeps no other state.
     */
    public static final EpassBaseSDK instance = new EpassBaseSDK();

    public static EpassBaseSDK Builder() {
        return instance;
    }

    /**
     * Builds the Retrofit API on the base URL stored in bambooclound_base_url.
     */
    public <T> T getAPi(Context context, Class<T> service) {
        // Retrofit's baseUrl throws IllegalArgumentException for an empty URL, which is what an
        // unset URL gives here, and for a URL that does not end in '/'.
        String baseUrl = (String) SPUtils.get(context, "bambooclound_base_url", "");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * AES/ECB/PKCS5Padding with the key's UTF-8 bytes; the cipher text as Base64 without line breaks.
     */
    public String encryt(String data, String key) {
        byte[] bytes = aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The inverse of encryt.
     */
    public String decryt(String data, String key) {
        // Bad Base64 makes decode throw IllegalArgumentException, and a wrong key or damaged
        // cipher text fails inside aes.
        byte[] bytes = aes(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), key);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private byte[] aes(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32; for example, a 16-character ASCII
            // key gives AES-128, and any other length fails in init.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
