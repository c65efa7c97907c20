/*
 * Lists cover categories and pairs each type string with the file-name prefix (typeHead) of its
 * covers. It also converts strings back to constants. Static maps group some types under a parent
 * type and give types a title string resource. Every lookup falls back to BASE, or to index 0, for
 * empty or unmatched input, and randomCover draws any constant except the first.
 */
package com.huawei.hinote.cover;

import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 封面类型
 */
public enum CoverEnum {
    // 用户封面
    USER("user", "note_cover_user_"),
    // 已下载封面
    DOWNLOADED("downloaded", "downloaded_"),
    /**
     * Listed under SIMPLE in groupedCovers.
     */
    FRESH("fresh", "fresh_"),
    // 极简轻奢
    SIMPLE("simple", "simple_"),
    // 缤纷色彩
    COLORS("colors", "colors_"),
    // 基础模式
    BASE("base", "base_"),
    // 商务风格
    BUSINESS("business", "business_"),
    // 经典黑白
    BLACK_WHITE("blackwhite", "blackwhite_"),
    // 印象派
    IMPRESSIONS("impressions", "impressions_"),
    // 图片封面
    IMPORT("import", "import_"),

    /**
     * Parent type in groupedCovers for EXPLORE and OSLOOP.
     */
    GEOMETRY("geometry", "geometry_"),
    // 经典背景
    CLASSICS("classics", "classics_"),
    // 插画
    ILLUSTRATIONS("illustrations", "illustrations_"),
    // 主题简约背景
    SUBJECTS("subjects", "subjects_"),
    // 风景插图
    LANDSCAPES("landscapes", "landscapes_"),

    /**
     * EXPLORE through DOCUMENT each belong to a groupedCovers list and have a title entry;
     * RECENTLY_USED has neither.
     */
    EXPLORE("explore", "explore_"),
    OSLOOP("harmony_os_loop_cover", "harmony_os_loop_cover_"),
    MOUNTAIN("mountain_peak", "mountain_peak_"),
    DOCUMENT("document", "document_"),
    RECENTLY_USED("recently_used", "recently_used_");

    /**
     * Maps a parent type string to its member constants, e.g. "classics" maps to DOCUMENT, BASE,
     * BUSINESS and BLACK_WHITE.
     */
    public static final Map<String, List<CoverEnum>> groupedCovers = new HashMap<>();

    /**
     * Types without an entry here, such as "user", get null from get.
     */
    public static final Map<String, Integer> titleResByType = new HashMap<>();

    static {
        // An enum's static block runs after every constant is built, so getType is usable here.
        groupedCovers.put(CLASSICS.getType(), Arrays.asList(DOCUMENT, BASE, BUSINESS, BLACK_WHITE));
        groupedCovers.put(ILLUSTRATIONS.getType(), Arrays.asList(COLORS, IMPRESSIONS));
        groupedCovers.put(GEOMETRY.getType(), Arrays.asList(EXPLORE, OSLOOP));
        groupedCovers.put(LANDSCAPES.getType(), Arrays.asList(MOUNTAIN));
        groupedCovers.put(SIMPLE.getType(), Arrays.asList(FRESH));

        titleResByType.put(BASE.getType(), R.string.hinote_base);
        titleResByType.put(COLORS.getType(), R.string.hinote_cover_colors);
        titleResByType.put(BUSINESS.getType(), R.string.hinote_business);
        titleResByType.put(BLACK_WHITE.getType(), R.string.hinote_black_white);
        titleResByType.put(IMPRESSIONS.getType(), R.string.hinote_impressions);
        titleResByType.put(IMPORT.getType(), R.string.hinote_cover_colors);
        titleResByType.put(EXPLORE.getType(), R.string.hinote_explore);
        titleResByType.put(OSLOOP.getType(), R.string.hinote_osloop);
        titleResByType.put(MOUNTAIN.getType(), R.string.hinote_mountain);
        titleResByType.put(FRESH.getType(), R.string.hinote_fresh);
        titleResByType.put(DOCUMENT.getType(), R.string.hinote_document);
    }

    private String type;

    private String typeHead;

    CoverEnum(String type, String typeHead) {
        this.type = type;
        this.typeHead = typeHead;
    }

    /**
     * get cover type
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * get cover type head
     *
     * @return type head
     */
    public String getTypeHead() {
        return typeHead;
    }

    /**
     * 根据类型查找封面枚举
     */
    public static CoverEnum findByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return BASE;
        }
        for (CoverEnum coverEnum : CoverEnum.values()) {
            // Linear scan in declaration order: "fresh" returns FRESH, while an unmatched string
            // such as "unknown" returns BASE.
            if (StringUtils.isEqual(type, coverEnum.getType())) {
                return coverEnum;
            }
        }
        return BASE;
    }

    /**
     * 根据类型的头部字符串，获取类型
     */
    public static String getTypeByHeadPrefix(String typeHead) {
        if (TextUtils.isEmpty(typeHead)) {
            return BASE.getType();
        }
        for (CoverEnum coverEnum : CoverEnum.values()) {
            // The first constant whose typeHead starts the string wins, e.g. "fresh_3" gives
            // "fresh".
            if (typeHead.startsWith(coverEnum.getTypeHead())) {
                return coverEnum.getType();
            }
        }
        return BASE.getType();
    }

    /**
     * 根据封面类型取枚举的序列号，如果没取到默认为0
     */
    public static int indexOfType(String coverType) {
        if (TextUtils.isEmpty(coverType)) {
            return 0;
        }
        CoverEnum[] coverEnums = CoverEnum.values();
        for (int i = 0; i < coverEnums.length; i++) {
            if (StringUtils.isEqual(coverType, coverEnums[i].getType())) {
                // The index is the declaration position: "base" gives 5, while an empty or unknown
                // type gives 0, which is USER's slot. Reordering the constants changes these
                // results.
                return i;
            }
        }
        return 0;
    }

    // 随机返回一个封面类型，不包含第一个（USER）
    public static CoverEnum randomCover() {
        Random random = new SecureRandom();
        // nextInt(length - 1) yields 0 to length - 2, and adding 1 shifts that to 1 to length - 1.
        // With 20 constants the range is 1..19, so USER at 0 is never picked.
        return CoverEnum.values()[random.nextInt(CoverEnum.values().length - 1) + 1];
    }
}
