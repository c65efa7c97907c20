/*
 * Holds the toolbar position as an integer read from the tool_bar_location_sp store, defaulting to
 * 0 when nothing is stored. setLocation logs every call but writes only when the new value differs
 * from the cached one.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class ToolBarLocationSp {
    private static final String TAG = "ToolBarLocationSp";
    private static final SpUtils spUtils = SpUtils.newInstance();
    private int location;

    public ToolBarLocationSp() {
        location = getQuery().getIntOrDefault("tool_bar_location", 0);
    }

    private SpEditor getEditor() {
        return spUtils.openEditor("tool_bar_location_sp");
    }

    private SpQuery getQuery() {
        return spUtils.openQuery("tool_bar_location_sp");
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        Logger.logInfoFormatted(TAG, "updateToolBarLocation :: location ={0}", location);
        // Equal values return early, so repeated calls with the same position leave the store
        // untouched.
        if (location != this.location) {
            this.location = location;
            getEditor().putInt("tool_bar_location", this.location);
        }
    }
}
