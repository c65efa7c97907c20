/*
 * Gson-bound holder of three ID token claims: audience aud, subject sub and expiry exp, each read
 * from the JSON key of the same name.
 */
package com.huawei.hinote.common.auth.verification.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payload Bean: the claims of an ID token that the verification checks
 *
 */
public class PayloadEntity implements Serializable {
    private static final long serialVersionUID = -2806372517212454631L;

    @SerializedName("aud")
    private String aud;
    @SerializedName("sub")
    private String sub;
    /**
     * A missing exp claim leaves the primitive at 0.
     */
    @SerializedName("exp")
    private long exp;

    public String getAud() {
        return aud;
    }

    public String getSub() {
        return sub;
    }

    /**
     * 过期时间（秒）
     *
     * @return 过期时间
     */
    public long getExp() {
        return exp;
    }
}
