package com.huawei.mspaint.utils;

import java.util.List;

/**
 * 数学计算工具类
 */
public class MathUtil {
    /**
     * 计算列表的标准差
     * 计算方式：s = sqrt(  ∑(Xi-X(上).ave)^2 / (n - flag)  )
     *
     * @param valueList 列表
     * @param flag      0表示总体标准差，1表示样本标准差
     * @return 标准差
     */
    public static float standardDiviation(List<Float> valueList, int flag) {
        // Any NaN from variance passes through sqrt unchanged.
        float result = variance(valueList, flag);
        result = (float) Math.sqrt(result);
        return result;
    }

    /**
     * 计算方差
     *
     * @param valueList 列表
     * @param flag      0表示总体方差，1表示样本方差
     * @return 方差
     */
    public static float variance(List<Float> valueList, int flag) {
        // A null element throws NullPointerException when unboxed. An empty list yields NaN (0/0).
        float avg = average(valueList);
        float sum = 0;
        for (Float aFloat : valueList) {
            sum += (aFloat - avg) * (aFloat - avg);
        }
        // Example: [1, 3] gives mean 2 and sum 2; flag 0 gives 1, flag 1 gives 2. With one element
        // and flag 1 the result is NaN (0/0).
        return sum / (valueList.size() - flag);
    }

    /**
     * 计算平均数
     *
     * @param valueList 列表
     * @return 平均数
     */
    public static float average(List<Float> valueList) {
        int m = valueList.size();
        float sum = 0;
        for (Float aFloat : valueList) {
            sum += aFloat;
        }
        // Float division, so an empty list gives NaN instead of throwing.
        return sum / m;
    }
}
