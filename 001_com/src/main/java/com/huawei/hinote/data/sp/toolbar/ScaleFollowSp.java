package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * Stores the scale follow setting.
 */
public class ScaleFollowSp {
    private static final SpUtils sp = SpUtils.newInstance();
    private boolean follow;

    {
        // Follow defaults to true when nothing is stored; later reads use the cached field.
        follow = query().getBooleanOrDefault("isFollow", true);
    }

    private SpEditor editor() {
        return sp.openEditor("scale_follow_file");
    }

    private SpQuery query() {
        return sp.openQuery("scale_follow_file");
    }

    /**
     * Get whether or not to follow.
     *
     * @return true：Follow false：not Follow.
     */
    public boolean isFollow() {
        return follow;
    }

    /**
     * set follow.
     *
     * @param newValue follow or not.
     */
    public void setFollow(boolean newValue) {
        // Writes only on change; the cached field always matches the last value written here.
        if (follow != newValue) {
            follow = newValue;
            editor().putBoolean("isFollow", follow);
        }
    }
}
