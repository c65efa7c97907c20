/*
 * Listener for one beautify run: load, progress, cancel and error, then the final result split
 * into beautified axis paths, outline paths and paths the engine marked unsupported.
 */
package com.galnolia.nbi.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;

import java.util.List;

public interface NBICallback  {
    void onCancel();

    void onDrawNBIPath(long param, List<NBIAxisPath> nbiAxisPathList, List<RecognizePath> nbiOutlinePathList, List<NBIAxisPath> unsupportedNBIAxisPathList);

    void onError(Exception e);
    void onLoad();

    /**
     * <p>
     * 获取优化结果进度
     * </p>
     *
     * @param index          当前处理的索引
     * @param totalLineCount 总数
     */
    default void onProgress(int index, int totalLineCount) {
    }
}
