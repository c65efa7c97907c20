/*
 * Stand-in for com.huawei.hiai.asr.authentication.bean.TokenValueInfo (HiAI speech SDK part the
 * tree lacks): a cached access token, when it was fetched and how long it lasts (milliseconds).
 */
package com.huawei.hiai.asr.authentication.bean;

public class TokenValueInfo {
    private String token;
    private long atExpireTime;
    private long lastRequestTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getAtExpireTime() {
        return atExpireTime;
    }

    public void setAtExpireTime(long atExpireTime) {
        this.atExpireTime = atExpireTime;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }
}
