package com.galnolia.nbi.sdk;

import java.util.List;

public interface NBICallbackV2 {
    void onCancel();

    /**
     * Same as NBICallback without the outline list.
     */
    void onDrawNBIPath(long param, List<NBIAxisPath> nbiAxisPathList, List<NBIAxisPath> unsupportedNBIAxisPathList);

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
