/*
 * Holds the payload of the stored JWT. JwtRequestHelper.decodeJwt Base64url-decodes the token's
 * second dot-separated segment, then fastjson maps the JSON keys onto these public fields by name.
 * Every field is a String. A JSON key with no matching field is dropped, and a field with no key
 * stays null. The signature segment is never checked, so these values are only as reliable as the
 * stored token.
 */
package com.garvotor.epasswork.bean;

import android.support.annotation.NonNull;

/**
 * Description：
 * <p>JwtToken的payload数据</p>
 */
public class JwtDecodeData {
    public String eptoken;
    public String appid;
    public String subtoken;
    public String userid;
    /**
     * Kept as a String like the other fields. Code that compares or does arithmetic with it must
     * parse it first.
     */
    public String iat;
    public String updt;

    public String getEptoken() {
        return eptoken;
    }

    public void setEptoken(String eptoken) {
        this.eptoken = eptoken;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIat() {
        return iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public String getUpdt() {
        return updt;
    }

    public void setUpdt(String updt) {
        this.updt = updt;
    }

    @NonNull
    @Override
    public String toString() {
        return "JwtDecodeData{" +
                "eptoken='" + eptoken + '\'' +
                ", appid='" + appid + '\'' +
                ", subtoken='" + subtoken + '\'' +
                ", userid='" + userid + '\'' +
                ", iat='" + iat + '\'' +
                ", updt='" + updt + '\'' +
                '}';
    }
}
