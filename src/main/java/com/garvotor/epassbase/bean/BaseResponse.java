/*
 * Holds the common answer envelope that fastjson fills through its setters: a string code, which
 * both observers treat as success only when it is "0", a message, and a payload of type T.
 */
package com.garvotor.epassbase.bean;

/**
 * Description：
 * <p>接口统一返回：code为"0"时成功</p>
 */
public class BaseResponse<T> {
    public String code;
    public String message;
    public T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
