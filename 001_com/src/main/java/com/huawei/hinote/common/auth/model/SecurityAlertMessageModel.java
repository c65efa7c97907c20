package com.huawei.hinote.common.auth.model;

/**
 * 安全提示消息实体
 *
 */
public class SecurityAlertMessageModel {
    /**
     * 是否展示
     */
    private boolean enabled;
    /**
     * 内容
     */
    private String message;
    /**
     * 标题
     */
    private String title;
    /**
     * 提示等级
     */
    private int level;

    /**
     * getMessage
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * getTitle
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * getLevel
     *
     * @return level
     */
    public int getLevel() {
        return level;
    }

    /**
     * isEnabled
     *
     * @return enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * setEnabled
     *
     * @param enabled enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * setMessage
     *
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * setTitle
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setLevel
     *
     * @param level level
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
