/*
 * Groups two nested final classes, Hms and Recognize, neither declaring any members.
 */
package com.huawei.hinote.asr.mall;

public final class ResultCode {
    public static final class Hms {

    }

    public static final class Recognize {

    }
}
