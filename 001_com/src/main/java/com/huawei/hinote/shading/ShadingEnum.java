/*
 * Maps a background id to a shading category string, or to that category's position in the list of
 * categories. It uses two fixed exceptions and name prefixes, and typeOf also counts paper records
 * in the app database.
 */
package com.huawei.hinote.shading;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;

/**
 * 笔记背景类型
 *
 */
public enum ShadingEnum {

    /**
     * 下载
     */
    DOWNLOADED("download"),

    /**
     * 基础
     */
    BASE("base"),

    /**
     * 手写
     */
    HANDWRITE("handwrite"),

    /**
     * 计划
     */
    PLAN("plan"),

    /**
     * 学习
     */
    LEARNING("learning");

    private String mType;

    ShadingEnum(String type) {
        mType = type;
    }

    /**
     * 获取图层类型
     *
     * @param background 背景
     * @return 图层类型
     */
    public static String typeOf(String background) {
        if (TextUtils.isEmpty(background)) {
            return BASE.getType();
        }
        // These exceptions are checked before the prefix loop, which would otherwise file "plan1"
        // under plan and "learning6" under learning.
        if (StringUtils.isEqual(background, "plan1")) {
            return LEARNING.getType();
        }
        if (StringUtils.isEqual(background, "learning6")) {
            return HANDWRITE.getType();
        }
        // Prefixes are matched in declaration order: "base2" returns "base" and "plan3" returns
        // "plan".
        for (ShadingEnum e : values()) {
            if (background.startsWith(e.getType())) {
                return e.getType();
            }
        }
        //判断是否是下载的，如果在PaperEntity里有，则是下载的图片背景
        int count = AppDatabase.getInstance().getPaperDao().countById(background);
        // An unmatched id counts as downloaded only when the paper table holds a row with that id;
        // otherwise it counts as base.
        return count > 0 ? DOWNLOADED.getType() : BASE.getType();
    }

    /**
     * 获取图层类型在图层数组的索引
     *
     * @param background 背景
     * @return 图层类型在图层数组的索引
     */
    public static int indexOf(String background) {
        if (TextUtils.isEmpty(background)) {
            return 0;
        }
        ShadingEnum[] shadingTypes = values();
        //中国外区域去除DOWNLOAD
        if (!AppCommonUtils.isCnLanguageTagSupported()) {
            ShadingEnum[] target = new ShadingEnum[shadingTypes.length - 1];
            System.arraycopy(shadingTypes, 1, target, 0, shadingTypes.length - 1);
            shadingTypes = target;
        }
        if (StringUtils.isEqual(background, "plan1")) {
            for (int i = 0; i < shadingTypes.length; i++) {
                if (StringUtils.isEqual(LEARNING.getType(), shadingTypes[i].getType())) {
                    return i;
                }
            }
        }
        if (StringUtils.isEqual(background, "learning6")) {
            for (int i = 0; i < shadingTypes.length; i++) {
                if (StringUtils.isEqual(HANDWRITE.getType(), shadingTypes[i].getType())) {
                    return i;
                }
            }
        }
        for (int i = 0; i < shadingTypes.length; i++) {
            if (background.startsWith(shadingTypes[i].getType())) {
                return i;
            }
        }
        AppDatabase.getInstance().getPaperDao().findLatestById(background);
        // Empty or unmatched ids map to index 0.
        return 0;
    }

    public String getType() {
        return mType;
    }
}
