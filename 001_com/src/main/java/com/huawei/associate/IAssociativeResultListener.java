/*
 * Every method is a result callback with no return value, so the engine gets nothing back. Strokes
 * arrive with an AssociateMode, and tag strings arrive with their RectF.
 */
package com.huawei.associate;

import android.graphics.RectF;

import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.recognize.AssociateMode;
import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

/**
 * Told of the association results of one layer: beautified strokes, word tags, pinyin candidates
 * and the grouped text boxes.
 */
public interface IAssociativeResultListener {
    void onAssociativePointsResult(List<Stroke> strokeList, AssociateMode associateMode);

    void reconnectResult(boolean flag);

    void onAssociateTag(List<String> stringList, RectF rectF);

    void onPinyinAssociate(List<PinyinClass> pinyinList);

    void preProcessResult(List<List<List<Float>>> textLines, List<List<List<Float>>> groupedBoxes);

    void onPinyinDelete(PinyinClass pinyinClass);
}
