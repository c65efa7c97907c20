/*
 * Declares how a shading drawable is loaded from a ShadingParams bundle, which callers fill
 * through chained setters that each return the same object.
 */
package com.huawei.hinote.shading.load;

import android.graphics.drawable.Drawable;

import java.util.Optional;

/**
 * 信纸类背景加载接口
 *
 */
public interface ShadingLoad {
    /**
     * 根据参数加载图层
     *
     * @param shadingParams 加载参数
     * @return 可选图层
     */
    Optional<Drawable> loadDrawable(ShadingParams shadingParams);

    public static class ShadingParams {
        /**
         * Page size type code; the download loader converts it with PageSize.ratioOfType and the
         * system loader passes it on unchanged.
         */
        private int pageSize;

        /**
         * -1 means no orientation set; the loaders treat only 1 as landscape.
         */
        private int orientation = -1;

        private int color;

        private String path;

        /**
         * Together with e-ink mode, selects the "_ink" image variant in the system loader.
         */
        private boolean ink = false;

        private String fileTag;

        /**
         * Both scale factors default to 0f; the download loader multiplies page width and height
         * by them, so unset values give a zero size.
         */
        private float scaleX;

        private float scaleY;

        public static ShadingParams create() {
            return new ShadingParams();
        }

        public String getPath() {
            return path;
        }

        public int getColor() {
            return color;
        }

        public float getScaleY() {
            return scaleY;
        }

        public boolean isInk() {
            return ink;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getPageSize() {
            return pageSize;
        }

        public float getScaleX() {
            return scaleX;
        }

        /**
         * Takes a boxed Boolean that is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public ShadingParams setInk(Boolean ink) {
            this.ink = ink;
            return this;
        }

        public ShadingParams setPath(String path) {
            this.path = path;
            return this;
        }

        public ShadingParams setColor(int color) {
            this.color = color;
            return this;
        }

        public ShadingParams setScaleY(float scaleY) {
            this.scaleY = scaleY;
            return this;
        }

        public ShadingParams setFileTag(String fileTag) {
            this.fileTag = fileTag;
            return this;
        }

        public ShadingParams setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ShadingParams setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public ShadingParams setScaleX(float scaleX) {
            this.scaleX = scaleX;
            return this;
        }
    }
}
