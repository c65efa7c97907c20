/*
 * Names a cover by id and carries an integer version. The one-argument constructor passes version
 * 0 to the two-argument one.
 */
package com.huawei.hinote.cloud.message;

public class CoverRefreshMsg {
    private String coverId;
    private int version;

    public CoverRefreshMsg(String coverId) {
        this(coverId, 0);
    }

    public String getCoverId() {
        return coverId;
    }

    public CoverRefreshMsg(String coverId, int version) {
        this.coverId = coverId;
        this.version = version;
    }
}
