/*
 * Stand-in for com.huawei.hms.support.hwid.result.AuthHuaweiId (HMS account SDK the tree lacks): a
 * signed-in account; the stand-in sign-in gives none.
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private String uid;

    private String displayName;

    private String avatarUriString;

    private String accessToken;

    public AuthHuaweiId() {
    }

    public AuthHuaweiId(String uid, String displayName, String avatarUriString, String accessToken) {
        this.uid = uid;
        this.displayName = displayName;
        this.avatarUriString = avatarUriString;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
