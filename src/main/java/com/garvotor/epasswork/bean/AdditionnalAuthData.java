/*
 * Holds the extra-authentication details the server sends with the error code
 * "error.dispatchercenter.jwt.additional.auth". JwtRequestHelper.postRequest builds it with
 * fastjson from the error body, matching JSON keys to these public fields by name. Of the four
 * fields, only nextAuthType is read, and it is put into the message passed to onCodeError.
 */
package com.garvotor.epasswork.bean;

/**
 * Description：
 * <p>额外认证相关数据</p>
 */
public class AdditionnalAuthData {
    public String epsessionid;
    public String authList;
    public String authedList;
    /**
     * Read by postRequest and appended to the "需要进行增强认证" message, so a null here shows up as
     * "null" in that text.
     */
    public String nextAuthType;

    public String getEpsessionid() {
        return epsessionid;
    }

    public void setEpsessionid(String epsessionid) {
        this.epsessionid = epsessionid;
    }

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public String getNextAuthType() {
        return nextAuthType;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }

    @Override
    public String toString() {
        return "AdditionnalAuthData{" +
                "epsessionid='" + epsessionid + '\'' +
                ", authList='" + authList + '\'' +
                ", authedList='" + authedList + '\'' +
                ", nextAuthType='" + nextAuthType + '\'' +
                '}';
    }
}
