/*
 * Holds only the encryptedString member of the encrypted-string answer; fastjson skips any other
 * member.
 */
package com.garvotor.epassbase.bean;

/**
 * Description：
 * <p>获取加密字符串的返回数据</p>
 */
public class GetEncryptStringResponse {
    public String encryptedString;

    public String getEncryptedString() {
        return encryptedString;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }
}
