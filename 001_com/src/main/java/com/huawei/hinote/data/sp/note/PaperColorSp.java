/*
 * Keeps a most-recent-first list of up to 16 paper colors in the "paper_more_color_sp" store under
 * one JSON key. Each instance caches the list in recentColors. getRecentColors fills the cache
 * from the store, or from six default color resources when nothing is stored. addRecentColor edits
 * a copy and passes it to saveRecentColors, which replaces the cache and writes the JSON back.
 */
package com.huawei.hinote.data.sp.note;

import android.content.Context;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.R;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：最近使用颜色记录
 */
public class PaperColorSp {

    private static final String TAG_NAME = "PaperColorSp";
    private static final SpUtils spUtils = SpUtils.newInstance();
    private static final int MAX_RECENT_COLOR_COUNT = 16;
    private List<Integer> recentColors = new ArrayList<>();

    public static SpEditor paperMoreColorEditor() {
        return spUtils.openEditor("paper_more_color_sp");
    }

    /**
     * Builds the fallback as a JSON array of the six default resource colors; because it is passed
     * as an argument, it is computed on every store read, even when a stored list exists.
     */
    private String defaultRecentColorsJson() {
        List<Integer> defaultColors = new ArrayList<>();
        Context context = AppGlobalContext.getApplication();
        defaultColors.add(context.getColor(R.color.recent_color_default_1));
        defaultColors.add(context.getColor(R.color.recent_color_default_2));
        defaultColors.add(context.getColor(R.color.recent_color_default_3));
        defaultColors.add(context.getColor(R.color.recent_color_default_4));
        defaultColors.add(context.getColor(R.color.recent_color_default_5));
        defaultColors.add(context.getColor(R.color.recent_color_default_6));
        return JSON.toJSONString(defaultColors);
    }

    public static SpQuery paperMoreColorQuery() {
        return spUtils.openQuery("paper_more_color_sp");
    }

    private void saveRecentColors(List<Integer> recentColorList) {
        if (recentColorList == null) {
            Logger.logError(TAG_NAME, "saveRecentColorToSp recentColorList is null");
            return;
        }
        this.recentColors = recentColorList;
        paperMoreColorEditor()
                .putString("paper_recent_color_list", JSON.toJSONString(this.recentColors));
    }

    public List<Integer> getRecentColors() {
        // An empty cache triggers a reload, so a stored empty array is read again on every call.
        if (recentColors.isEmpty()) {
            recentColors = JSON.parseArray(paperMoreColorQuery()
                    .getStringOrDefault("paper_recent_color_list", defaultRecentColorsJson()),
                            Integer.class);
        }
        // Returns a copy, so callers can edit the list without touching the cache.
        return new ArrayList<>(recentColors);
    }

    public void addRecentColor(int color) {
        List<Integer> recentColorList = getRecentColors();
        // An existing color moves to the front without changing the size; for example, [A, B, C]
        // plus C gives [C, A, B].
        if (recentColorList.contains(color)) {
            recentColorList.remove(Integer.valueOf(color));
            recentColorList.add(0, color);
            saveRecentColors(recentColorList);
            return;
        }
        // At 16 colors, the oldest one at the end is dropped, so the list is still 16 long after
        // the insert.
        if (recentColorList.size() == MAX_RECENT_COLOR_COUNT) {
            recentColorList.remove(recentColorList.size() - 1);
        }
        recentColorList.add(0, color);
        saveRecentColors(recentColorList);
    }
}
