/*
 * A stand-in for the library's back end, which can't be had here; JDK only, on 127.0.0.1. From the
 * project's root: java stubs/EpassServer.java [port, 8080] [key]. With a key it speaks the
 * encrypted transport. Its answers are computed from the request and stubs/apps.properties.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EpassServer {
    static final String ADDITIONAL_AUTH = "error.dispatchercenter.jwt.additional.auth";
    /** A member of a flat JSON object: a string, or a bare number, boolean or null. */
    static final Pattern MEMBER = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    static final Properties apps = new Properties();
    static String key;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        key = args.length > 1 ? args[1] : null;
        try (FileReader reader = new FileReader("stubs/apps.properties", StandardCharsets.UTF_8)) {
            apps.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/epass-api/jwt/verify", exchange -> answer(exchange, "appid", EpassServer::verify));
        server.createContext("/epass-api/api/v3/getChildUsersByApp", exchange -> answer(exchange, "ssoAppId", EpassServer::subAccounts));
        server.createContext("/epass-api/api/v3/getEncryptedStringByApp", exchange -> answer(exchange, "appId", EpassServer::encryptedString));
        server.start();
        System.out.println("EpassServer (stand-in) on http://127.0.0.1:" + port + "/, " + (key == null ? "plain" : "encrypted") + " transport");
    }

    /** {appid, jwt}: the JWT's payload when it was issued for that app. */
    static String verify(Map<String, String> request, String appid) {
        String payload = "";
        try {
            payload = new String(Base64.getUrlDecoder().decode(request.get("jwt").split("\\.")[1]), StandardCharsets.UTF_8);
        } catch (RuntimeException notAJwt) {
        }
        if (!appid.equals(parse(payload).get("appid"))) {
            return result("error.jwt.invalid", "the jwt was not issued for app " + appid, "null");
        }
        String nextAuthType = apps.getProperty(appid + ".nextAuthType");
        if (nextAuthType != null) {
            String data = "{\"epsessionid\":" + quote(UUID.randomUUID().toString()) + ",\"authList\":" + quote("password," + nextAuthType)
                    + ",\"authedList\":\"password\",\"nextAuthType\":" + quote(nextAuthType) + "}";
            return result(ADDITIONAL_AUTH, "additional authentication needed: " + nextAuthType, data);
        }
        return result("0", "success", payload);
    }

    /** {ssoAppId}: the app's sub-accounts. */
    static String subAccounts(Map<String, String> request, String appid) {
        StringJoiner data = new StringJoiner(",", "[", "]");
        for (String account : apps.getProperty(appid + ".subAccounts").split(",")) {
            data.add("{\"account\":" + quote(account.trim()) + "}");
        }
        return result("0", "success", data.toString());
    }

    /** {appId, jwt, data}: the data encrypted with the app's secret. */
    static String encryptedString(Map<String, String> request, String appid) throws Exception {
        String encrypted = aes(Cipher.ENCRYPT_MODE, request.get("data"), apps.getProperty(appid + ".secret"));
        return result("0", "success", "{\"encryptedString\":" + quote(encrypted) + "}");
    }

    interface Handler {
        String handle(Map<String, String> request, String appid) throws Exception;
    }

    /** Answers an unknown app with its error code, a known one with the handler's answer. */
    static void answer(HttpExchange exchange, String appidKey, Handler handler) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            Map<String, String> request = parse(key == null ? body : aes(Cipher.DECRYPT_MODE, parse(body).get("data"), key));
            String appid = request.get(appidKey);
            answer = apps.getProperty(appid + ".secret") == null ? result("error.app.not.exist", "unknown app: " + appid, "null")
                    : handler.handle(request, appid);
            if (key != null) {
                answer = "{\"data\":" + quote(aes(Cipher.ENCRYPT_MODE, answer, key)) + "}";
            }
        } catch (Exception e) {
            status = 400;
            answer = "unreadable request: " + e;
        }
        System.out.println(exchange.getRequestURI() + " " + body + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String result(String code, String message, String data) {
        return "{\"code\":" + quote(code) + ",\"message\":" + quote(message) + ",\"data\":" + data + "}";
    }

    /** The members of a flat JSON object, as the requests and the JWT payloads are. */
    static Map<String, String> parse(String json) {
        Map<String, String> members = new LinkedHashMap<>();
        Matcher matcher = MEMBER.matcher(json);
        while (matcher.find()) {
            members.put(unescape(matcher.group(1)), matcher.group(2) != null ? unescape(matcher.group(2)) : matcher.group(3));
        }
        return members;
    }

    static String unescape(String s) {
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(s);
        StringBuilder out = new StringBuilder();
        while (escape.find()) {
            String e = escape.group(1);
            char c = e.length() > 1 ? (char) Integer.parseInt(e.substring(1), 16) : "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(e));
            escape.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        return escape.appendTail(out).toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
