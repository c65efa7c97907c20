/*
 * Keeps the stroke types and a stroke snapshot from the last parse, and forwards classification
 * requests to the classification capability of the assistant's tool box. parseStrokeTypes fills
 * and stores the types. classify then passes those stored types and the current scale along with
 * the caller's strokes, arcs and cross indices, so the types it sends are whatever the latest
 * parse or clearCache left behind.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.classify;

import androidx.annotation.NonNull;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.pad.ai.business.AiBusinessAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 调用底层能力，获取笔迹类信息
 *
 */
public class AiClassify {
    private static final String TAG = "AI_STY_AiClassify";

    private final AiBusinessAssistant assistant;

    private List<Integer> strokeTypes = new CopyOnWriteArrayList<>();

    // 传给分类能力的缩放值
    private float scale = 1.0f;

    private final List<Stroke> allAiStrokes = new CopyOnWriteArrayList<>();

    public AiClassify(@NonNull AiBusinessAssistant aiBusinessAssistant) {
        this.assistant = aiBusinessAssistant;
    }

    public void clearCache() {
        strokeTypes.clear();
        allAiStrokes.clear();
    }

    /**
     * 调用AI分类能力
     * @param allAiStrokes 全部笔迹
     * @param strokeArcs 笔迹弧信息
     * @param strokeCrossIdxs 笔迹交叉点索引
     * @return 分类结果，无工具箱时为0
     */
    public int classify(List<Stroke> allAiStrokes, List<List<List<Float>>> strokeArcs,
                        List<List<List<Float>>> strokeCrossIdxs) {
        // When the assistant has no tool box, the capability is never called and the result is 0.
        return assistant.getToolBox()
                .map(aiToolBox -> runClassify(allAiStrokes, strokeArcs, strokeCrossIdxs, aiToolBox))
                .orElse(0);
    }

    private Integer runClassify(List<Stroke> allAiStrokes, List<List<List<Float>>> strokeArcs,
                                List<List<List<Float>>> strokeCrossIdxs, IAiToolBox aiToolBox) {
        return aiToolBox.getClassification()
                .classify(allAiStrokes, strokeArcs, this.strokeTypes, strokeCrossIdxs, scale);
    }

    /**
     * 获取笔迹类型
     *
     * @return 笔迹类型列表
     */
    public List<Integer> getStrokeTypes() {
        return strokeTypes;
    }

    /**
     * Returns a fresh list. On null input it logs and returns an empty list without touching the
     * stored types or snapshot. Without a tool box, the returned and stored list is empty, but the
     * snapshot is still replaced.
     */
    public List<Integer> parseStrokeTypes(List<Stroke> allAiStrokes) {
        List<Integer> strokeTypes = new ArrayList<>();
        if (allAiStrokes == null) {
            Logger.warn(TAG, "parseStrokeType allAiStrokes null");
            return strokeTypes;
        }
        assistant.getToolBox().ifPresent(aiToolBox -> collectTypes(allAiStrokes, strokeTypes, aiToolBox));
        // Replaces rather than merges the stored types, so later classify calls see only this
        // parse.
        this.strokeTypes = strokeTypes;
        this.allAiStrokes.clear();
        this.allAiStrokes.addAll(allAiStrokes);
        return strokeTypes;
    }

    private static void collectTypes(List<Stroke> allAiStrokes, List<Integer> strokeTypes, IAiToolBox aiToolBox) {
        List<Integer> tmp = aiToolBox.getClassification().parseStrokeTypes(allAiStrokes);
        strokeTypes.addAll(tmp);
    }

    /**
     * 设置笔迹缩放值
     *
     * @param scale float
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
