package com.huawei.hinote.common.auth.verification.beans;

/**
 * 校验idToken
 *
 */
public class IdTokenEntity {

    /**
     * Holds the parsed parts of an ID token. Only the payload and header have getters; raw token
     * and signature are write-only here.
     */
    private HeaderEntity headerEntity;
    private PayloadEntity payloadEntity;
    private String rawToken;
    private String signature;

    public PayloadEntity getPayloadEntity() {
        return payloadEntity;
    }

    /**
     * 设置签名
     *
     * @param signature 签名
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 设置未编译的令牌
     *
     * @param rawToken 未编译的令牌
     */
    public void setRawToken(String rawToken) {
        this.rawToken = rawToken;
    }

    /**
     * 设置文件头
     *
     * @param headerEntity 文件头
     */
    public void setHeaderEntity(HeaderEntity headerEntity) {
        this.headerEntity = headerEntity;
    }

    /**
     * 设置Payload文件实例
     *
     * @param payloadEntity Payload文件实例
     */
    public void setPayloadEntity(PayloadEntity payloadEntity) {
        this.payloadEntity = payloadEntity;
    }

    public HeaderEntity getHeaderEntity() {
        return headerEntity;
    }
}
