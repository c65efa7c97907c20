package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizePoint;

import java.util.List;

/**
 * 编辑器定义接口
 *
 */
public interface BaseEditor {
    /**
     * engine init This function MUST call in the other methods
     * If you want to set new config and keep the old config,
     * please call updateParams
     *
     * @param params Init parameter
     */
    boolean open(Params params);

    /**
     * Update the parameters other than open and keep the old config
     *
     * @param params set new config params
     * @return true: setting success
     * false: setting fail
     */
    boolean updateParams(Params params);

    /**
     * Reports whether close() has run; open() must be called again before other methods are used.
     */
    boolean isClosed();


    /**
     * engine release This method MUST call before exit
     */
    void close();

    /**
     * Pause the engine's work before close
     */
    void editorPause();

    /**
     * Get the parameters of the engine
     *
     * @return params obj
     */
    Params obtainParams();

    /**
     * Wait for the engine to be in an idle state
     */
    void waitForIdle();

    /**
     * Checking if the engine is idle
     *
     * @return true: the engine is idle, false: the engine is busy
     */
    boolean isIdle();

    /**
     * Recognize pilot method
     *
     * @param paintDatum Trace set that needs to be identified
     * @return Return the recognition result Json string
     */
    String syncRecognize(List<RecognizePoint> paintDatum);

    /**
     * page recognize -- press to recognize
     *
     * @param updateWhole whether update the whole result
     */
    void doPageRecognize(boolean updateWhole);

    /**
     * page recognize press to recognize
     */
    void doPageRecognize();

    /**
     * Load incremental recognition information from a file
     *
     * @param filePath Incremental information cache file path
     * @return Recognition result of increment information
     */
    String incRecLoadByPath(String filePath);

    /**
     * Save recognition result information to the specified file
     *
     * @param filePath Result information storage path
     * @return Save results
     */
    boolean incRecDoSave(String filePath);

    /**
     * Set reference words
     *
     * @param words reference words
     * @param type  content type
     */
    void setReferWords(String words, int type);

    /**
     * Set character set
     *
     * @param characters Character set
     */
    void setCharacterSet(String[] characters);

    /**
     * Picture coordinate information in the conversion table
     *
     * @param inStr Picture information in
     * @return Get the picture coordinate information
     */
    String pictureProcess(String inStr);

    /**
     * Set composite words
     */
    void setSyntheseWords(String words, int type);

    /**
     * Get composite words
     */
    String doSynthese(String strJson);

    /**
     * Get the content of the current path
     */
    String getContent();


    /**
     * Clear the current page
     */
    void clearContent();

    /**
     * Append points
     *
     * @param list Trace array to be appended
     * @return Changed trace index {start, end}
     */
    int[] addPoints(List<RecognizePoint> list);

    /**
     * Add stroke points
     *
     * @param location Trace points to add
     */
    int addStrokePoints(List<RecognizePoint> location);

    /**
     * Delete stroke points
     *
     * @param index Index of the stroke to delete
     * @return Delete or not
     */
    boolean deleteStrokePoints(int index);

    /**
     * Create trace points
     */
    RecognizePoint obtainPoint(float x, float y, long time, int type);

    /**
     * True when the current page holds no strokes; callers check this before page recognition or
     * saving.
     */
    boolean isEmpty();
}
