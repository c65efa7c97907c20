/*
 * Defines the template mode constants and a predicate for each mode. Implementers override
 * getMode, and each predicate compares its result with one constant.
 */
package com.huawei.hinote.noteshelf.entity;

public interface TemplateMode {
    /**
     * 模板设置module
     */
    int MODE_TEMPLATE_SETTING = 1;
    /**
     * 模板附件设置
     */
    int MODE_ATTACHMENT = 2;
    /**
     * 模板修改
     */
    int MODE_EDIT = 3;
    /**
     * 模板封面修改
     */
    int MODE_COVER = 4;
    /**
     * 模板自带纸张修改
     */
    int MODE_PAPER = 5;

    /**
     * 模板默认为none
     */
    int MODE_NONE = 0;

    default boolean isTemplateSetting() {
        return getMode() == MODE_TEMPLATE_SETTING;
    }

    /**
     * The default MODE_NONE makes every predicate false unless getMode is overridden.
     */
    default int getMode() {
        return MODE_NONE;
    }

    default boolean isAttachmentMode() {
        return getMode() == MODE_ATTACHMENT;
    }

    default boolean isEditMode() {
        return getMode() == MODE_EDIT;
    }

    default boolean isPaperMode() {
        return getMode() == MODE_PAPER;
    }

    default boolean isCoverMode() {
        return getMode() == MODE_COVER;
    }
}
