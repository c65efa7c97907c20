package com.huawei.hinote.data.entity;

/**
 * Hierarchy Listener
 *
 */
public interface LevelsListener {
    /**
     * Get level
     *
     * @return int
     */
    int getLevel();

    /**
     * Get name
     *
     * @return String
     */
    String getName();

    /**
     * Initialize level
     *
     * @param level level
     */
    void initLevel(int level);

    /**
     * Get expand status
     *
     * @return boolean
     */
    boolean isExpand();

    /**
     * Set expand
     *
     * @param expand expand
     */
    void setExpand(boolean expand);
}
