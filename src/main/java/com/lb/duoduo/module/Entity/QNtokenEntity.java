/*
 * Holds a key and token pair with getters only; neither value is checked for null or empty.
 */
package com.lb.duoduo.module.Entity;

/**
 * 七牛上传凭证：存储的 key 和上传 token
 */
public class QNtokenEntity {
    public String key;
    public String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
