/*
 * Drives the SDK against a live back end, with Robolectric supplying the Android context and main
 * looper. It builds an unsigned JWT for the app and stores it, with the app id and base URL, under
 * the preference keys the SDK reads. The encrypted transport is switched on only when EPASS_KEY is
 * set. The three network calls print through listeners that count down pending, while getJwtString
 * and decodeJwt print at once; the closing loop then runs the main looper until pending reaches
 * zero.
 */
package com.garvotor.epasswork;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.callback.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import work.JwtRequestHelper;

/**
 * The example, Robolectric as the Android host; see the README. Reads EPASS_URL (the back end),
 * EPASS_KEY (the encrypted transport), EPASS_APP (the app signed into) and EPASS_JWT_APP (the
 * JWT's app).
 */
@RunWith(RobolectricTestRunner.class)
public class EpassWorkExample {
    /**
     * One count for each network call started in run; each callback, success or error, takes one
     * off.
     */
    private int pending = 3;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String appId = env("EPASS_APP", "demo-app");
        // EPASS_JWT_APP defaults to the signed-in app, so the JWT names a different app only when
        // that variable is set.
        String payload = "{\"appid\":\"" + env("EPASS_JWT_APP", appId) + "\",\"userid\":\"zhangsan\",\"eptoken\":\"ep-1\"}";
        // Joins the header, the Base64url payload without padding and a placeholder signature with
        // dots, giving the three parts of a JWT; nothing is signed.
        String jwt = "eyJhbGciOiJIUzI1NiJ9." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".unsigned";
        SPUtils.put(context, "bambooclound_jwt", jwt);
        SPUtils.put(context, "bambooclound_app_id", appId);
        SPUtils.put(context, "bambooclound_base_url", env("EPASS_URL", "http://127.0.0.1:8080/"));
        if (System.getenv("EPASS_KEY") != null) {
            SPUtils.put(context, "bambooclound_key_encrypt", System.getenv("EPASS_KEY"));
            SPUtils.put(context, "bambooclound_encryt_content", true);
        }

        EpassWorkSDK sdk = EpassWorkSDK.Builder();
        sdk.verifyJwt(context, print("verifyJwt"));
        System.out.println("getJwtString: " + sdk.getJwtString(context));
        sdk.querySubAccount(context, appId, print("querySubAccount"));
        sdk.getEncryptString(context, appId, "hello epass", print("getEncryptString(\"hello epass\")"));
        System.out.println("decodeJwt: " + JwtRequestHelper.getInstance().decodeJwt(context));
        // Gives up after 1000 rounds of at least 10 ms each, about ten seconds, if some answer
        // never arrives.
        for (int i = 0; i < 1000 && pending > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RequestListener print(final String call) {
        return new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                System.out.println(call + ": " + result);
                pending--;
            }

            @Override
            public void onCodeError(String code, String message) {
                System.out.println(call + " error " + code + ": " + message);
                pending--;
            }
        };
    }

    private static String env(String name, String defaultValue) {
        String value = System.getenv(name);
        return value == null ? defaultValue : value;
    }
}
