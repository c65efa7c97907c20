package com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox;

import android.os.Handler;

import com.huawei.ai_editor.IEditManager;
import com.huawei.associate.IAssociateManager;
import com.huawei.strokecls.StrokeClassification;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.util.Optional;

/**
 * AI工具箱接口
 */
public interface IAiToolBox {
    // 笔画分类
    StrokeClassification getClassification();

    // 获取联想管理器
    IAssociateManager getAssociateManager();

    // 获取手写识别引擎
    Optional<HwRecognizeEntry> getRecognizeEntry();

    // 获取编辑管理器
    IEditManager getEditManager();

    // 获取工作线程句柄
    Handler getHandler();
}
