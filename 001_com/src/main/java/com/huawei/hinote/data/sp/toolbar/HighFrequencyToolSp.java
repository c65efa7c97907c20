/*
 * Keeps quick-pick presets for pens and the eraser. For each pen type it holds a list of sizes and
 * a list of colours, plus the selected index in each; for the eraser it holds one size list and
 * its selected index. The constructor loads everything from the "high_frequency_tool_sp" store
 * into memory, setters change only the in-memory copies, and nothing is written back until saveAll
 * runs. Changes made without a later saveAll are therefore lost. Lists are stored as JSON arrays,
 * and lists with fewer than two entries are refused by setters and skipped on save.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高频工具
 */
public class HighFrequencyToolSp {
    private static final String HIGH_FREQUENCY_ERASER_SIZE = "high_frequency_eraser_size";
    private static final String HIGH_FREQUENCY_ERASER_SIZE_POSITION = "high_frequency_eraser_size_position";
    /**
     * Per-pen keys get the pen type appended, so the size list of type 3 lives under
     * "high_frequency_pen_size3"; eraser keys are used as they are.
     */
    private static final String HIGH_FREQUENCY_PEN_COLOR = "high_frequency_pen_color";
    private static final String HIGH_FREQUENCY_PEN_COLOR_POSITION = "high_frequency_pen_color_position";
    private static final String HIGH_FREQUENCY_PEN_SIZE = "high_frequency_pen_size";
    private static final String HIGH_FREQUENCY_PEN_SIZE_POSITION = "high_frequency_pen_size_position";
    private static final String HIGH_FREQUENCY_TOOL_SP = "high_frequency_tool_sp";
    private static final String logTag = "HighFrequencyToolSp";
    private static final SpUtils spUtils = SpUtils.newInstance();

    // 存储不同类型笔常用的定制大小值列表
    private final Map<Integer, List<Integer>> penSizeFixes = new HashMap<>();
    // 存储不同类型笔常用的定制颜色值列表
    private final Map<Integer, List<Integer>> penColorFixes = new HashMap<>();
    // 当前使用的定制大小值的选中位置
    private final Map<Integer, Integer> penSizePositions = new HashMap<>();
    // 当前使用的定制颜色值的选中位置
    private final Map<Integer, Integer> penColorPositions = new HashMap<>();
    // 当前使用的橡皮大小列表
    private List<Integer> eraserSizes;
    // 当前使用的橡皮大小的选中位置
    private int eraserSizePosition;

    /**
     * Everything is loaded here at once, so values saved later by another instance are not seen by
     * this one.
     */
    public HighFrequencyToolSp() {
        initFields();
    }

    private void saveEraserSizePosition() {
        // Written on every saveAll, even if the position was never changed.
        getEditor().putInt(HIGH_FREQUENCY_ERASER_SIZE_POSITION, eraserSizePosition);
    }

    private void saveEraserSizes() {
        // A list of fewer than two sizes is not written, leaving the previously stored list in
        // place.
        if (CollectionUtils.isEmpty(eraserSizes) || eraserSizes.size() < 2) {
            Logger.logWarnWithTag(logTag, "saveEraserSizeToSp->mCurrentEraserSizes is error");
            return;
        }
        try {
            // A list such as [20, 40, 60] is stored as the text "[20,40,60]".
            String json = JSON.toJSONString(eraserSizes);
            getEditor().putString(HIGH_FREQUENCY_ERASER_SIZE, json);
        } catch (JSONException e) {
            Logger.logWarnWithTag(logTag, "saveEraserFixSize is error");
        }
    }

    private SpEditor getEditor() {
        return spUtils.openEditor(HIGH_FREQUENCY_TOOL_SP);
    }

    private int getPenColorPosition(int pentype) {
        // Pen type 1 reads the key "high_frequency_pen_color_position1"; a missing key gives
        // position 0.
        String key = HIGH_FREQUENCY_PEN_COLOR_POSITION + pentype;
        SpQuery query = getQuery();
        return query.getIntOrDefault(key, 0);
    }

    private List<Integer> loadEraserSizes() {
        try {
            String key = HIGH_FREQUENCY_ERASER_SIZE;
            // When nothing is stored, the default is the JSON of an empty list, "[]", which parses
            // back to an empty list instead of failing.
            String defValue = JSON.toJSONString(new ArrayList<Integer>());
            return JSONArray.parseArray(getQuery().getStringOrDefault(key, defValue), Integer.class);
        } catch (JSONException e) {
            Logger.logError(logTag, "getInitEraserSizeData is error");
            return CollectionUtils.newArrayList();
        }
    }

    private int getPenSizePosition(int pentype) {
        String key = HIGH_FREQUENCY_PEN_SIZE_POSITION + pentype;
        SpQuery query = getQuery();
        return query.getIntOrDefault(key, 0);
    }

    /**
     * Uses the same JSON scheme as the eraser list, keyed by the colour prefix plus the pen type.
     */
    private List<Integer> loadPenColors(int pentype) {
        String key = HIGH_FREQUENCY_PEN_COLOR + pentype;
        try {
            String defValue = JSON.toJSONString(new ArrayList<Integer>());
            return JSONArray.parseArray(getQuery().getStringOrDefault(key, defValue),
                    Integer.class);
        } catch (JSONException e) {
            Logger.logError(logTag, "getSpPenColorByType->error");
            return CollectionUtils.newArrayList();
        }
    }

    private List<Integer> loadPenSizes(int pentype) {
        String key = HIGH_FREQUENCY_PEN_SIZE + pentype;
        try {
            String defValue = JSON.toJSONString(new ArrayList<Integer>());
            return JSONArray.parseArray(getQuery().getStringOrDefault(key, defValue),
                    Integer.class);
        } catch (JSONException e) {
            Logger.logError(logTag, "getSpPenSizeByType->error");
            return CollectionUtils.newArrayList();
        }
    }

    /**
     * Each loader reads its own keys, so their order among themselves has no effect.
     */
    private void initFields() {
        loadPenSizeFixes();
        loadPenColorFixes();
        initEraserSizes();
        loadPenSizePositions();
        loadPenColorPositions();
        loadEraserSizePosition();
    }

    private void loadEraserSizePosition() {
        SpQuery query = getQuery();
        // The eraser's default index is 1, while every pen position defaults to 0.
        eraserSizePosition = query.getIntOrDefault(HIGH_FREQUENCY_ERASER_SIZE_POSITION, 1);
    }

    private void initEraserSizes() {
        eraserSizes = loadEraserSizes();
    }

    private void loadPenColorFixes() {
        // 按笔类型读取保存的定制颜色
        final List<Integer> colorsOfType1 = loadPenColors(1);
        // Only pen types 1 to 5 and 10 to 13 are preloaded; any other type starts with no entry
        // until a setter adds one.
        final List<Integer> colorsOfType2 = loadPenColors(2);
        final List<Integer> colorsOfType3 = loadPenColors(3);
        final List<Integer> colorsOfType4 = loadPenColors(4);
        final List<Integer> colorsOfType5 = loadPenColors(5);
        final List<Integer> colorsOfType10 = loadPenColors(10);
        final List<Integer> colorsOfType11 = loadPenColors(11);
        final List<Integer> colorsOfType12 = loadPenColors(12);
        final List<Integer> colorsOfType13 = loadPenColors(13);
        penColorFixes.put(1, colorsOfType1);
        penColorFixes.put(2, colorsOfType2);
        penColorFixes.put(3, colorsOfType3);
        penColorFixes.put(4, colorsOfType4);
        penColorFixes.put(5, colorsOfType5);
        penColorFixes.put(10, colorsOfType10);
        penColorFixes.put(11, colorsOfType11);
        penColorFixes.put(12, colorsOfType12);
        penColorFixes.put(13, colorsOfType13);
    }

    private void loadPenColorPositions() {
        // 按笔类型读取保存的定制颜色选中位置
        final int colorPosOfType1 = getPenColorPosition(1);
        // Positions are loaded for the same nine pen types as the lists; a stored index is not
        // compared with the length of its list.
        final int colorPosOfType2 = getPenColorPosition(2);
        final int colorPosOfType3 = getPenColorPosition(3);
        final int colorPosOfType4 = getPenColorPosition(4);
        final int colorPosOfType5 = getPenColorPosition(5);
        final int colorPosOfType10 = getPenColorPosition(10);
        final int colorPosOfType11 = getPenColorPosition(11);
        final int colorPosOfType12 = getPenColorPosition(12);
        final int colorPosOfType13 = getPenColorPosition(13);
        penColorPositions.put(1, colorPosOfType1);
        penColorPositions.put(2, colorPosOfType2);
        penColorPositions.put(3, colorPosOfType3);
        penColorPositions.put(4, colorPosOfType4);
        penColorPositions.put(5, colorPosOfType5);
        penColorPositions.put(10, colorPosOfType10);
        penColorPositions.put(11, colorPosOfType11);
        penColorPositions.put(12, colorPosOfType12);
        penColorPositions.put(13, colorPosOfType13);
    }

    private void loadPenSizeFixes() {
        // 按笔类型读取保存的定制大小
        final List<Integer> sizesOfType1 = loadPenSizes(1);
        // Because every type is preloaded, saveAll visits at least these nine size entries even if
        // only one was edited; short or empty ones are skipped there.
        final List<Integer> sizesOfType2 = loadPenSizes(2);
        final List<Integer> sizesOfType3 = loadPenSizes(3);
        final List<Integer> sizesOfType4 = loadPenSizes(4);
        final List<Integer> sizesOfType5 = loadPenSizes(5);
        final List<Integer> sizesOfType10 = loadPenSizes(10);
        final List<Integer> sizesOfType11 = loadPenSizes(11);
        final List<Integer> sizesOfType12 = loadPenSizes(12);
        final List<Integer> sizesOfType13 = loadPenSizes(13);
        penSizeFixes.put(1, sizesOfType1);
        penSizeFixes.put(2, sizesOfType2);
        penSizeFixes.put(3, sizesOfType3);
        penSizeFixes.put(4, sizesOfType4);
        penSizeFixes.put(5, sizesOfType5);
        penSizeFixes.put(10, sizesOfType10);
        penSizeFixes.put(11, sizesOfType11);
        penSizeFixes.put(12, sizesOfType12);
        penSizeFixes.put(13, sizesOfType13);
    }

    private void loadPenSizePositions() {
        // 按笔类型读取保存的定制大小选中位置
        final int sizePosOfType1 = getPenSizePosition(1);
        final int sizePosOfType2 = getPenSizePosition(2);
        final int sizePosOfType3 = getPenSizePosition(3);
        final int sizePosOfType4 = getPenSizePosition(4);
        final int sizePosOfType5 = getPenSizePosition(5);
        final int sizePosOfType10 = getPenSizePosition(10);
        final int sizePosOfType11 = getPenSizePosition(11);
        final int sizePosOfType12 = getPenSizePosition(12);
        final int sizePosOfType13 = getPenSizePosition(13);
        penSizePositions.put(1, sizePosOfType1);
        penSizePositions.put(2, sizePosOfType2);
        penSizePositions.put(3, sizePosOfType3);
        penSizePositions.put(4, sizePosOfType4);
        penSizePositions.put(5, sizePosOfType5);
        penSizePositions.put(10, sizePosOfType10);
        penSizePositions.put(11, sizePosOfType11);
        penSizePositions.put(12, sizePosOfType12);
        penSizePositions.put(13, sizePosOfType13);
    }

    private SpQuery getQuery() {
        return spUtils.openQuery(HIGH_FREQUENCY_TOOL_SP);
    }

    private void savePenColorPositions() {
        // Every entry in the map is written, including types added through setPenColorPosition
        // that were never loaded.
        for (Map.Entry<Integer, Integer> entry : penColorPositions.entrySet()) {
            String key = HIGH_FREQUENCY_PEN_COLOR_POSITION + entry.getKey();
            int value = entry.getValue();
            getEditor().putInt(key, value);
        }
    }

    private void savePenColorFixes() {
        for (Map.Entry<Integer, List<Integer>> entry : penColorFixes.entrySet()) {
            List<Integer> colors = entry.getValue();
            // Empty lists loaded for types with no saved data land here and are skipped, so
            // saveAll never stores a list shorter than two.
            if (CollectionUtils.isEmpty(colors) || colors.size() < 2) {
                Logger.logWarnWithTag(logTag, "saveAllPenColorToSp->colors is error");
                continue;
            }
            String key = HIGH_FREQUENCY_PEN_COLOR + entry.getKey();
            String value;
            try {
                // A failure for one pen type is logged and the loop moves on to the next, so one
                // bad list does not stop the others.
                value = JSON.toJSONString(colors);
                getEditor().putString(key, value);
            } catch (JSONException e) {
                Logger.logError(logTag, "saveAllPenColorToSp->error");
            }
        }
    }

    private void savePenSizePositions() {
        for (Map.Entry<Integer, Integer> entry : penSizePositions.entrySet()) {
            String key = HIGH_FREQUENCY_PEN_SIZE_POSITION + entry.getKey();
            int value = entry.getValue();
            getEditor().putInt(key, value);
        }
    }

    private void savePenSizeFixes() {
        for (Map.Entry<Integer, List<Integer>> entry : penSizeFixes.entrySet()) {
            List<Integer> fixSize = entry.getValue();
            // Same rule as the colour lists: entries with fewer than two sizes keep whatever was
            // stored before.
            if (CollectionUtils.isEmpty(fixSize) || fixSize.size() < 2) {
                Logger.logWarnWithTag(logTag, "saveAllPenSizeToSp->fixSize is error");
                continue;
            }
            String key = HIGH_FREQUENCY_PEN_SIZE + entry.getKey();
            String value;
            try {
                value = JSON.toJSONString(fixSize);
                getEditor().putString(key, value);
            } catch (JSONException e) {
                Logger.logError(logTag, "saveAllPenSizeToSp->error");
            }
        }
    }

    /**
     * Only the in-memory index changes; saveAll persists it.
     */
    public void setEraserSizePosition(int position) {
        eraserSizePosition = position;
    }

    public void setPenColorFixes(int pentype, List<Integer> fixColors) {
        // Lists of fewer than two entries are logged and ignored, keeping the current list.
        if (CollectionUtils.isEmpty(fixColors) || fixColors.size() < 2) {
            Logger.logWarnWithTag(logTag, "saveFixSizeByType->fixColors is error");
            return;
        }
        // Copies the list, so later changes to the caller's list do not alter the kept preset.
        penColorFixes.put(pentype, new ArrayList<>(fixColors));
    }

    public void setPenColorPosition(int pentype, int colorPos) {
        Logger.logDebugFormatted(logTag, "saveFixColorSelectedPosition->position is {0}", colorPos);
        // Accepts any pen type and index; the value stays in memory until saveAll.
        penColorPositions.put(pentype, colorPos);
    }

    public void setPenSizeFixes(int pentype, List<Integer> fixSize) {
        if (CollectionUtils.isEmpty(fixSize) || fixSize.size() < 2) {
            Logger.logWarnWithTag(logTag, "saveFixSizeByType->fixSize is error");
            return;
        }
        penSizeFixes.put(pentype, new ArrayList<>(fixSize));
    }

    public void setPenSizePosition(int pentype, int position) {
        // Stores the index as given, with no comparison against the size list.
        penSizePositions.put(pentype, position);
    }

    /**
     * Returns a copy, so callers can change the result without touching the cached presets.
     */
    public List<Integer> getEraserSizes() {
        if (CollectionUtils.isEmpty(eraserSizes)) {
            return CollectionUtils.newArrayList();
        }
        return new ArrayList<>(eraserSizes);
    }

    public int getEraserSizePosition() {
        return eraserSizePosition;
    }

    public Integer getFixColorSelectedPosition(Integer pentype) {
        Integer colorSelectedPos = penColorPositions.get(pentype);
        Logger.logDebugFormatted(logTag, "getFixColorSelectedPosition->colorSelectedPos is {0}", colorSelectedPos);
        // A pen type with no entry reads as position 0.
        return colorSelectedPos == null ? 0 : colorSelectedPos;
    }

    /**
     * Unknown pen types yield a new empty list rather than null.
     */
    public List<Integer> getPenColorFixes(int pentype) {
        List<Integer> colors = penColorFixes.get(pentype);
        if (CollectionUtils.isEmpty(colors)) {
            return CollectionUtils.newArrayList();
        }
        return new ArrayList<>(colors);
    }

    public List<Integer> getPenSizeFixes(int pentype) {
        List<Integer> fixSize = penSizeFixes.get(pentype);
        if (CollectionUtils.isEmpty(fixSize)) {
            return CollectionUtils.newArrayList();
        }
        return new ArrayList<>(fixSize);
    }

    /**
     * Same fallback as the colour position: an unknown type gives 0.
     */
    public Integer getPenSizePositionSelected(Integer pentype) {
        Integer sizeSelectedPos = penSizePositions.get(pentype);
        return sizeSelectedPos == null ? 0 : sizeSelectedPos;
    }

    /**
     * Writes every in-memory list and position back to storage; this is the only path that
     * persists changes made through the setters.
     */
    public void saveAll() {
        savePenSizeFixes();
        savePenColorFixes();
        saveEraserSizes();
        savePenSizePositions();
        savePenColorPositions();
        saveEraserSizePosition();
    }

    /**
     * The same two-entry minimum applies as for pen lists, and valid input is copied.
     */
    public void setEraserSizes(List<Integer> eraserFixSize) {
        if (CollectionUtils.isEmpty(eraserFixSize) || eraserFixSize.size() < 2) {
            Logger.logWarnWithTag(logTag, "saveEraserFixSize->eraserSizeList is error");
            return;
        }
        eraserSizes = new ArrayList<>(eraserFixSize);
    }
}
