/*
 * Gson-mapped, Serializable token header with the JSON keys "kid", "typ" and "alg"; kid and alg
 * have getters, while typ is visible only through toString.
 */
package com.huawei.hinote.common.auth.verification.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Header Bean
 *
 */
public class HeaderEntity implements Serializable {
    private static final long serialVersionUID = 3254414170070553451L;

    @SerializedName("kid")
    private String kid;
    @SerializedName("typ")
    private String typ;
    @SerializedName("alg")
    private String alg;

    @Override
    public String toString() {
        return "HeaderEntity{" + "kid='" + kid + '\'' + ", typ='" + typ + '\'' + ", alg='" + alg + '\'' + '}';
    }

    public String getKid() {
        return kid;
    }

    public String getAlg() {
        return alg;
    }
}
