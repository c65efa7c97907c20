/*
 * Holds the drawing engine's tile, mosaic and magnifier settings in one shared instance that is
 * created on first use. config sets the sizes, works out the dependent ratios and tile count from
 * them, and then passes the tile count, bitmap size and app assets to the native render library.
 * Values read before config are the field defaults. highlightConfig only forwards highlight style
 * settings to the same native manager.
 */
package com.huawei.enginenativelib;

import android.content.Context;

import com.huawei.enginenativelib.engine.gl.RenderContextMgr;

/**
 * 用于保存App的配置项
 */
public class AppContext {
    public static final int NOTE_PAGE_WIDTH = 1000;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    public static volatile AppContext instance;

    public boolean debug = false;
    /**
     * 是否开启调试模式
     */
    public boolean isDebug() {
        return debug;
    }


    public float quality = 1;
    /**
     * 获取裁剪图像质量。质量越高，图像越清晰。
     */
    public float getQuality() {
        return quality;
    }

    /**
     * The default equals tileMosaicSize / tileDrawSize with the default sizes, 3 / 320, and config
     * recomputes it the same way.
     */
    public float mosaicQuality = (float) 3.0 / (float) 320;
    /**
     * 获取马赛克裁剪图像质量。
     */
    public float getMosaicQuality() {
        return mosaicQuality;
    }

    public int tileBitmapSize = 320;
    /**
     * 获取裁剪图大小
     */
    public int getTileBitmapSize() {
        return tileBitmapSize;
    }

    public int tileMosaicSize = 3;
    public int getTileMosaicSize() {
        return tileMosaicSize;
    }

    public int magnifierSize = 160;
    /**
     * 获取放大效果的裁剪大小。
     */
    public int getMagnifierSize() {
        return magnifierSize;
    }
    public int tileDrawSize = 320;
    /**
     *  获取用于绘制内存存储块的 OpenGL 纹理大小。
     */
    public int getTileDrawSize() {
        return tileDrawSize;
    }
    public int fboTileNum = 10;
    public int getFboTileNum() { return fboTileNum; }

    public int marginNum = 1;
    public int getMarginNum() {
        return marginNum;
    }

    public int maxScale = 1;
    public int getMaxScale() {
        return maxScale;
    }
    public float magnifierQuality = 0.5f;
    public float getMagnifierQuality() {
        return magnifierQuality;
    }
    public int appendTile = 0;

    public void setAppendTile(int appendTile) {
        this.appendTile = appendTile;
    }

    public int getAppendTile() {
        return appendTile;
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }
    public void config(boolean debug, int marginNum, float quality, int tileDrawSize, int tileMosaicSize, int magnifierSize, int surfaceWidth, int maxScale, Context context){
        this.tileDrawSize = tileDrawSize;
        this.marginNum = marginNum;
        this.maxScale = maxScale;
        this.debug = debug;
        // The bitmap size is truncated to an int, so quality is recomputed from it. For example,
        // tileDrawSize 320 with quality 0.33 gives 105 and a stored quality of 105 / 320 =
        // 0.328125.
        this.tileBitmapSize = (int) (tileDrawSize * quality);
        this.quality = (float) this.tileBitmapSize / (float) tileDrawSize;
        // Counts the tiles needed to cover the surface width, plus one, plus a margin on each
        // side. Width 1080, tile 320 and marginNum 1 give ceil(3.375) + 1 + 2 = 7.
        this.fboTileNum = (int)(Math.ceil(surfaceWidth / (float)tileDrawSize) + 1 + 2 * this.marginNum);
        this.tileMosaicSize = tileMosaicSize;
        this.magnifierSize = magnifierSize;
        this.magnifierQuality = (float) magnifierSize / (float) this.tileDrawSize;
        this.mosaicQuality = (float) tileMosaicSize / (float) this.tileDrawSize;
        // Runs last so the native library receives the newly derived tile count and bitmap size
        // rather than the previous values.
        RenderContextMgr.getInstance().nativeInitLib(fboTileNum, tileBitmapSize, context.getAssets());
    }

    public void highlightConfig(int colour, float alpha, float thickness) {
        RenderContextMgr.getInstance().nativeInitHighlight(colour, alpha, thickness);
    }
}
