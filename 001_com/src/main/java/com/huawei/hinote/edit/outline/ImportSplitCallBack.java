package com.huawei.hinote.edit.outline;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

/**
 *  导入完毕之后对子笔记拆分导入
 *
 */
public interface ImportSplitCallBack {
    /**
     * 一个子笔记拆分完成之后的回调
     *
     * @param childNote 子笔记实体
     * @param document pdf文档
     */
    void onSplit(NoteMainEntity childNote, PDDocument document);
}
