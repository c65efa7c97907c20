/*
 * Defines the exception type for app messaging failures, pairing a message with an integer result
 * code; the constants name the codes the messaging code can pass in.
 */
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.exception.AGCException;

/**
 * registered messaging exceptions code
 */
public class AGCAppMessagingException extends AGCException {
    /**
     * 2050 70337
     */
    public static final int RESULT_EMPTY = 205070337;

    public static final int MSG_TYPE_UNDEFINE = 1;

    public static final int FETCH_THROTTLED = 2;

    /**
     * 2050 70338
     */
    public static final int DATA_NOT_MODIFIED = 205070338;

    /**
     * 205 062 145
     */
    public static final int UNKNOWN_ERROR = 205062145;

    /**
     * 2050 70339
     */
    public static final int FLOW_CONTROL = 205070339;

    /**
     * 构造函数
     *
     * @param message
     * @param code
     */
    public AGCAppMessagingException(String message, int code) {
        // Both values go unchanged to the AGCException constructor, so any int is accepted, not
        // only the constants declared here.
        super(message, code);
    }
}
