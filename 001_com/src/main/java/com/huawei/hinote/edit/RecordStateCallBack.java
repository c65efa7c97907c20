package com.huawei.hinote.edit;

import com.huawei.hinote.edit.record.RecordSrcType;
import com.huawei.hinote.edit.toolbar.hightool.callback.StartRecordCallback;

import java.util.List;

/**
 * RecordStateCallBack
 * 录音状态回调
 */
public interface RecordStateCallBack {
    /**
     * 开始录音
     */
    void onStartRecording();

    /**
     * 录音结束
     */
    void onStopRecording();

    /**
     * 转文本开关按钮状态
     *
     * @param isEnabled 是否可用
     */
    void setRecordBtnState(boolean isEnabled);

    /**
     * 录音源切换
     *
     * @param srcType 录音源类型
     */
    void onRecordSrcExchanged(RecordSrcType srcType);

    /**
     * 更新录制时间
     *
     * @param text 当前录制时间
     */
    void updateAudioTime(String text);

    /**
     * 录音删除
     */
    void onAudioAttachmentDelete();

    /**
     * 更新语音转为文字的view的高度
     *
     * @param newHeight  高度改变的大小
     * @param autoAdjust 是否需要自动调整
     */
    void updateRecordViewHeight(int newHeight, boolean autoAdjust);

    /**
     * 隐藏音频转文字的view
     */
    void hideRecordView();

    /**
     * 展示音频转文字的view
     */
    void showRecordView();

    /**
     * 开始录音
     *
     * @param callback 回调
     */
    void tryStartRecord(StartRecordCallback callback);

    /**
     * 转文字开启打开
     */
    void asrResultSwitchOn(boolean isAuto, List<String> permList);

    /**
     * 转文字开启关闭
     */
    void asrResultSwitchOff(boolean isAuto);

    /**
     * 获取当前页面ID
     *
     * @return 页面ID
     */
    String getCurrentPageId();
}
