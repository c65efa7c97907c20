package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.sdk.editor.Editor;

/**
 * 手写识别回调
 */
public interface RecognizeListener {

    /**
     * 识别内容变化时回调
     */
    void onContentChanged(Editor editor, String content);

    /**
     * 候选字识别完成时回调
     */
    void onCandidateChanged(Editor editor, String candidate);

    /**
     * 关联词识别完成时回调
     */
    void onAssociationalChanged(Editor editor, String associational);

    /**
     * 识别错误回调
     */
    void onError(Editor editor, int errCode, Exception e);

    /**
     * 识别引擎加载完成
     */
    void onLoaded(Editor editor);

    /**
     * 化学结构识别回调
     */
    default void onChemicalStructureChanged(Editor editor, String mmlContent){

    }

    /**
     * 合成识别回调
     */
    default void onSyntheseChanged(Editor editor, String synthetic){

    }
}
