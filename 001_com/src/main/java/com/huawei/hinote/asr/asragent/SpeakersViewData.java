package com.huawei.hinote.asr.asragent;

import android.text.SpannableString;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * speakers ui data
 */
@NotObfuscationPointCut
public class SpeakersViewData {

    /**
     * Starts at 0 rather than null; a caller can still set null through setColorInt.
     */
    private Integer colorInt = 0;

    private AsrInfo asrInfo;

    /**
     * Null until setTempData is called; the constructor does not set it.
     */
    private SpannableString tempData;

    private String speakerName;

    private String speakerUuid;

    /**
     * constructor
     *
     * @param asrInfo     asrInfo
     * @param speakerName speakerName
     * @param speakerUuid speakerUuid
     */
    public SpeakersViewData(AsrInfo asrInfo, String speakerName, String speakerUuid) {
        this.asrInfo = asrInfo;
        this.speakerName = speakerName;
        this.speakerUuid = speakerUuid;
    }

    /**
     * Gets asr info.
     *
     * @return the asr info
     */
    public AsrInfo getAsrInfo() {
        return asrInfo;
    }

    /**
     * Gets color int.
     *
     * @return the color int
     */
    public Integer getColorInt() {
        return colorInt;
    }

    /**
     * Gets speaker name.
     *
     * @return the speaker name
     */
    public String getSpeakerName() {
        return speakerName;
    }

    /**
     * Gets speaker uuid.
     *
     * @return the speaker uuid
     */
    public String getSpeakerUuid() {
        return speakerUuid;
    }

    /**
     * Gets temp data.
     *
     * @return the temp data
     */
    public SpannableString getTempData() {
        return tempData;
    }

    /**
     * set asrInfo
     *
     * @param asrInfo asrInfo
     */
    public void setAsrInfo(AsrInfo asrInfo) {
        this.asrInfo = asrInfo;
    }

    /**
     * Sets color int.
     *
     * @param colorInt the color int
     */
    public void setColorInt(Integer colorInt) {
        this.colorInt = colorInt;
    }

    /**
     * Sets speaker name.
     *
     * @param speakerName the speaker name
     */
    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    /**
     * Sets speaker uuid.
     *
     * @param speakerUuid the speaker uuid
     */
    public void setSpeakerUuid(String speakerUuid) {
        this.speakerUuid = speakerUuid;
    }

    /**
     * Sets temp data.
     *
     * @param tempData the temp data
     */
    public void setTempData(SpannableString tempData) {
        this.tempData = tempData;
    }
}
