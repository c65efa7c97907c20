/*
 * Static helpers that turn values into log-ready text: a GMT+8 timestamp, a log directory path,
 * locale-independent formatting, and masked forms of ids and names. The methods that take input
 * check it first, and on null or empty input they log an error and return an empty string or empty
 * set instead of throwing. Name masking builds two candidates and returns the shorter one. One
 * candidate cuts out the middle, and the other keeps at most three UTF-8 bytes at each end.
 */
package com.huawei.hinote.common.operationlog.utils;

import android.content.Context;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 操作日志工具类，方便调用者输出日志信息。
 *
 */
public class OperaLogUtil {
    private static final String TAG = "OperaLogUtil";

    private OperaLogUtil() {
    }

    /**
     * 获取当前时间，方便输出日志打印时间
     *
     * @return date (yyyy-MM-dd HH:mm:ss)
     */
    public static String getCurrentTime() {
        // A new formatter is built on each call so no SimpleDateFormat, which is not thread-safe,
        // is shared; the zone is pinned to GMT+8 so the text does not follow the device zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取反馈日志文件所在文件路径
     *
     * @param context 传入的上下文，不能为null
     * @return log文件路径
     */
    public static String getFeedbackLogPath(Context context) {
        if (context == null) {
            Logger.logError(TAG, "getFeedbackLogPath -> context is null");
            return StringUtils.emptyString();
        }
        // The path comes from the application-wide context, not from the argument: the app's
        // private data directory plus a log subfolder.
        return AppGlobalContext.getApplication().getApplicationInfo().dataDir + File.separator + "log";
    }

    /**
     * 输出列表信息，只取每个id的前6位作为掩码展示。
     *
     * @param idList 要输出的列表
     * @return 列表信息，不可能为null
     */
    public static String getIdListMsg(List<String> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            Logger.logError(TAG, "getIdListMsg -> idList is null");
            return StringUtils.emptyString();
        }
        List<String> maskIdList = new ArrayList<>();
        // Each id is cut to its first six characters and shorter ones pass unchanged; [abcdefgh,
        // xy] yields "[abcdef, xy]" through List.toString.
        for (String str : idList) {
            if (str.length() > 6) {
                str = str.substring(0, 6);
            }
            maskIdList.add(str);
        }
        return maskIdList.toString();
    }

    /**
     * 获取日志信息
     *
     * @param content   格式化字符串，日志消息内容，不可为null
     * @param arguments 用来格式化消息的参数
     * @return 日志信息
     */
    public static String getLogMsg(String content, Object... arguments) {
        if (StringUtils.isEmpty(content)) {
            Logger.logError(TAG, "getLogMsg -> content is null");
            return StringUtils.emptyString();
        }
        // Locale.ROOT keeps number formatting independent of the device language; too few
        // arguments for the placeholders makes String.format throw.
        return String.format(Locale.ROOT, content, arguments);
    }

    /**
     * 获得失败的errorCode集合，该集合的类型为int
     *
     * @param failErrorCodeMap 结果集
     * @return failedKeys 失败的errorCode集合
     */
    public static Set<Integer> getFailErrorCodeKeys(Map<Integer, List<String>> failErrorCodeMap) {
        if (CollectionUtils.isMapEmpty(failErrorCodeMap)) {
            Logger.logError(TAG, "getMapKeyMsg -> failErrorCodeMap is null");
            return CollectionUtils.newHashSet();
        }
        // Returns the map's own key view rather than a copy, so later changes to the map show in
        // the set.
        return failErrorCodeMap.keySet();
    }

    /**
     * 获取id的掩码，返回前6位id字符串
     *
     * @param id 需要掩码的id
     * @return maskId 掩码id
     */
    public static String getMaskId(String id) {
        if (StringUtils.isEmpty(id)) {
            Logger.logError(TAG, "getMaskId -> id is null");
            return StringUtils.emptyString();
        }
        return id.length() > 6 ? id.substring(0, 6) : id;
    }

    /**
     * 获取姓名掩码：姓名只有1个字符时返回*；否则分别将姓名中间部分替换为*，
     * 以及只保留首尾各不超过3个UTF-8字节的字符、中间替换为*，取两者中较短的结果。
     *
     * @param name 姓名
     * @return 姓名掩码
     */
    public static String getMaskName(String name) {
        if (StringUtils.isEmpty(name)) {
            Logger.logError(TAG, "getMaskName -> name is null");
            return StringUtils.emptyString();
        }
        int nameLength = name.length();
        if (nameLength <= 1) {
            return "*";
        }
        String fullMaskString = maskCenter(name, nameLength);
        String maxMaskString = maskEnds(name, nameLength);
        // The shorter candidate wins and a tie goes to maskEnds; "abcdefgh" gives "ab*gh" against
        // "abc*fgh", so "ab*gh" is returned.
        return fullMaskString.length() >= maxMaskString.length() ? maxMaskString : fullMaskString;
    }

    /**
     * Replaces nameLength/2 characters, starting at (n - n/2)/2, with one "*"; for n=5 the start
     * is 1 and the end is 3, so "abcde" becomes "a*de".
     */
    private static String maskCenter(String name, int nameLength) {
        int maskStartIndex = (nameLength - nameLength / 2) / 2;
        int maskEndIndex = nameLength / 2 + maskStartIndex;
        return name.substring(0, maskStartIndex) + "*" + name.substring(maskEndIndex);
    }

    // 保留首尾各不超过3个UTF-8字节的字符，中间替换为*；首尾重叠时只返回*
    private static String maskEnds(String name, int nameLength) {
        StringBuilder beforeMaskStringBuilder = new StringBuilder();
        int byteSize = 0;
        int beforeMaskEndIndex = 0;
        // Adds each char's UTF-8 size and stops before the char that would push the total past 3,
        // so it keeps three ASCII letters or one three-byte character such as most CJK.
        for (int m = 0; m < nameLength; m++) {
            char c = name.charAt(m);
            byteSize += String.valueOf(c).getBytes(StandardCharsets.UTF_8).length;
            if (byteSize > 3) {
                break;
            }
            beforeMaskStringBuilder.append(c);
            beforeMaskEndIndex = m;
        }
        StringBuilder afterMaskStringBuilder = new StringBuilder();
        byteSize = 0;
        int afterMaskStartIndex = nameLength - 1;
        // Same walk from the end; the tail is collected backwards, so it is reversed before it is
        // appended.
        for (int n = afterMaskStartIndex; n >= 0; n--) {
            char c = name.charAt(n);
            byteSize += String.valueOf(c).getBytes(StandardCharsets.UTF_8).length;
            if (byteSize > 3) {
                break;
            }
            afterMaskStringBuilder.append(c);
            afterMaskStartIndex = n;
        }
        // If head and tail meet or cross, keeping both would show the whole name; "abcd" keeps the
        // head to index 2 and the tail from index 1, and since 1 <= 2 the result is "*".
        return afterMaskStartIndex <= beforeMaskEndIndex
                ? "*"
                : beforeMaskStringBuilder.append("*")
                        .append(afterMaskStringBuilder.reverse())
                        .toString();
    }

    /**
     * Copies any collection into a list to reuse getIdListMsg; null is passed on, which logs and
     * returns an empty string.
     */
    public static String getMaskIds(Collection<String> idList) {
        return idList == null ? getIdListMsg(null) : getIdListMsg(new ArrayList<>(idList));
    }
}
