/*
 * Immutable set of nine integer brush settings, read only through getters, which
 * NBIEngineManagerV2.setParameters pairs with engine ids. The constructor order differs from the
 * id order: feiBai comes before brushTexture here but gets id 5 against brushTexture's 4.
 * Positional arguments therefore need care.
 */
package com.galnolia.nbi.sdk;

public class NBIParameter {
    private int continuity;//连续力度设置
    private int cursive;//草书
    private int lightBrush;//浅交线笔锋
    private int width;//轨迹宽度
    private int feiBai;//飞白
    private int brushTexture;//笔刷肌理
    private int yiYang;//一笔成
    private int smooth;//平滑力度
    private int autoSmooth;//自动优化
    public NBIParameter(int continuity,int cursive,int lightBrush,int width,int feiBai,int brushTexture,int yiYang,int smooth,int autoSmooth){
        this.continuity = continuity;
        this.cursive = cursive;
        this.lightBrush = lightBrush;
        this.width = width;
        this.feiBai = feiBai;
        this.brushTexture = brushTexture;
        this.yiYang = yiYang;
        this.smooth = smooth;
        this.autoSmooth = autoSmooth;
    }
    public int getAutoSmooth() {
        return autoSmooth;
    }

    public int getBrushTexture() {
        return brushTexture;
    }

    public int getContinuity() {
        return continuity;
    }

    public int getCursive() {
        return cursive;
    }

    public int getFeiBai() {
        return feiBai;
    }

    public int getLightBrush() {
        return lightBrush;
    }

    public int getSmooth() {
        return smooth;
    }

    public int getWidth() {
        return width;
    }

    public int getYiYang() {
        return yiYang;
    }
}
