package com.huawei.stylus.penengine.feature.recg;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.stylus.penengine.feature.IFeature;

import java.util.List;

public interface IRecgFeature extends IFeature {
    /**
     * Fully qualified implementation class names, presumably loaded reflectively, so they must
     * stay in step with those classes.
     */
    String CLASS_PATH = "com.huawei.penkit.feature.recg.HwRecognizeEngineImpl";
    String CLASS_PATH_OCR = "com.huawei.penkit.feature.ocrrecg.HwRecognizeEngineImpl";

    /**
     * set engine language for recg
     *
     * @param str engine language
     */
    int setEngineLanguage(String languages);

    /**
     * destroy
     */
    void destory();

    /**
     * init part
     */
    void init(Context context, String language);

    /**
     * check intelligent available
     *
     * @return true when available
     */
    boolean checkIntelligentAvailable();

    /**
     * check editor available
     *
     * @return true when available
     */
    boolean checkEditorAvailable();

    /**
     * get recognize mode
     *
     * @return recognize mode
     */
    String getRecognizeMode();

    /**
     * recognize strokes at type (x, y, type)
     */
    String recognize(float[] x, float[] y, int[] type);

    /**
     * delete strokes by index of strokes
     */
    boolean deleteStrokePoints(int strokeIndex);

    /**
     * get recognize rects
     *
     * @param list rect list
     * @return rect list
     */
    List<RectF> getPixelRects(List<RectF> list);

    /**
     * add strokes for recognize
     *
     * @param inputX input x
     * @param inputY input y
     * @param type   draw type
     */
    int addStrokePoints(float[] inputX, float[] inputY, int[] type);

    /**
     * page recognize
     *
     * @return recognize result
     */
    String doPageRecognize();

    /**
     * file save
     *
     * @param path file save path
     * @return true when saved
     */
    boolean incRecDoSave(String path);

    /**
     * file load by path
     *
     * @param path file load path
     * @return what load
     */
    String incRecLoadByPath(String path);

    /**
     * get recognize content
     */
    String getContent();

    /**
     * clear content
     */
    void clearContent();

    /**
     * get supported languages
     */
    List<String> getSupportLanguages();
}
