/*
 * Predicts where a stylus stroke is heading by extending its recent points a short time into the
 * future. predictPoint first copies the newest events from the ring buffer into shared static
 * arrays. calcMaxPredictTime then sets a time budget by scaling a refresh-rate-dependent base by
 * contact time, distance moved, speed, pressure drop and path shape. A near-straight stroke is
 * backtested by checkPossible and extended linearly by writeAns. A curved stroke (path length over
 * chord above littleWaveRatio) is fitted per axis with a constrained quadratic in predictByCurved.
 * All state is static, so the public entry points are synchronized and each call overwrites the
 * previous call's buffers.
 */
package com.huawei.stylus.baseengine.estimate;

import android.graphics.PointF;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.stylus.baseengine.bean.BasePoint;
import com.huawei.stylus.baseengine.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * hw predict point
 */
public final class HwPredictAlg {
    private static final String TAG = HwPredictAlg.class.getSimpleName();
    /**
     * REFRESH_RATES, LIMIT_ERRORS and MAX_PREDICT_TIMES are parallel tables: setRefreshRate picks
     * one index and reads the same slot from each.
     */
    private static final float[] REFRESH_RATES = new float[] {60, 90, 120};
    private static final float[] LIMIT_ERRORS = new float[] {5.5f,6f,6.5f};
    private static final float[] MAX_PREDICT_TIMES = new float[] {25f,21.5f,18.3f};
    private static final float WAVE_PREDICT_TIME = 11.5f;
    private static final float ARC_PREDICT_TIME = 19.3f;
    private static final float LIMIT_MIN_SPEED = 0.2f;
    private static final float LIMIT_MAX_SPEED = 0.3f;
    private static final float MIN_PREDICT_RATIO_CURVED = 0.2f;
    private static final float MAX_SPEED_FIRST = 3f;
    private static final float MAX_SPEED_LAST = 4f;
    private static final float EPS = 0.000001f;
    private static final float CHANGE_RADIAN_MIN = (float) Math.PI;
    private static final float CHANGE_RADIAN_MAX = (float) (Math.PI * 1.2);
    private static final int INIT_VALUE = -1;
    private static final float BALANCE_LIMIT_MIN = 0.8f;
    private static final float BALANCE_LIMIT_MAX = 0.95f;
    private static final float LOW_PRESS_RATIO_PREDICT_RATE = 1f;
    private static final float LIMIT_TIME_START = 120f;
    private static final int LIMIT_PIXEL_MOVE = 90;
    private static final float RATIO_LIMIT_MIN = 1.6f;
    private static final float RATIO_LIMIT_MAX = 2f;
    private static final float SLOW_FIRST_MAX_PREDICT_TIME = 6f;
    private static final float NOT_INCELL_WAVE_RATIO = 1.01f;
    private static final float INCELL_WAVE_RATIO = 1.03f;
    private static final float LIMIT_VARIANCE_MIN = 0.16f;
    private static final float LIMIT_VARIANCE_MAX = 0.36f;
    private static final float GRADIENT_MIN = 0.3f;
    private static final float GRADIENT_MAX = 1.05f;
    private static final float COS_VALUE_LIMIT_MIN = -0.3f;
    private static final float COS_VALUE_LIMIT_MAX = 0f;
    private static final float SHORT_RATIO_MIN = 0.05f;
    private static final float SHORT_RATIO_MAX = 0.08f;
    private static final float SHORT_RATIO_CALC_TIME = 16f;
    private static final float PRESS_MIN_RATE = 0.4f;
    private static final float PRESS_MAX_RATE = 0.6f;
    private static final float STOP_RATE_MIN = 0.3f;
    private static final float STOP_RATE_MAX = 0.7f;
    private static final String KEY_INCELL = "hw_mc.incell.pencil";
    private static final int CHECK_NUM = 6;
    private static final int USED_COUNT_NUM = 6;
    private static final int USED_PREDICT_NUM = 6;
    private static final float REFRESH_RATE_INIT = 60f;
    private static final float INITIAL_MAX_PREDICT_TIME = 27f;
    private static final float LIMIT_ERROR_INIT = 5.5f;
    private static final int ERROR_CODE = -1;
    private static final int DIVIDE_TWENTY = 20;
    private static final int DIVIDE_FOUR = 4;
    private static final int DIVIDE_TWO = 2;
    public static final int MAX_INPUT_POINT_SIZE = 120;
    /**
     * Working copies of up to the newest MAX_INPUT_POINT_SIZE events, oldest first; only the first
     * nowVaildCount entries of a call are meaningful.
     */
    private static float[] xInputs = new float[MAX_INPUT_POINT_SIZE];
    private static float[] yInputs = new float[MAX_INPUT_POINT_SIZE];
    private static long[] tInputs = new long[MAX_INPUT_POINT_SIZE];
    private static float[] pressInputs = new float[MAX_INPUT_POINT_SIZE];
    /**
     * The newest CHECK_NUM events in time order, with index CHECK_NUM - 1 the latest; used for the
     * final extrapolation, recent speed and pressure.
     */
    private static float[] xToCalcAns = new float[CHECK_NUM];
    private static float[] yToCalcAns = new float[CHECK_NUM];
    private static float[] pressToCalcAns = new float[CHECK_NUM];
    private static long[] tToCalcAns = new long[CHECK_NUM];
    /**
     * The 27 here applies until setRefreshRate first runs; after that the value always comes from
     * MAX_PREDICT_TIMES.
     */
    private static float limitError = LIMIT_ERROR_INIT;
    private static float initialMaxPredictTime = INITIAL_MAX_PREDICT_TIME;
    private static float refreshRate = REFRESH_RATE_INIT;
    private static float sumDistance = 0;
    private static boolean isNeedSlowStart = false;
    private static boolean isWave = false;
    /**
     * Written by calcMaxPredictTime and processWave together with isWave; predictPoint reads both
     * afterwards to pick the curved branch and its budget.
     */
    private static float sMaxPredictTime = 0;
    /**
     * Guards the one-time read of the in-cell system property on the first predictPoint call.
     */
    private static boolean isFirst = false;
    private static float littleWaveRatio = NOT_INCELL_WAVE_RATIO;
    private static boolean isIncell = false;

    private HwPredictAlg() {
    }

    /**
     * 计算两点之间距离
     *
     * @param x1 点一x坐标
     * @param y1 点一y坐标
     * @param x2 点二x坐标
     * @param y2 点二y坐标
     * @return 距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Choose linear interpolator to fit
     *
     * @param x0 point0.x
     * @param y0 point0.y
     * @param x1 point1.x
     * @param y1 point1.y
     * @param x input x value
     * @return output y value
     */
    private static float linearInterpolator(float x0, float y0, float x1, float y1, float x) {
        // Evaluates the straight line through (x0, y0) and (x1, y1) at x; when both x values
        // coincide within EPS there is no slope, so the mean of the two y values is returned
        // instead.
        float deltaX = x1 - x0;
        float deltaY = y1 - y0;
        if (Math.abs(deltaX) < EPS) {
            return (y0 + y1) / DIVIDE_TWO;
        }
        return (deltaY / deltaX) * (x - x0) + y0;
    }

    /**
     * Measures how much the last short stretch bows: the largest point-to-chord distance divided
     * by the chord length, or ERROR_CODE when there are fewer than USED_COUNT_NUM points or the
     * stretch is not monotonic on both axes.
     */
    private static float calcShortDisRatio(int nowVaildCount) {
        if (nowVaildCount < USED_COUNT_NUM) {
            return ERROR_CODE;
        }

        // Walks back to the first point older than SHORT_RATIO_CALC_TIME and then steps forward
        // one, so the window keeps only points within 16 time units of the last; e.g. times
        // 5,10,15,20,25 with last 25 stop at 5 and start at 10. If no point is that old, the
        // window runs from index 0.
        int indexStart = nowVaildCount - 1;
        while (indexStart > 0) {
            if (tInputs[nowVaildCount - 1] - tInputs[indexStart] > SHORT_RATIO_CALC_TIME) {
                indexStart++;
                break;
            }
            indexStart--;
        }
        float[] xCalc = new float[nowVaildCount - indexStart];
        float[] yCalc = new float[nowVaildCount - indexStart];
        for (int i = indexStart; i < nowVaildCount; i++) {
            xCalc[i - indexStart] = xInputs[i];
            yCalc[i - indexStart] = yInputs[i];
        }

        float maxDis = ERROR_CODE;
        // A return of 0 from findMonotonicInterval means the whole window is monotonic (or
        // constant), so it bends one way only; otherwise maxDis stays negative and the result is
        // ERROR_CODE.
        if (findMonotonicInterval(xCalc) == 0 && findMonotonicInterval(yCalc) == 0) {
            PointF startPointF = new PointF(xCalc[0], yCalc[0]);
            PointF endPointF = new PointF(xCalc[xCalc.length - 1], yCalc[yCalc.length - 1]);
            for (int j = 0; j < xCalc.length; j++) {
                float distance = calcPointToLineDis(startPointF, endPointF, new PointF(xCalc[j], yCalc[j]));
                if (distance > maxDis) {
                    maxDis = distance;
                }
            }
        }
        // EPS keeps the division finite for a one-point window, which then yields a ratio of 0.
        float totalDis = distance(xCalc[0], yCalc[0], xCalc[xCalc.length - 1], yCalc[yCalc.length - 1]) + EPS;
        return maxDis >= 0 ? maxDis / totalDis : ERROR_CODE;
    }

    /**
     * Builds a*index^2 + b*index + c, where a, b and c are polynomials in an unknown, so the
     * result is a polynomial in that unknown.
     */
    private static Polynomial calcQuadraticPolynomial(float[] a, float[] b, float[] c, float index) {
        Polynomial polynomial1 = new Polynomial(a);
        polynomial1.times(index * index);
        Polynomial polynomial2 = new Polynomial(b);
        polynomial2.times(index);
        polynomial1.add(polynomial2);
        polynomial1.add(new Polynomial(c));
        return polynomial1;
    }

    /**
     * Returns the start index of the trailing monotonic run, scanning back from the end. Trailing
     * equal values (within EPS) are skipped first to find a direction. The walk back then
     * continues while the order holds within EPS, and 0 means the whole array is monotonic or
     * constant.
     */
    private static int findMonotonicInterval(float[] arr) {
        int monotonicIndex; // 单调起始计算下标
        final int endIndex = arr.length - 1;
        for (monotonicIndex = endIndex; monotonicIndex > 0 && Math.abs(arr[monotonicIndex] - arr[monotonicIndex - 1]) < EPS; monotonicIndex--) {
        }
        if (monotonicIndex == 0) {
            return 0;
        }
        boolean increase = arr[monotonicIndex] > arr[monotonicIndex - 1];
        // Each pass checks the step from monotonicIndex - 1 to monotonicIndex against the
        // direction; it stops at index 0 or at the first step that reverses by more than EPS.
        do {
            if (monotonicIndex > 0 && increase
                && (!(arr[monotonicIndex] < arr[monotonicIndex - 1] - EPS))) {
            } else if (monotonicIndex > 0 && !increase
                && (!(arr[monotonicIndex] > arr[monotonicIndex - 1] + EPS))) {
            } else {
                break;
            }
            monotonicIndex--;
        } while (true);
        // Keeps the start at least one before the last index, so predictByCurved always has an
        // eventLength of at least 1 to divide by.
        if (monotonicIndex == (arr.length - 1)) {
            monotonicIndex -= 1;
        }
        return monotonicIndex;
    }

    /**
     * Fits one axis over the trailing monotonic run with a quadratic forced through its first and
     * last samples, leaving only the squared term p free. It then extrapolates round(maxTime / t)
     * further steps of length t.
     */
    private static float[] predictByCurved(float[] eventProperty, float maxTime,float t) {
        int start = findMonotonicInterval(eventProperty);
        int newEventTime = CHECK_NUM - 1;
        int eventLength = CHECK_NUM - 1 - start;

        float startProperty = eventProperty[start];
        float endProperty = eventProperty[newEventTime];
        // With L = eventLength and step k from the start, the model is p*k^2 + (slope - L*p)*k +
        // startProperty. At k = L this equals endProperty for any p, so both ends are fixed.
        float[] b = new float[] {0f, 1f};
        float[] a = new float[] {(endProperty - startProperty) / eventLength, -1 * eventLength};
        float[] c = new float[] {startProperty, 0f};
        Polynomial polyF = new Polynomial(0);
        for (int i = start + 1; i < newEventTime; i++) {
            Polynomial polynomialI = calcQuadraticPolynomial(b, a, c, i - start);
            polynomialI.addConstants(-eventProperty[i]);
            polynomialI.squared();
            polyF.add(polynomialI);
        }
        // polyF is the sum of squared residuals at the interior points, a quadratic in p, so its
        // vertex is the least-squares p. With no interior points polyF stays constant and p is 0,
        // giving a straight line.
        float tMin = polyF.calcExtremumXvalue();
        float predict1 = a[1] * tMin + a[0];
        // Mean squared residual per point of the run; above LIMIT_VARIANCE_MIN the time shrinks
        // linearly to MIN_PREDICT_RATIO_CURVED of itself at LIMIT_VARIANCE_MAX.
        float predict0 = polyF.calcValue(tMin) / (CHECK_NUM - start);
        if (predict0 > LIMIT_VARIANCE_MIN) {
            maxTime *= customInterpolator(LIMIT_VARIANCE_MIN, 1f, LIMIT_VARIANCE_MAX, MIN_PREDICT_RATIO_CURVED, predict0);
        }
        LogUtils.d(TAG, "variance:" + predict0 + ",predictTime:" + maxTime);
        // The two axes can get different variance penalties and so different counts; calcWaveAns
        // pairs only as many as the shorter one has.
        int predictNum = Math.round(maxTime / t);
        float[] ans = new float[predictNum];
        for (int i = 0; i < predictNum; i++) {
            int index = i + 1;
            float x = index + eventLength;
            ans[i] = tMin * x * x + predict1 * x + startProperty;
            // x - eventLength is the number of steps past the last sample, which is the index
            // reviseAns expects.
            ans[i] = reviseAns(eventProperty, x - eventLength, endProperty, start, ans[i]);
        }
        return ans;
    }

    /**
     * Clamps a predicted value to lie ahead of the last sample in the run's direction, advancing
     * between GRADIENT_MIN and GRADIENT_MAX times the run's mean step per step. E.g. a run 10→20
     * over 5 steps gives a mean of 2, so step 1 is held within [20.6, 22.1].
     */
    private static float reviseAns(float[] arr, float index, float ans, int start, float predict) {
        int endIndex = arr.length - 1;
        float midPredict = (arr[endIndex] - arr[start]) / (endIndex - start);
        float lowPredict = midPredict * GRADIENT_MIN * index + ans;
        float highPredict = midPredict * GRADIENT_MAX * index + ans;
        float minPredict = Math.min(lowPredict, highPredict);
        float maxPredict = Math.max(lowPredict, highPredict);
        return Math.min(Math.max(predict, minPredict), maxPredict);
    }

    /**
     * Extends the line through the first and last samples (time measured from the first) by
     * predictTime past the last; e.g. x from 0 to 10 over 25 time units with predictTime 5 gives
     * 12.
     */
    private static float predictByTime(float[] eventProperty, long[] time, float predictTime) {
        float endTime = time[time.length - 1] - time[0];
        return linearInterpolator(endTime, eventProperty[eventProperty.length - 1], 0, eventProperty[0],
            predictTime + endTime);
    }

    /**
     * Clamped linear map: below the smaller bound it returns initialValue, above the larger it
     * returns endValue, and in between it interpolates. E.g. (0, 0, 120, 1, 60) gives 0.5.
     */
    private static float customInterpolator(float min, float initialValue, float max, float endValue, float nowValue) {
        float startNum = Math.min(min, max);
        float endNum = Math.max(min, max);
        if (nowValue < startNum) {
            return initialValue;
        }
        if (nowValue > endNum) {
            return endValue;
        }
        return linearInterpolator(min, initialValue, max, endValue, nowValue);
    }

    /**
     * Cuts the points into DIVIDE_TWENTY segments and measures the turn angle between each
     * neighbouring pair, giving 19 angles. A turn counts as 0 if either segment is shorter than
     * EPS or the rounded cosine reaches ±1. Needs at least 20 points, otherwise 0.
     */
    private static float calcSumChangeRadian(int nowVaildCount) {
        if (nowVaildCount < DIVIDE_TWENTY) {
            return 0;
        }
        int[] indexPath = divideLength(nowVaildCount, DIVIDE_TWENTY);
        float[] cosLs = new float[indexPath.length - DIVIDE_TWO];
        for (int i = 0; i < indexPath.length - DIVIDE_TWO; i++) {
            float xPath1 = xInputs[indexPath[i + 1]] - xInputs[indexPath[i]];
            float yPath1 = yInputs[indexPath[i + 1]] - yInputs[indexPath[i]];
            float xPath2 = xInputs[indexPath[i + 2]] - xInputs[indexPath[i + 1]];
            float yPath2 = yInputs[indexPath[i + 2]] - yInputs[indexPath[i + 1]];
            float distance1 = distance(0, 0, xPath2, yPath2);
            float distance2 = distance(0, 0, xPath1, yPath1);
            float cos = (xPath1 * xPath2 + yPath1 * yPath2) / (distance1 + EPS) / (distance2 + EPS);
            float rtn = 0; // 角度
            if (distance1 > EPS && distance2 > EPS && Math.abs(cos) < 1) {
                rtn = (float) Math.acos(cos);
            }
            cosLs[i] = rtn;
        }
        Arrays.sort(cosLs);
        // After sorting, the angle at index 19 / 4 = 4 (the lower quartile) is multiplied by the
        // angle count, so a few sharp turns do not inflate the estimated total turning.
        return cosLs[cosLs.length / DIVIDE_FOUR] * cosLs.length;
    }

    /**
     * Returns divideNum + 1 indices spread evenly by integer division, with an index equal to
     * nowVaildCount clamped to the last point; e.g. 12 points in 4 parts give 0, 3, 6, 9, 11.
     */
    private static int[] divideLength(int nowVaildCount, int divideNum) {
        int[] indexPath = new int[divideNum + 1];
        for (int i = 0; i <= divideNum; i++) {
            indexPath[i] = i * nowVaildCount / divideNum;
            if (indexPath[i] >= nowVaildCount) {
                indexPath[i] = nowVaildCount - 1;
            }
        }
        return indexPath;
    }

    /**
     * Checks every chord between the five quarter indices and returns the lowest one-sidedness
     * score, starting from 1. A result near 1 means all parts bend to the same side like an arc.
     * Fewer than 12 points give 0, which routes processWave to the wave branch.
     */
    private static float calcBalanceScale(int nowVaildCount) {
        if (nowVaildCount < 12) {
            return 0;
        }
        int[] indexPath = divideLength(nowVaildCount, DIVIDE_FOUR);
        float maxNum = 1;
        for (int indexIBegin : indexPath) {
            for (int indexIEnd : indexPath) {
                if (indexIBegin < indexIEnd) {
                    maxNum = Math.min(maxNum, calcPartBalanceScale(indexIBegin, indexIEnd));
                }
            }
        }
        return maxNum;
    }

    /**
     * Returns the smallest cosine between quarter-segment directions; because pairs with i = 0 are
     * skipped, only the second, third and fourth quarters are compared. It is only reached after
     * calcBalanceScale passed, which needs at least 12 points.
     */
    private static float calcChangeCosValue(int nowVaildCount) {
        int[] indexPath = divideLength(nowVaildCount, DIVIDE_FOUR);
        float minCos = 1;
        for (int i = 0; i < indexPath.length - 1; i++) {
            float xPath1 = xInputs[indexPath[i + 1]] - xInputs[indexPath[i]];
            float yPath1 = yInputs[indexPath[i + 1]] - yInputs[indexPath[i]];
            for (int j = i + 1; j < indexPath.length - 1; j++) {
                float xPath2 = xInputs[indexPath[j + 1]] - xInputs[indexPath[j]];
                float yPath2 = yInputs[indexPath[j + 1]] - yInputs[indexPath[j]];
                if (i > 0) {
                    float distance1 = distance(0, 0, xPath2, yPath2);
                    float distance2 = distance(0, 0, xPath1, yPath1);
                    float cos = (xPath1 * xPath2 + yPath1 * yPath2) / (distance1 + EPS) / (distance2 + EPS);
                    minCos = Math.min(minCos, cos);
                }
            }
        }
        return minCos;
    }

    /**
     * Scores one chord: interior points within 1 pixel of it count as on the line together with
     * the two endpoints, and the rest are split by the sign of the cross product. The result is
     * (larger side + on-line) / points; e.g. 7 points with 2 left and 3 right give 5/7.
     */
    private static float calcPartBalanceScale(int start, int end) {
        float xLine = xInputs[end] - xInputs[start];
        float yLine = yInputs[end] - yInputs[start];
        int lineNum = end - start + 1;
        int leftNum = 0;
        int isLineNum = 2;
        int rightNum = 0;
        for (int i = start + 1; i < end; i++) {
            float distance = calcPointToLineDis(end, start, xInputs[i], yInputs[i]);
            if (distance < 1) {
                isLineNum++;
                continue;
            }

            boolean isLeft = (yInputs[i] - yInputs[start]) * xLine - (xInputs[i] - xInputs[start]) * yLine > 0;
            if (isLeft) {
                leftNum++;
            } else {
                rightNum++;
            }
        }
        int numMax = Math.max(leftNum, rightNum);
        return (numMax + isLineNum) / (lineNum + EPS);
    }

    /**
     * 校验是否可以预测
     *
     * @return 可预测的时长，不可预测时返回-1
     */
    private static long checkPossible(int nowVaildCount, int usePredictNum) {
        // Backtest for usePredictNum steps ahead. For each of the last USED_PREDICT_NUM points i,
        // a CHECK_NUM window ending usePredictNum points earlier is extrapolated by the real time
        // gap to i.
        float[] xIn = new float[CHECK_NUM];
        float[] yIn = new float[CHECK_NUM];
        long[] tIn = new long[CHECK_NUM];
        float maxError = 0;
        long endTime = INIT_VALUE;
        for (int i = nowVaildCount - USED_PREDICT_NUM; i < nowVaildCount; i++) {
            // Returns INIT_VALUE once a window would start before index 0; this is what ends the
            // loop in predictPoint as usePredictNum grows.
            int indexStart = i - CHECK_NUM - usePredictNum + 1;
            int indexEnd = i - usePredictNum;
            if (indexStart < 0) {
                return INIT_VALUE;
            }
            for (int j = indexStart; j <= indexEnd; j++) {
                xIn[j - indexStart] = xInputs[j];
                yIn[j - indexStart] = yInputs[j];
                tIn[j - indexStart] = tInputs[j];
            }
            if (endTime < tInputs[i] - tInputs[indexEnd]) {
                endTime = tInputs[i] - tInputs[indexEnd];
            }
            float newX = predictByTime(xIn, tIn, tInputs[i] - tInputs[indexEnd]);
            float newY = predictByTime(yIn, tIn, tInputs[i] - tInputs[indexEnd]);
            // The error is the distance of the extrapolated point from the line between the window
            // start and the real point i, so it measures sideways drift rather than distance along
            // the stroke.
            float distance = calcPointToLineDis(i, indexStart, newX, newY);
            if (maxError < distance) {
                maxError = distance;
            }
        }

        // On success returns the longest gap tested, i.e. how far ahead this step count has been
        // shown to work.
        return maxError < limitError ? endTime : INIT_VALUE;
    }

    private static float calcPointToLineDis(int end, int start, float x, float y) {
        return calcPointToLineDis(new PointF(xInputs[start], yInputs[start]),
            new PointF(xInputs[end], yInputs[end]), new PointF(x, y));
    }

    /**
     * Perpendicular distance from newPointF to the start-end line by Heron's formula, height = 2 *
     * area / base. E.g. (0,0)-(4,0) with point (4,3) gives s = 6, area 6 and height 3. A
     * zero-length base falls back to the mean distance to the two ends, and rounding that drives
     * the product negative is clamped to 0.
     */
    private static float calcPointToLineDis(PointF startPointF, PointF endPointF, PointF newPointF) {
        float bottomEdge = distance(startPointF.x, startPointF.y, endPointF.x, endPointF.y);
        float leftEdge = distance(newPointF.x, newPointF.y, startPointF.x, startPointF.y);
        float rightEdge = distance(newPointF.x, newPointF.y, endPointF.x, endPointF.y);
        if (bottomEdge < EPS) {
            return (leftEdge + rightEdge) / DIVIDE_TWO;
        }
        float half = (bottomEdge + leftEdge + rightEdge) / DIVIDE_TWO;
        float temp = half * (half - bottomEdge) * (half - leftEdge) * (half - rightEdge);
        if (temp < 0) {
            temp = 0;
        }
        return (float) Math.sqrt(temp) / bottomEdge * DIVIDE_TWO;
    }

    /**
     * 载入外部数据
     *
     * @param eventQueue 事件队列对象
     * @return 有效事件数
     */
    private static int loadData(HwEventQueue eventQueue) {
        if (!(eventQueue instanceof HwEventQueue)) {
            eventQueue = null;
        }
        if (eventQueue == null) {
            return ERROR_CODE;
        }
        int queueSize = eventQueue.getQueueSize();
        // Fewer than USED_COUNT_NUM events cannot fill the recent window, so prediction is
        // refused.
        int eventNum = Math.min(queueSize, MAX_INPUT_POINT_SIZE);
        if (eventNum < USED_COUNT_NUM) {
            return ERROR_CODE;
        }
        sumDistance = eventQueue.getSumDistance();
        isNeedSlowStart = eventQueue.isIsNeedSlowStart();
        float[] xq = eventQueue.getX();
        float[] yq = eventQueue.getY();
        float[] pressq = eventQueue.getPress();
        long[] tq = eventQueue.getT();
        int index = eventQueue.getStart();
        // Walks the whole ring from getStart but stores only the last eventNum entries, oldest
        // first; e.g. 150 queued events skip the first 30.
        for (int i = 0; i < queueSize; i++) {
            if (i >= (queueSize - eventNum)) {
                xInputs[i - queueSize + eventNum] = xq[index];
                yInputs[i - queueSize + eventNum] = yq[index];
                tInputs[i - queueSize + eventNum] = tq[index];
                pressInputs[i - queueSize + eventNum] = pressq[index];
            }
            index = HwEventQueue.calcNext(index);
        }
        for (int i = eventNum - 1; i >= eventNum - USED_COUNT_NUM; i--) {
            xToCalcAns[i - eventNum + USED_COUNT_NUM] = xInputs[i];
            yToCalcAns[i - eventNum + USED_COUNT_NUM] = yInputs[i];
            tToCalcAns[i - eventNum + USED_COUNT_NUM] = tInputs[i];
            pressToCalcAns[i - eventNum + USED_COUNT_NUM] = pressInputs[i];
        }
        return eventNum;
    }

    /**
     * 获取最大预测时间
     *
     * @return 最大预测时间，波形或曲线时返回-1
     */
    private static float calcMaxPredictTime(int nowVaildCount) {
        // Each step multiplies the base budget by a factor in [0, 1], so any factor of 0 disables
        // prediction. The order matters only for processWave, which rescales the product
        // accumulated so far.
        sMaxPredictTime = initialMaxPredictTime;
        float contactTime = tInputs[nowVaildCount - 1] - tInputs[0];
        isWave = false;

        // With slow start the budget is capped at SLOW_FIRST_MAX_PREDICT_TIME during the first
        // LIMIT_TIME_START of the loaded span. Otherwise it grows linearly with that span up to
        // full at 120.
        if (isNeedSlowStart && contactTime < LIMIT_TIME_START) {
            sMaxPredictTime = sMaxPredictTime > SLOW_FIRST_MAX_PREDICT_TIME ? SLOW_FIRST_MAX_PREDICT_TIME : sMaxPredictTime;
        } else {
            sMaxPredictTime *= customInterpolator(0, 0, LIMIT_TIME_START, 1f, contactTime);
        }

        sMaxPredictTime *= customInterpolator(0, 0, LIMIT_PIXEL_MOVE, 1f, sumDistance);
        float nowLength = 0;
        for (int i = nowVaildCount - 1; i > 0; i--) {
            nowLength += distance(xInputs[i], yInputs[i], xInputs[i - 1], yInputs[i - 1]);
        }
        float startToEndDistance = distance(xInputs[nowVaildCount - 1], yInputs[nowVaildCount - 1],
            xInputs[0], yInputs[0]);
        float nowSpeed = nowLength / (tInputs[nowVaildCount - 1] - tInputs[0] + EPS);

        // Average speed over all loaded points: below LIMIT_MIN_SPEED the budget is 0, above
        // LIMIT_MAX_SPEED it is unchanged.
        sMaxPredictTime *= customInterpolator(LIMIT_MIN_SPEED, 0f, LIMIT_MAX_SPEED, 1f, nowSpeed);

        float nowSpeedToPredict = calcNowSpeedToPredict(nowSpeed);
        float pressChangeRate = calcStopByPress();
        // A pressure ratio under PRESS_MAX_RATE scales the budget linearly from 0 at 0.4 to 1 at
        // 0.6; e.g. 0.5 halves it.
        if (pressChangeRate < (PRESS_MAX_RATE)) {
            sMaxPredictTime *= customInterpolator(PRESS_MIN_RATE, 0f, PRESS_MAX_RATE, 1f, pressChangeRate);
        }

        // Path length over chord; 1 for a straight line, so values above littleWaveRatio mean the
        // stroke curves.
        float ratio = nowLength / (startToEndDistance + EPS);
        LogUtils.d(TAG, "nowSpeedToPredict:" + nowSpeedToPredict + ",nowSpeed:" + nowSpeed + ",ratio:" + ratio
            + ",sMaxPredictTime:" + sMaxPredictTime + ",pressChangeRate:" + pressChangeRate);
        if (isWaveOrCurve(ratio, nowVaildCount)) {
            processWave(nowVaildCount, nowSpeedToPredict, ratio);
            return ERROR_CODE;
        } else {
            // Recent speed over average speed: a pen slowing to 30% or less gets no prediction,
            // and at 70% or more the budget is kept.
            sMaxPredictTime *= customInterpolator(STOP_RATE_MIN, 0f, STOP_RATE_MAX, 1f, nowSpeedToPredict / (nowSpeed + EPS));
            LogUtils.d(TAG, "type:line,sMaxPredictTime:" + sMaxPredictTime);
        }
        return sMaxPredictTime;
    }

    private static void processWave(int nowVaildCount, float nowSpeedToPredict, float ratio) {
        isWave = true;
        // Keeps the product of the factors so far but moves it from the refresh-rate base onto
        // ARC_PREDICT_TIME.
        sMaxPredictTime = sMaxPredictTime / initialMaxPredictTime * ARC_PREDICT_TIME;
        sMaxPredictTime *= customInterpolator(MAX_SPEED_FIRST, 1f, MAX_SPEED_LAST, MIN_PREDICT_RATIO_CURVED,
            nowSpeedToPredict);
        float sumChangeRadian = calcSumChangeRadian(nowVaildCount);
        sMaxPredictTime *= customInterpolator(CHANGE_RADIAN_MIN, 1f, CHANGE_RADIAN_MAX, 0f, sumChangeRadian);
        float shortDisRatio = calcShortDisRatio(nowVaildCount);
        float balanceScale;
        // One-sided bending (balance at least BALANCE_LIMIT_MAX) is treated as an arc; anything
        // else is a wave and is limited by how much its last stretch bows.
        if ((balanceScale = calcBalanceScale(nowVaildCount)) >= BALANCE_LIMIT_MAX) {
            processArc(nowVaildCount, ratio, balanceScale);
            LogUtils.d(TAG, "type:arc,balance value:" + balanceScale + "sMaxPredictTime:" + sMaxPredictTime
                + ",shortDisRatio:" + shortDisRatio);
        } else {
            // A stretch that is not monotonic (-1) or has no bow (0) sets the wave budget to 0,
            // and calcWaveAns then produces no points.
            if (shortDisRatio <= 0) {
                sMaxPredictTime = 0;
            } else {
                sMaxPredictTime *= customInterpolator(SHORT_RATIO_MIN, 0.59585494f, SHORT_RATIO_MAX, 0, shortDisRatio);
            }
            LogUtils.d(TAG,
                "type:wave,balance value:" + balanceScale + ",shortDisRatio:" + shortDisRatio + ",changeRadian:"
                    + sumChangeRadian + ",sMaxPredictTime:" + sMaxPredictTime);
        }
    }

    private static void processArc(int nowVaildCount, float ratio, float balanceScale) {
        // Arcs lose budget as the path over chord ratio rises from 1.6 to 2 and as later quarters
        // reverse direction (cosine from 0 down to -0.3).
        sMaxPredictTime *= customInterpolator(RATIO_LIMIT_MIN, 1f, RATIO_LIMIT_MAX, MIN_PREDICT_RATIO_CURVED, ratio);
        float cosValue = calcChangeCosValue(nowVaildCount);
        sMaxPredictTime *= customInterpolator(COS_VALUE_LIMIT_MIN, 0.2f, COS_VALUE_LIMIT_MAX, 1f, cosValue);
        LogUtils.d(TAG, "type:arc,cosValue:" + cosValue);
    }

    /**
     * Speed over the newest CHECK_NUM points only: their path length divided by their time span,
     * with EPS guarding a zero span.
     */
    private static float calcNowSpeedToPredict(float nowSpeed) {
        float sumLength = 0;
        for (int i = 1; i < CHECK_NUM; i++) {
            sumLength += distance(xToCalcAns[i], yToCalcAns[i], xToCalcAns[i - 1], yToCalcAns[i - 1]);

        }
        return sumLength / (tToCalcAns[CHECK_NUM - 1] - tToCalcAns[0] + EPS);
    }

    /**
     * Latest pressure (floored at 0) over the largest of the recent pressures; EPS makes all-zero
     * pressure give 1, so no stop is inferred.
     */
    private static float calcStopByPress() {
        float pressChangeRate;
        float nowPressMax = pressToCalcAns[CHECK_NUM - 1];
        float allPressMax = 0.0f;
        nowPressMax = Math.max(0, nowPressMax);
        for (int i = 0; i < CHECK_NUM; i++) {
            allPressMax = Math.max(allPressMax, pressToCalcAns[i]);
        }
        pressChangeRate = (nowPressMax + EPS) / (allPressMax + EPS);
        return pressChangeRate;
    }

    private static boolean isWaveOrCurve(float ratio, int nowVaildCount) {
        return ratio > littleWaveRatio;
    }

    /**
     * Predicts x and y separately with predictByCurved, using the mean interval of the last six
     * points as the step. Each pair becomes a point stamped one step further after the last event.
     */
    private static int calcWaveAns(float nowMaxPredictTime, List<BasePoint> basePointList) {
        long lastTime = tToCalcAns[CHECK_NUM - 1];
        float eventTime = (tToCalcAns[CHECK_NUM - 1] - tToCalcAns[0]) / 5f;
        // A zero time span would make the step zero and divide by it in predictByCurved, so it is
        // rejected here.
        if (eventTime < EPS) {
            LogUtils.i(TAG, "tToCalcAns:" + Arrays.toString(tToCalcAns));
            return ERROR_CODE;
        }
        float[] xArray = predictByCurved(xToCalcAns, nowMaxPredictTime, eventTime);
        float[] yArray = predictByCurved(yToCalcAns, nowMaxPredictTime, eventTime);
        int arrayLength = Math.min(xArray.length, yArray.length);
        for (int i = 0; i < arrayLength; i++) {
            BasePoint newPoint =
                new BasePoint(xArray[i], yArray[i], 0f, 0f, lastTime + (long)((i + 1) * eventTime));
            basePointList.add(newPoint);
        }
        if (arrayLength == 0) {
            return ERROR_CODE;
        }
        return 0;
    }

    /**
     * Writes count points evenly spaced over finalMaxPredictTime, each extrapolated linearly from
     * the recent window; e.g. 12 over 3 gives times 4, 8 and 12. Timestamps are truncated to whole
     * units.
     */
    private static void writeAns(float finalMaxPredictTime, List<BasePoint> basePointList, int count) {
        long lastTime = tToCalcAns[CHECK_NUM - 1];
        for (int i = 0; i < count; i++) {
            float time = finalMaxPredictTime / count * (i + 1);
            float x = predictByTime(xToCalcAns, tToCalcAns, time);
            float y = predictByTime(yToCalcAns, tToCalcAns, time);
            BasePoint newPoint = new BasePoint(x, y, 0f, 0f, lastTime + (long)time);
            basePointList.add(newPoint);
        }
    }

    /**
     * 预测下一个点
     *
     * @param eventQueue 传入事件序列
     * @param basePointList 传入结果
     * @return 是否有结果
     */
    public static synchronized int predictPoint(HwEventQueue eventQueue, List<BasePoint> basePointList) {
        // The property is read once per process; the ratio it selects sets how straight a stroke
        // must be to use linear prediction.
        if (!isFirst) {
            isIncell = SystemPropertiesEx.getBoolean(KEY_INCELL, false);
            if (isIncell) {
                littleWaveRatio = INCELL_WAVE_RATIO;
            } else {
                littleWaveRatio = NOT_INCELL_WAVE_RATIO;
            }
            isFirst = true;
        }
        String msg = "LITTLE_WAVE_RATIO:" + littleWaveRatio + ",hw_mc.incell.pencil:" + isIncell + ",isFirst:" + isFirst;
        LogUtils.d(TAG, msg);
        int nowVaildCount = loadData(eventQueue);
        if (nowVaildCount == ERROR_CODE) {
            return ERROR_CODE;
        }
        float finalMaxPredictTime = calcMaxPredictTime(nowVaildCount);
        // The wave path returns ERROR_CODE, which is below EPS, so it lands here together with
        // straight strokes whose budget was scaled to 0.
        if (finalMaxPredictTime < EPS) {
            if (isWave) {
                return calcWaveAns(sMaxPredictTime, basePointList);
            }
            return ERROR_CODE;
        }
        int count = 0;
        float possibleTime = 0;
        // Raises the step count while the backtest passes. On a failure the longest gap proven so
        // far becomes the time. If a proven gap exceeds the budget, the budget is kept instead, so
        // the time ends as the smaller of the two. E.g. budget 20 and gaps 8, 16, 24 give 3 points
        // up to 20.
        while (true) {
            long maxPredictTime = checkPossible(nowVaildCount, count + 1);
            if (maxPredictTime < 0) {
                finalMaxPredictTime = possibleTime;
                break;
            }
            count++;
            possibleTime = maxPredictTime;
            if (possibleTime > finalMaxPredictTime) {
                break;
            }
        }
        // No step count passed the backtest, so nothing is written.
        if (count == 0) {
            return ERROR_CODE;
        }
        writeAns(finalMaxPredictTime, basePointList, count);
        return 0;
    }

    /**
     * 设置屏幕刷新率
     */
    public static synchronized void setRefreshRate(float rate) {
        // Snaps rate to the nearest entry of REFRESH_RATES, with ties going to the earlier one;
        // e.g. 100 picks 90, giving limit 6 and a base of 21.5.
        if (Math.abs(rate - refreshRate) < EPS) {
            return;
        }
        int index = INIT_VALUE;
        float minDis = 0;
        for (int i = 0; i < REFRESH_RATES.length; i++) {
            if (index == INIT_VALUE || minDis > Math.abs(REFRESH_RATES[i] - rate)) {
                index = i;
                minDis = Math.abs(REFRESH_RATES[i] - rate);
            }
        }
        refreshRate = REFRESH_RATES[index];
        limitError = LIMIT_ERRORS[index];
        initialMaxPredictTime = MAX_PREDICT_TIMES[index];
    }

    /**
     * Polynomial in one unknown with coefficients stored lowest power first; it is used only to
     * build and minimise the squared-error sum in predictByCurved.
     */
    private static class Polynomial {
        private float[] coefficient;
        private int maxPower = 0;

        Polynomial(int maxPower) {
            this.maxPower = maxPower;
            coefficient = new float[this.maxPower + 1];
            for (int i = 0; i <= this.maxPower; i++) {
                coefficient[i] = 0f;
            }
        }

        Polynomial(float[] array) {
            this.maxPower = array.length - 1;
            coefficient = new float[this.maxPower + 1];
            for (int i = 0; i <= this.maxPower; i++) {
                coefficient[i] = array[i];
            }
        }

        /**
         * Vertex of a quadratic, -c1 / (2 * c2). Any other degree, or a leading coefficient within
         * EPS of 0, returns 0.
         */
        private float calcExtremumXvalue() {
            if (maxPower == 2) {
                if (Math.abs(coefficient[2]) > EPS) {
                    return coefficient[1] / (-2 * coefficient[2]);
                }
            }
            return 0f;
        }

        /**
         * Adds term by term, growing this polynomial to the larger degree when poly2 is longer.
         */
        public void add(Polynomial poly2) {
            if (this.maxPower < poly2.maxPower) {
                float[] temp = new float[poly2.maxPower + 1];
                for (int k = 0; k <= this.maxPower; k++) {
                    temp[k] = (poly2.coefficient[k]) + (this.coefficient[k]);
                }
                for (int k = this.maxPower + 1; k <= poly2.maxPower; k++) {
                    temp[k] = poly2.coefficient[k];
                }
                this.coefficient = temp;
                this.maxPower = poly2.maxPower;
            } else {
                for (int k = 0; k <= poly2.maxPower; k++) {
                    this.coefficient[k] = this.coefficient[k] + poly2.coefficient[k];
                }
            }
        }

        public void addConstants(float num) {
            coefficient[0] = coefficient[0] + num;
        }

        public void times(float p) {
            for (int k = 0; k <= this.maxPower; k++) {
                this.coefficient[k] = this.coefficient[k] * p;
            }
        }

        /**
         * Multiplies the polynomial by itself by convolving the coefficients, which doubles the
         * degree.
         */
        public void squared() {
            int maxts = this.maxPower;
            int maxPower2 = maxts * 2;
            float[] coefficient2 = new float[maxPower2 + 1];
            for (int k = 0; k <= maxPower2; k++) {
                coefficient2[k] = 0f;
            }
            for (int k = 0; k <= maxts; k++) {
                for (int j = 0; j <= maxts; j++) {
                    coefficient2[k + j] = coefficient2[k + j] + this.coefficient[k] * this.coefficient[j];
                }
            }
            this.maxPower = maxPower2;
            this.coefficient = coefficient2;
        }

        /**
         * Sums coefficient[i] * x^i, building each power by repeated multiplication.
         */
        public float calcValue(float x) {
            int i = 0;
            float result = 0;
            float times = 1;
            while (i <= maxPower) {
                result += coefficient[i] * times;
                times = times * x;
                i++;
            }
            return result;
        }
    }
}
