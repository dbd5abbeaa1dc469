package com.garvotor.epasswork.bean;

/**
 * Request body for the encrypted-string query; serialized to JSON, so the field names are the wire
 * keys.
 */
public class GetEncryptStringRequest {
    /**
     * The wire key is "appId", unlike "appid" in VerifyJwtRequest; the test checks exactly these
     * three keys.
     */
    public String appId;
    public String jwt;
    /**
     * The plain text the back end is asked to encrypt.
     */
    public String data;

    public GetEncryptStringRequest(String appId, String jwt, String data) {
        this.appId = appId;
        this.jwt = jwt;
        this.data = data;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
