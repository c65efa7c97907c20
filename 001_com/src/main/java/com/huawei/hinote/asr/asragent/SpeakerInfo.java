package com.huawei.hinote.asr.asragent;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * speaker info
 */
@NotObfuscationPointCut
public class SpeakerInfo {
    /**
     * Fields are package-private, so code in this package may set them directly without the
     * setters.
     */
    int speaker;

    String word;

    boolean isSpeaker;

    VadInfo vadInfo;

    /**
     * Gets speaker.
     *
     * @return the speaker
     */
    public int getSpeaker() {
        return speaker;
    }

    /**
     * Gets vad info.
     *
     * @return the vad info
     */
    public VadInfo getVadInfo() {
        return vadInfo;
    }

    /**
     * Gets word.
     *
     * @return the word
     */
    public String getWord() {
        return word;
    }

    /**
     * Is speaker boolean.
     *
     * @return the boolean
     */
    public boolean isSpeaker() {
        return isSpeaker;
    }

    /**
     * Sets speaker.
     *
     * @param speaker the speaker
     */
    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    /**
     * Sets vad info.
     *
     * @param vadInfo the vad info
     */
    public void setVadInfo(VadInfo vadInfo) {
        this.vadInfo = vadInfo;
    }

    /**
     * Sets word.
     *
     * @param word the word
     */
    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Sets speaker.
     *
     * @param speaker the speaker
     */
    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }
}
