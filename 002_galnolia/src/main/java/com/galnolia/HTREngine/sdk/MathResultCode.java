/*
 * Int result codes from math calculation: 0 means success and 1 to 5 name specific failures, such
 * as a zero denominator or invalid arguments. Compare against these constants rather than literal
 * numbers.
 */
package com.galnolia.HTREngine.sdk;

public class MathResultCode {
    /**
     * 成功
     */
    public static final int MATH_RESULT_SUCCESSFUL = 0;

    /**
     * 分母为0
     */
    public static final int MATH_RESULT_DENOMINATOR_IS_ZERO = 1;

    /**
     * 当前计算分支不适用
     */
    public static final int MATH_RESULT_METHOD_NO_SUPPORTED = 2;

    /**
     * 数值计算过小
     */
    public static final int MATH_RESULT_VALUE_TO_SMALL = 3;

    /**
     * 算式错误
     */
    public static final int MATH_RESULT_EXPRESSION_ERROR = 4;

    /**
     * 无效的配置参数
     */
    public static final int MATH_RESULT_INVALID_ARGUMENTS = 5;

}
