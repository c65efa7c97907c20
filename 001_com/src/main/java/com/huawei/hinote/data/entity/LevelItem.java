package com.huawei.hinote.data.entity;

import androidx.room.Ignore;

/**
 * Item with a hierarchy level
 *
 */
public class LevelItem implements LevelsListener {
    /**
     * Level
     */
    @Ignore
    private int mLevel = 0;

    /**
     * Used to indicate whether the item is expanded or collapsed
     */
    @Ignore
    private boolean isExpand = false;

    /**
     * Used to mark whether the item is selected
     */
    @Ignore
    private boolean isLevelSelected;

    /**
     * Mark if it is enabled
     */
    @Ignore
    private boolean isEnable = false;

    @Override
    public int getLevel() {
        return this.mLevel;
    }

    /**
     * Returns null here; subclasses such as NoteItem supply a real name.
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * Level starts at 0 until it is initialized.
     */
    @Override
    public void initLevel(int level) {
        this.mLevel = level;
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    @Override
    public boolean isExpand() {
        return this.isExpand;
    }

    public boolean isLevelSelected() {
        return this.isLevelSelected;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    @Override
    public void setExpand(boolean expand) {
        this.isExpand = expand;
    }

    public void setLevelSelected(boolean levelSelected) {
        this.isLevelSelected = levelSelected;
    }
}
