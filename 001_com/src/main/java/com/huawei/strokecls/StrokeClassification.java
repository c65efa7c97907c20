/*
 * Loads a model file into memory and gives, for a list of strokes, one stroke type for each
 * stroke. init must succeed before parseStrokeTypes returns anything: until a non-empty model has
 * been read, it returns an empty list.
 */
package com.huawei.strokecls;

import android.content.Context;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.strokecls.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔画分类：加载笔画分类模型，给出每一笔的类型。
 * The classification network itself is an inference engine the tree does not hold; this plain
 * stand-in loads the model file and types every stroke as handwriting (type 0).
 */
public class StrokeClassification {
    /**
     * Empty until init reads a file; its length is the only thing the other methods check.
     */
    private byte[] model = new byte[0];

    /**
     * 加载模型文件
     *
     * @param context 上下文
     * @param modelPath 模型文件路径
     * @return 模型是否加载成功
     */
    public boolean init(Context context, String modelPath) {
        // Null arguments fail without touching a model already loaded.
        if (context == null || modelPath == null) {
            return false;
        }
        model = FileUtil.readFileToBytes(modelPath);
        // Success means the file gave at least one byte.
        return model.length > 0;
    }

    /**
     * 笔迹分类，每笔一个类型
     *
     * @param strokes 笔迹
     * @return 笔迹类型，与笔迹按下标对应
     */
    public List<Integer> parseStrokeTypes(List<Stroke> strokes) {
        List<Integer> types = new ArrayList<>();
        // A null list, or no model loaded, gives an empty list rather than null.
        if (strokes == null || model.length == 0) {
            return types;
        }
        // One entry per stroke at the same index: three strokes give [0, 0, 0].
        for (int i = 0; i < strokes.size(); i++) {
            types.add(0);
        }
        return types;
    }

    /**
     * 按文本行的字框重新分类
     *
     * @return 类型有误的笔迹数
     */
    public int classify(List<Stroke> strokes, List<List<List<Float>>> strokeArcs, List<Integer> strokeTypes,
        List<List<List<Float>>> strokeCrossIdxs, float scale) {
        return 0;
    }
}
