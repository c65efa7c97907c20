package com.huawei.hinote.data.entity;

import com.huawei.hinote.common.enums.NoteType;

/**
 * Note Book Entity
 *
 */
public interface NoteEntityItem extends EntityItem {
    /**
     * 画布比例
     *
     * @return float
     */
    float getPageRatio();

    /**
     * 画布方向
     *
     * @return int
     */
    int getPageOrientation();

    /**
     * 笔记类型
     *
     * @return int
     */
    int getNoteType();

    /**
     * 背景
     *
     * @return String
     */
    String getBackground();

    /**
     * 原始设备
     *
     * @return String
     */
    String getOriginDeviceType();

    /**
     * NoteType
     *
     * @param noteType noteType
     */
    void setNoteType(int noteType);

    /**
     * NoteType
     *
     * @param noteType noteType
     */
    void setNoteType(NoteType noteType);

    /**
     * NoteBackground
     *
     * @param background background
     */
    void setBackground(String background);

    /**
     * Book Introduction
     *
     * @param bookIntroduction bookIntroduction
     */
    void setBookIntroduction(String bookIntroduction);

    /**
     * Cover Status
     *
     * @param hasCover hasCover
     */
    void setHasCover(int hasCover);

    /**
     * Page Orientation
     *
     * @param orientation orientation
     */
    void setPageOrientation(int orientation);

    /**
     * Page Ratio
     *
     * @param pageRatio pageRatio
     */
    void setPageRatio(float pageRatio);

    /**
     * Non-structured Content UUID
     *
     * @param unStructUuid unStructUuid
     */
    void setUnStructUuid(String unStructUuid);

    /**
     * User ID
     *
     * @param userId userId
     */
    void setUserId(String userId);

    /**
     * Original Device Type
     *
     * @param originDeviceType originDeviceType
     */
    void setOriginDeviceType(String originDeviceType);
}
