/*
 * Result codes grouped by range: 0 is success, 1 to 3 are general failures, 21 and 22 concern the
 * input path or file, and 41 and 42 the output path or file.
 */
package com.huawei.stylus.baseengine.constants;

/**
 * 错误码
 *
 */
public final class ErrorCode {
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE_WRONG_WIDTH_HEIGHT = 1;
    public static final int ERROR_CODE_VERSION_MISMATCH = 2;
    public static final int ERROR_CODE_TRANSFER_FAILED = 3;
    public static final int ERROR_CODE_WRONG_IN_PATH = 21;
    public static final int ERROR_CODE_READ_IN_FILE = 22;
    public static final int ERROR_CODE_WRONG_OUT_PATH = 41;
    public static final int ERROR_CODE_WRITE_OUT_FILE = 42;
}
