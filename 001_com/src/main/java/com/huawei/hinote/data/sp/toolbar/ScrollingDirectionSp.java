package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * Keeps information about vertical scrolling and horizontal scrolling, persists data to shared preferences and provides functions
 * that can get current display direction.
 */
public class ScrollingDirectionSp {
    private static final SpUtils sp = SpUtils.newInstance();
    private boolean vertical;

    {
        // Vertical is the default when nothing is stored; reads after this use the cached field.
        vertical = query().getBooleanOrDefault("isVertical", true);
    }

    private SpEditor editor() {
        return sp.openEditor("direction_status_file");
    }

    private SpQuery query() {
        return sp.openQuery("direction_status_file");
    }

    public boolean isVertical() {
        return vertical;
    }

    /**
     * Set current display mode.
     *
     * @param newValue Newly specified value.
     */
    public void setVertical(boolean newValue) {
        // Skips the storage write when the direction is unchanged.
        if (vertical != newValue) {
            vertical = newValue;
            editor().putBoolean("isVertical", vertical);
        }
    }
}
