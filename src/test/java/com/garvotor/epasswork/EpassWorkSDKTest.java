/*
 * Checks EpassWorkSDK and JwtRequestHelper against a MockWebServer, with Robolectric supplying
 * shared preferences, toasts and the main looper. Before each test, setUp stores a JWT, the app id
 * app-1 and the server's URL. A test then queues an answer, starts one call, and checks the
 * recorded request's path and JSON body along with the single listener callback. The
 * encrypted-transport tests switch that transport on in preferences and run their own AES routine
 * on both sides, so the library's cipher must agree with an independent one.
 */
package com.garvotor.epasswork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.bean.JwtDecodeData;
import com.garvotor.epasswork.callback.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import work.JwtRequestHelper;

@RunWith(RobolectricTestRunner.class)
public class EpassWorkSDKTest {
    /** Payload {"appid":"app-1","userid":"li.si?","eptoken":"tk1","iat":"1700000000"}; its Base64url holds a '_'. */
    private static final String JWT = "eyJhbGciOiJIUzI1NiJ9."
            + "eyJhcHBpZCI6ImFwcC0xIiwidXNlcmlkIjoibGkuc2k_IiwiZXB0b2tlbiI6InRrMSIsImlhdCI6IjE3MDAwMDAwMDAifQ.sig";
    /**
     * 16 ASCII characters, so 16 UTF-8 bytes: a valid AES-128 key for both the library and aes
     * here.
     */
    private static final String KEY = "0123456789abcdef";
    /**
     * Opening of a success envelope; each test appends the data value followed by the envelope's
     * closing brace.
     */
    private static final String OK = "{\"code\":\"0\",\"message\":\"ok\",\"data\":";
    private static final String ENCRYPT_PATH = "/epass-api/api/v3/getEncryptedStringByApp";
    /**
     * The expected body for getEncryptString(context, "app-2", "hello"): the app id comes from the
     * argument, not the stored app-1, and the JWT from preferences.
     */
    private static final String ENCRYPT_REQUEST = "{\"appId\":\"app-2\",\"jwt\":\"" + JWT + "\",\"data\":\"hello\"}";

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();
    /**
     * Records each callback as one string, "success:" plus the result or code, colon and message,
     * so a whole outcome is checked with one assertEquals.
     */
    private final RequestListener listener = new RequestListener() {
        @Override
        public void onSuccess(Object result) {
            results.add("success:" + result);
        }

        @Override
        public void onCodeError(String code, String message) {
            results.add(code + ":" + message);
        }
    };
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "bambooclound_jwt", JWT);
        SPUtils.put(context, "bambooclound_app_id", "app-1");
        // server.url("/") ends in '/', which Retrofit needs of a base URL.
        SPUtils.put(context, "bambooclound_base_url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void verifyJwtSendsAppidAndJwtAndClearsSessionFlagAfterCallback() throws Exception {
        enqueue(OK + "{\"appid\":\"app-1\"}}");
        EpassWorkSDK.Builder().verifyJwt(context, listener);

        // verifyJwt sends the stored app id under appid, while getEncryptString uses appId.
        assertRequest("/epass-api/jwt/verify", "{\"appid\":\"app-1\",\"jwt\":\"" + JWT + "\"}", false);
        // Each read of the flag uses the opposite default, so these checks pass only if the flag
        // was actually stored: set while the request is out, cleared after the callback.
        assertEquals(true, SPUtils.get(context, "bambooclound_body_is_check_session", false));
        assertEquals("success:{\"appid\":\"app-1\"}", awaitResult());
        assertEquals(false, SPUtils.get(context, "bambooclound_body_is_check_session", true));
    }

    @Test
    public void getJwtStringGivesStoredJwt() {
        assertEquals(JWT, EpassWorkSDK.Builder().getJwtString(context));
    }

    @Test
    public void querySubAccountSendsSsoAppId() throws Exception {
        enqueue(OK + "[{\"account\":\"sub1\"}]}");
        EpassWorkSDK.Builder().querySubAccount(context, "app-2", listener);

        // The app passed in goes out as ssoAppId; neither the stored app id nor the JWT is sent.
        assertRequest("/epass-api/api/v3/getChildUsersByApp", "{\"ssoAppId\":\"app-2\"}", false);
        assertEquals("success:[{\"account\":\"sub1\"}]", awaitResult());
    }

    @Test
    public void getEncryptStringGivesOnlyTheEncryptedString() throws Exception {
        // The extra member checks that the listener gets only the encryptedString value, the bare
        // string xyz.
        enqueue(OK + "{\"encryptedString\":\"xyz\",\"other\":1}}");
        EpassWorkSDK.Builder().getEncryptString(context, "app-2", "hello", listener);

        assertRequest(ENCRYPT_PATH, ENCRYPT_REQUEST, false);
        assertEquals("success:xyz", awaitResult());
    }

    @Test
    public void decodeJwtGivesThePayload() {
        JwtDecodeData data = JwtRequestHelper.getInstance().decodeJwt(context);
        assertEquals("app-1", data.getAppid());
        // This passes only if the payload is decoded with the URL-safe alphabet, since its '_' is
        // not a standard Base64 character.
        assertEquals("li.si?", data.getUserid());
    }

    @Test
    public void notSignedInToastsAndSendsNothing() throws Exception {
        // The string default reads as no stored JWT: each of the four calls below shows a toast
        // and returns without a request or a callback.
        SPUtils.put(context, "bambooclound_jwt", "default");
        EpassWorkSDK.Builder().verifyJwt(context, listener);
        EpassWorkSDK.Builder().querySubAccount(context, "app-1", listener);
        EpassWorkSDK.Builder().getEncryptString(context, "app-1", "hello", listener);
        assertEquals("", EpassWorkSDK.Builder().getJwtString(context));

        // Waits, then runs the main looper, so that a request or callback, had one been started,
        // would show in the counts below.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("当前内部无JWT数据，未登录，需要登录后才能调用此接口", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertTrue(results.isEmpty());
    }

    @Test
    public void errorsReachOnCodeErrorInBothTransports() throws Exception {
        // The listener should get a message built from the code and data.nextAuthType, not the
        // answer's own message, "more".
        String auth = "{\"code\":\"error.dispatchercenter.jwt.additional.auth\",\"message\":\"more\","
                + "\"data\":{\"epsessionid\":\"s1\",\"nextAuthType\":\"otp\"}}";
        String authMessage = "error.dispatchercenter.jwt.additional.auth:需要进行增强认证,认证类型为：otp";
        assertEquals("error.jwt.invalid:jwt invalid", verify("{\"code\":\"error.jwt.invalid\",\"message\":\"jwt invalid\"}"));
        assertEquals(authMessage, verify(auth));
        // A body that is not JSON fails to parse and arrives as code "-1"; only the prefix is
        // checked because the exception text varies.
        assertTrue(verify("<html>").startsWith("-1:"));

        useEncryptedTransport();
        // The same additional-auth answer, encrypted, must give the same message once decrypted.
        assertEquals(authMessage, verify("{\"data\":\"" + aes(Cipher.ENCRYPT_MODE, auth) + "\"}"));
    }

    @Test
    public void encryptedTransportSendsAndReadsCipherText() throws Exception {
        useEncryptedTransport();
        enqueue("{\"data\":\"" + aes(Cipher.ENCRYPT_MODE, OK + "{\"encryptedString\":\"xyz\"}}") + "\"}");
        EpassWorkSDK.Builder().getEncryptString(context, "app-2", "hello", listener);

        // Here the body is {"data": cipher text}, which is decrypted before being compared with
        // the plain request.
        assertRequest(ENCRYPT_PATH, ENCRYPT_REQUEST, true);
        assertEquals("success:xyz", awaitResult());
    }

    private void useEncryptedTransport() {
        SPUtils.put(context, "bambooclound_encryt_content", true);
        SPUtils.put(context, "bambooclound_key_encrypt", KEY);
    }

    private void enqueue(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private String verify(String answer) throws Exception {
        // Cleared because awaitResult requires exactly one recorded callback.
        results.clear();
        enqueue(answer);
        EpassWorkSDK.Builder().verifyJwt(context, listener);
        return awaitResult();
    }

    private void assertRequest(String path, String expectedJson, boolean encrypted) throws Exception {
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertEquals(path, request.getPath());
        if (encrypted) {
            body = aes(Cipher.DECRYPT_MODE, JSON.parseObject(body).getString("data"));
        }
        // Compares parsed objects, so member order and spacing don't matter.
        assertEquals(JSON.parseObject(expectedJson), JSON.parseObject(body));
    }

    /** The wire format, written out so that the library's cipher is checked. */
    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            // java.util's basic encoder inserts no line breaks, matching the library's NO_WRAP
            // output.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, where answers arrive, until the one callback. */
    private String awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second callback for the same call would fail here.
        assertEquals(1, results.size());
        return results.get(0);
    }
}
