/*
 * A message body that carries one audio event kind, fixed when the object is built, plus an
 * optional id string set afterwards through setAudioMsgId.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class AudioMsgBody extends MessageBody {
    /**
     * 音频消息类型
     */
    public enum AudioEventType {
        VOICE_START,
        VOICE_END,
        VOICE_RESUME,
        VOICE_TO_TEXT,
        AUDIO_TIME_UPDATE,
        PLAY_TIME_UPDATE,
        AUDIO_RECORD_COMPLETED,
        AUDIO_PLAYING_PAUSE,
        AUDIO_RECORDING,
        AUDIO_PLAYING,
        AUDIO_RELEASE,
        AUDIO_PLAY_COMPLETED,
        VOICE_FOCUS,
        DELETE_PLAY_PAUSE,
        DELETE_RECORD_COMPLETED;
    }

    /**
     * This is final, so a body reports the same event kind for its whole life.
     */
    private final AudioEventType mType;

    /**
     * This stays null until setAudioMsgId is called, and getAudioMsgId returns exactly what was
     * last set.
     */
    private String mNoteUuid;

    /**
     * 构造函数
     *
     * @param type 消息类型
     */
    public AudioMsgBody(AudioEventType type) {
        mType = type;
    }

    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    public AudioEventType getType() {
        return mType;
    }

    /**
     * 设置Id
     *
     * @param id 音频消息id
     */
    public void setAudioMsgId(String id) {
        this.mNoteUuid = id;
    }

    /**
     * 获取音频id
     *
     * @return 音频消息id
     */
    public String getAudioMsgId() {
        return mNoteUuid;
    }
}
