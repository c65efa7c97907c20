/*
 * A server result decoded from the JSON keys "code" and "msg"; a missing key leaves 0 or null.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.https.annotation.Field;

/**
 * The result code and message of a server answer.
 */
public class ConnectRet {
    @Field("code")
    private int code;

    @Field("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
