/*
 * Stand-in for com.huawei.coauth.fusion.FusionAuthType (vendor device-authentication service the
 * tree lacks): the ways a user can prove who they are.
 */
package com.huawei.coauth.fusion;

public enum FusionAuthType {
    PIN, FACE, FINGERPRINT, TYPE_IGNORE
}
