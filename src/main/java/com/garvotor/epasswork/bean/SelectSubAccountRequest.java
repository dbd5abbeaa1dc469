/*
 * Request body for the "/epass-api/api/v3/getChildUsersByApp" POST in querySubAccount. It carries
 * only the caller's appid, under the JSON key ssoAppId.
 */
package com.garvotor.epasswork.bean;

public class SelectSubAccountRequest {
    public String ssoAppId;

    public SelectSubAccountRequest(String ssoAppId) {
        this.ssoAppId = ssoAppId;
    }

    public String getSsoAppId() {
        return ssoAppId;
    }

    public void setSsoAppId(String ssoAppId) {
        this.ssoAppId = ssoAppId;
    }

    @Override
    public String toString() {
        return "SelectSubAccountRequest{" +
                "ssoAppId='" + ssoAppId + '\'' +
                '}';
    }
}
