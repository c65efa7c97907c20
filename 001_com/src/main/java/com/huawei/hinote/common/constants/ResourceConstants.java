/*
 * Groups resource constants: the image suffixes accepted for import, and paper types that
 * PaperType maps between string names and integer ids through two lookup tables built once in its
 * static block.
 */
package com.huawei.hinote.common.constants;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 资源常量
 */
public interface ResourceConstants {
    /**
     * 目前，仅支持.jpeg .jpg .gif .png .bmp .webp .svg格式的图片导入
     */
    interface Limit {
        /**
         * Set.of makes this immutable, so a lookup matches only this exact lower-case dotted form,
         * for example ".png" but not "PNG"; calling contains(null) on it throws.
         */
        Set<String> IMAGE_SUFFIXES = Set.of(
            ".jpeg", ".jpg", ".gif", ".png", ".bmp", ".webp", ".svg");
    }

    /**
     * 贴纸
     */
    interface StickerType {
    }

    /**
     * 资源删除状态
     */
    interface DeleteState {
    }
    /**
     * 资源方向
     */
    interface Orientation {
    }

    /**
     * A4（默认A4）和12_10，16_10，19_10
     */
    class PaperType {
        /**
         * A4 type.
         */
        public static final String PAPER_A4 = "A4";
        /**
         * 12:10 type.
         */
        public static final String PAPER_12_10 = "12_10";
        /**
         * 16:10 type.
         */
        public static final String PAPER_16_10 = "16_10";
        /**
         * 19:10 type.
         */
        public static final String PAPER_19_10 = "19_10";
        /**
         * Both tables are filled once in the static block below and hold the same four pairs in
         * opposite directions, name to id and id to name.
         */
        private static final Map<String, Integer> paperIdByName;
        private static final SparseArray<String> paperNameById;
        private static final int TYPE_A4 = 0;
        private static final int TYPE_12_10 = 1;
        private static final int TYPE_16_10 = 2;
        private static final int TYPE_19_10 = 3;

        /**
         * 获取纸张的id
         *
         * @param paperName 纸张的name
         * @return 纸张对应的id
         */
        public static Integer getPaperId(String paperName) {
            // Unknown names give -1, and so does null because the map holds no null key; for
            // example "A5" gives -1 while "16_10" gives 2.
            if (!paperIdByName.containsKey(paperName)) {
                return -1;
            }
            return paperIdByName.get(paperName);
        }

        static {
            paperIdByName = new HashMap<>();
            paperIdByName.put(PAPER_A4, TYPE_A4);
            paperIdByName.put(PAPER_12_10, TYPE_12_10);
            paperIdByName.put(PAPER_16_10, TYPE_16_10);
            paperIdByName.put(PAPER_19_10, TYPE_19_10);
            paperNameById = new SparseArray<>();
            paperNameById.put(TYPE_A4, PAPER_A4);
            paperNameById.put(TYPE_12_10, PAPER_12_10);
            paperNameById.put(TYPE_16_10, PAPER_16_10);
            paperNameById.put(TYPE_19_10, PAPER_19_10);
        }
    }
}
