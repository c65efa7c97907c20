/*
 * Names the three recording windows: voice to text, settings and editing.
 */
package com.huawei.hinote.edit.record;

public enum RecordWindowType {
    /**
     * 语音转文字界面
     */
    VOICE_TO_TEXT_WINDOW,

    /**
     * 录音设置界面
     */
    RECORD_SETTING_WINDOW,

    /**
     * 录音编辑界面
     */
    RECORD_EDIT_WINDOW
}
