/*
 * Carries the Base64 cipher text of the encrypted transport in one data member, both as request
 * body and as answer.
 */
package com.garvotor.epassbase.bean;

/**
 * Description：
 * <p>加密传输的请求体与返回体</p>
 */
public class EncrypteData {
    public String data;

    public EncrypteData() {
    }

    public EncrypteData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
