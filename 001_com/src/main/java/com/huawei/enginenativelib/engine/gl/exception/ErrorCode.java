/*
 * Integer error codes that tell a load failure (0) apart from a save failure (1).
 */
package com.huawei.enginenativelib.engine.gl.exception;

/**
 * 异常错误码
 */
public class ErrorCode {

    public static final int LOAD_ERROR = 0;

    public static final int SAVE_ERROR = 1;

}
