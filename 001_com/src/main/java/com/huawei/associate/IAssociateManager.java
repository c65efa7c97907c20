/*
 * Calls that take an Object key act on one layer, and their results go to the
 * IAssociativeResultListener set for that key. init receives the Application and the
 * xyAssociativeJson string; setBoundRect and setCandidateCounts set the area and candidate numbers
 * used by later association; cancel and getAssociateStatus cover the running work.
 */
package com.huawei.associate;

import android.app.Application;
import android.graphics.RectF;

import com.huawei.associate.association.PinyinClass;
import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

/**
 * The handwriting association engine: beautifies a layer's strokes and offers word and pinyin
 * candidates to the listener registered under the layer's key.
 */
public interface IAssociateManager {
    int init(Application application, String xyAssociativeJson);

    boolean beautifyHandwriting(List<Stroke> strokes, String charLabel, Object key);

    boolean isBeautyEngineReady();

    void onTagSelect(int index, PinyinClass pinyinClass, Object key);

    void onPinyinIgnore(PinyinClass pinyinClass, Object key);

    void cancel();

    void setCandidateCounts(int ownCount, int xiaoyiCount);

    void setAssociativeResultListener(IAssociativeResultListener listener, Object key);

    void setBoundRect(RectF rect);

    void associateWithFlags(Object key, List<Boolean> flags);

    int getAssociateStatus();
}
