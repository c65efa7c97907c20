package com.huawei.hinote.edit.asr.realtime.callback;

import com.huawei.hinote.asr.asragent.SpeakersViewData;

/**
 * description 修改说话人名字回调接口
 */
public interface SpeakerNameChangedCallback {
    /**
     * 说话人名字修改回调接口
     *
     * @param speaker 说话人
     * @param speakerName 说话人名字
     */
    void onSpeakerNameChanged(SpeakersViewData speaker, String speakerName);
}
