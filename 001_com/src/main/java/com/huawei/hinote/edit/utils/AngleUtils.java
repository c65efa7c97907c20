/*
 * Rounds a list of angles to whole numbers while keeping their total equal to the rounded raw sum,
 * or to the polygon interior sum (n-2)*180 when there are at least four angles and that sum is one
 * degree away. With at least four angles, a raw value that equals a cached raw value first takes
 * the cached rounded result. A leftover one-degree error in a triangle with two equal rounded
 * angles goes to the third angle. Any other error is spread by distributeErrorValue, one degree at
 * a time, using each angle's fractional part.
 */
package com.huawei.hinote.edit.utils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 角度工具类
 */
public class AngleUtils {
    /**
     * Skipped when there are fewer than four angles, an empty cache, or cache lengths that differ
     * from size. Matches use exact Double equality, and a match overwrites the raw angle in place
     * with the cached whole number.
     */
    private static void updateAnglesFromCache(List<Double> angles, List<Double> cachedValueList, List<Long> cachedAngleList, int size) {
        if (size < 4) {
            Logger.logWarnWithTag("AngleUtils", "compareAngle size less than 4");
            return;
        }
        if (CollectionUtils.isEmpty(cachedValueList) || CollectionUtils.isEmpty(cachedAngleList)) {
            Logger.logWarnWithTag("AngleUtils", "compareAngle angles cache is empty");
            return;
        }

        if (size != cachedValueList.size() || size != cachedAngleList.size()) {
            Logger.logWarnWithTag("AngleUtils", "compareAngle note the last value");
            return;
        }

        for (int i = 0; i < size; i++) {
            if (Objects.equals(cachedValueList.get(i), angles.get(i))) {
                angles.set(i, (double) cachedAngleList.get(i).longValue());
            }
        }
    }

    /**
     * 处理等腰三角形特殊情况
     *
     * @param angles 角度集合
     * @param errorValue 误差值
     * @return 是否处理完成
     */
    private static boolean adjustIsoscelesError(List<Long> angles, long errorValue) {
        // The first equal pair found wins. Subtracting errorValue from the remaining angle keeps
        // the pair equal; for example, 60, 60, 61 with error 1 becomes 60, 60, 60.
        if (Objects.equals(angles.get(0), angles.get(1))) {
            angles.set(2, angles.get(2) - errorValue);
            return true;
        }
        if (Objects.equals(angles.get(1), angles.get(2))) {
            angles.set(0, angles.get(0) - errorValue);
            return true;
        }
        if (Objects.equals(angles.get(0), angles.get(2))) {
            angles.set(1, angles.get(1) - errorValue);
            return true;
        }
        return false;
    }

    /**
     * 角度转换
     *
     * @param primaryAngles 原始角度
     * @param value 处理后的角度
     * @param errorMap 误差值
     * @param cachedValueList 原始角度缓存
     * @param cachedAngleList 处理后的角度缓存
     */
    public static void convertAngles(List<Double> primaryAngles, List<Long> value, Map<Integer, Double> errorMap,
            List<Double> cachedValueList, List<Long> cachedAngleList) {
        if (CollectionUtils.isEmpty(primaryAngles) || value == null || errorMap == null) {
            Logger.logWarnWithTag("AngleUtils", "convertAngle param is null");
            return;
        }

        int size = primaryAngles.size();

        updateAnglesFromCache(primaryAngles, cachedValueList, cachedAngleList, size);

        double originalSum = 0.0;
        long value1 = 0;
        for (int i = 0; i < size; i++) {
            double angle = primaryAngles.get(i);
            originalSum += angle;
            long longValue = Math.round(angle);
            value1 += longValue;
            // Rounded values are appended, so later indices match primaryAngles only when value
            // starts empty.
            value.add(longValue);
            // The fraction lies in [0, 1); at 0.5 or above Math.round rounded up, below it rounded
            // down.
            errorMap.put(i, angle - Math.floor(angle));
        }

        long value2 = Math.round(originalSum);
        // For example, quadrilateral angles summing to 359.4 round to 359, one off from 360, so
        // the target becomes 360.
        if (size >= 4) {
            long value3 = (size - 2L) * 180L;
            if (Math.abs(value3 - value2) == 1) {
                value2 = value3;
            }
        }

        long errorValue = value1 - value2;
        if (errorValue == 0) {
            Logger.logInfoFormatted("AngleUtils", "convertAngle errorValue is zero.");
            return;
        }
        // Only exactly three angles with a one-degree error qualify, and this path returns before
        // primaryAngles is cleared.
        if (value.size() == 3 && Math.abs(errorValue) == 1) {
            if (adjustIsoscelesError(value, errorValue)) {
                Logger.logInfoFormatted("AngleUtils", "convertAngle isosceles triangle.");
                return;
            }
        }
        distributeErrorValue(value, errorMap, errorValue);
        // Emptied only after distribution; the zero-error and isosceles paths leave the raw angles
        // in place.
        primaryAngles.clear();
    }

    /**
     * 处理误差值
     *
     * @param angles 元素集合
     * @param errorMap 误差值集合
     * @param errorValue 误差值
     */
    private static void distributeErrorValue(List<Long> angles, Map<Integer, Double> errorMap,
        long errorValue) {
        if (CollectionUtils.isEmpty(angles) || errorMap == null || errorMap.size() <= 0) {
            Logger.logWarnWithTag("AngleUtils", "handErrorValue params is null");
            return;
        }
        List<Map.Entry<Integer, Double>> entryList = new ArrayList<>(errorMap.entrySet());
        // Ascending by fraction: values rounded down come first and values rounded up come last.
        // Because the sort is stable, equal fractions keep the map's order.
        entryList.sort(Map.Entry.comparingByValue());
        if (entryList.size() != angles.size()) {
            Logger.logWarnWithTag("AngleUtils", "handErrorValue angles and map size not equal");
            return;
        }

        if (errorValue > 0) {
            long adjustedCount = 0;
            for (int i = 0; i < entryList.size(); i++) {
                if (adjustedCount >= errorValue) {
                    return;
                }

                Map.Entry<Integer, Double> entry = entryList.get(i);
                Integer index = entry.getKey();
                Double value = entry.getValue();

                // 如果小数位大于等于0.5，或者 剩余元素个数 小于 需要调整的数量 时，就调整
                if (value >= 0.5 || entryList.size() - 1 - i < errorValue) {
                    angles.set(index, angles.get(index) - 1);
                    adjustedCount++;
                }
            }
        }

        if (errorValue < 0) {
            long needAddValue = Math.abs(errorValue);
            long addingCount = 0;
            for (int i = entryList.size() - 1; i >= 0; i--) {
                if (addingCount >= needAddValue) {
                    return;
                }

                Map.Entry<Integer, Double> entry = entryList.get(i);
                Integer index = entry.getKey();
                Double value = entry.getValue();

                // 如果小数位小于0.5，或者 i 小于 需要调整的数量 时，就调整
                if (value < 0.5 || i < needAddValue) {
                    angles.set(index, angles.get(index) + 1);
                    addingCount++;
                }
            }
        }
        // Reached only when neither loop returns early after meeting its target.
        errorMap.clear();
    }
}
