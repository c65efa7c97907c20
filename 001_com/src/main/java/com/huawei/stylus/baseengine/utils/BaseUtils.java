/*
 * Static helpers for the engine: a system property check, a method-name lookup on the current
 * thread's stack, the device ABI list, and switch tables that turn lasso, brush, eraser and step
 * codes from one numbering into another. Each table maps a few known inputs and returns a fixed
 * default for all others, so unknown codes never throw.
 */
package com.huawei.stylus.baseengine.utils;

import android.os.Build;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * BaseUtils 一系列方法函数工具类
 */
public class BaseUtils {
    public static final int PARENT_FUNC_NAME = 2;

    public static final int GRANDPA_FUNC_NAME = 3;

    public static final int CURRENT_FUNC_NAME = 1;

    private static final String TAG = BaseUtils.class.getSimpleName();

    /**
     * The ro.logsystem.usertype value that isChinaBeta compares against; a missing property reads
     * as 0 and so gives false.
     */
    private static final int DOMESTIC_BETA = 3;

    private BaseUtils() {
    }

    /**
     * is domestic china beta
     *
     * @return domestic china beta
     */
    public static boolean isChinaBeta() {
        return SystemPropertiesEx.getInt("ro.logsystem.usertype", 0) == DOMESTIC_BETA;
    }

    /**
     * get action on lasso status
     *
     * @param selectAction select action flag
     * @return sub action for the given select action, 0 for init or unknown actions
     */
    public static int getLassoAction(int selectAction) {
        int action;
        // Each case is a single bit; combined flags such as 3 (1|2) fall to default, give 0 and
        // log a warning with the input in hex, here 0x3.
        switch (selectAction) {
            case 0:
                action = 0;
                break;

            case 1:
                action = 4;
                break;

            case 2:
                action = 7;
                break;

            case 4:
                action = 3;
                break;

            case 8:
                action = 5;
                break;

            case 16:
                action = 2;
                break;

            case 32:
                action = 1;
                break;

            case 64:
                action = 8;
                break;

            default:
                action = 0;
                LogUtils.w(TAG, "onSelectActionDoing, other action: 0x"
                        + Integer.toHexString(selectAction));
        }

        // Printed only when LogUtils debug logging is enabled.
        LogUtils.d(TAG, "selectAction :" + action);
        return action;
    }

    /**
     * get method name
     *
     * @param methodNameLevel current func, parent func, grandpa func
     * @return method name
     */
    public static String getCurrentMethodName(int methodNameLevel) {
        // 默认是当前方法
        int level = methodNameLevel;

        // Values outside 1..3, e.g. 0 or 5, fall back to 1, so only indices 1, 2 or 3 of the
        // current thread's stack trace are read.
        if (level < CURRENT_FUNC_NAME || level > GRANDPA_FUNC_NAME) {
            level = CURRENT_FUNC_NAME;
        }

        // 当前函数的方法名
        return Thread.currentThread().getStackTrace()[level].getMethodName();
    }

    /**
     * 能获取支持的abi，就返回支持的abi，不能的话就返回默认的abi
     *
     * @return get CPU abi
     */
    public static String[] getCPUabi() {
        String[] abi;
        // From API 21 (Lollipop) the full supported ABI list is returned; older releases get a
        // two-entry array of the primary and secondary ABI.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            abi = Build.SUPPORTED_ABIS;
        } else {
            abi = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        return abi;
    }

    /**
     * 内部橡皮擦类型转成IPenEngine类型
     *
     * @param penEraserType 内部橡皮擦类型
     * @return 转成IPenEngine可用的橡皮擦类型值
     */
    public static int getInnerEraserType(int penEraserType) {
        int eraserType = 0;
        // Input 1 and any unknown input both give 0, so the result alone cannot tell them apart; 2
        // maps to 2 and 3 to 1.
        switch (penEraserType) {
            case 1:
                eraserType = 0;
                break;
            case 2:
                eraserType = 2;
                break;
            case 3:
                eraserType = 1;
                break;
            default:
                break;
        }

        return eraserType;
    }

    /**
     * 内部画笔类型转成IPenEngine类型
     *
     * @param penBrushType 内部画笔类型
     * @return 转成IPenEngine可用的画笔类型值
     */
    public static int getInnerPenType(int penBrushType) {
        int brushType = 4;
        // Maps 1..4 to 4, 2, 3, 6 and anything else to 4; getOuterBrushType maps these results
        // back, e.g. 4 goes to 6 and 6 back to 4.
        switch (penBrushType) {
            case 1:
                brushType = 4;
                break;
            case 2:
                brushType = 2;
                break;
            case 3:
                brushType = 3;
                break;
            case 4:
                brushType = 6;
                break;
            default:
                break;
        }

        return brushType;
    }

    /**
     * 核心引擎笔
     *
     * @param penBrushType 对外画笔类型
     * @return 对内画笔类型
     */
    public static int getOuterBrushType(int penBrushType) {
        // Unknown inputs, including 1 and 4, give 1, so the value 4 from getInnerPenType(1)
        // returns to 1.
        int brushType = 1;
        switch (penBrushType) {
            case 2:
                brushType = 2;
                break;
            case 3:
                brushType = 3;
                break;
            case 6:
                brushType = 4;
                break;
            default:
                break;
        }

        return brushType;
    }

    /**
     * 核心引擎橡皮擦
     *
     * @param penEraserType 对外橡皮擦类型
     * @return 对内橡皮擦类型
     */
    public static int getOuterEraserType(int penEraserType) {
        // 0 and unknown inputs both give 2; 1 gives 4 and 2 gives 3.
        int eraserType = 2;
        switch (penEraserType) {
            case 0:
                eraserType = 2;
                break;
            case 1:
                eraserType = 4;
                break;
            case 2:
                eraserType = 3;
                break;
            default:
                break;
        }

        return eraserType;
    }

    /**
     * 核心引擎单步操作
     *
     * @param stepOperation 单步操作类型
     * @return 对内单步操作类型
     */
    public static int getStepOperation(int stepOperation) {
        // Codes 0, 1 and 2 pass through unchanged; anything else gives -1.
        int operation = -1;
        switch (stepOperation) {
            case 0:
                operation = 0;
                break;
            case 1:
                operation = 1;
                break;
            case 2:
                operation = 2;
                break;
            default:
                break;
        }

        return operation;
    }
}
