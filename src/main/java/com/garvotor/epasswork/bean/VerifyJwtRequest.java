package com.garvotor.epasswork.bean;

/**
 * Request body for the JWT verification; serialized to JSON, so the field names are the wire keys.
 */
public class VerifyJwtRequest {
    /**
     * The wire key is the lower-case "appid"; renaming the field changes the request.
     */
    public String appid;
    public String jwt;

    public VerifyJwtRequest(String appid, String jwt) {
        this.appid = appid;
        this.jwt = jwt;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }
}
