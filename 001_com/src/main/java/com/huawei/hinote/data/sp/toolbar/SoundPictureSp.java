package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * Configuration of note sound image needs to have some persistent state.
 */
public class SoundPictureSp {
    private static final SpUtils sp = SpUtils.newInstance();
    private boolean syncSwitch;
    /**
     * An empty string means no replay date has been stored yet.
     */
    private String dailyReplayDate;
    private boolean syncFirst;

    {
        // Each value is read once when built; getters return the cached copy.
        syncSwitch = query().getBooleanOrDefault("sync_switch", true);
        dailyReplayDate = query().getStringOrDefault("daily_replay_date", "");
        syncFirst = query().getBooleanOrDefault("sync_first", true);
    }

    private SpEditor editor() {
        return sp.openEditor("sound_picture_sp");
    }

    private SpQuery query() {
        return sp.openQuery("sound_picture_sp");
    }

    /**
     * Gets the date of daily replay.
     *
     * @return the date of daily replay.
     */
    public String getDailyReplayDate() {
        return dailyReplayDate;
    }

    /**
     * Determine whether it is the first sync.
     *
     * @return boolean.
     */
    public boolean isSyncFirst() {
        return syncFirst;
    }

    /**
     * Whether the sound and picture sync switch is on.
     *
     * @return boolean.
     */
    public boolean isSyncSwitch() {
        return syncSwitch;
    }

    /**
     * Set daily replay date.
     *
     * @param dailyReplayDate date.
     */
    public void setDailyReplayDate(String dailyReplayDate) {
        // Unlike other classes, every set writes through even when the value is the same.
        this.dailyReplayDate = dailyReplayDate;
        editor().putString("daily_replay_date", dailyReplayDate);
    }

    /**
     * Whether the first synchronization needs to be performed.
     *
     * @param syncFirst boolean.
     */
    public void setSyncFirst(boolean syncFirst) {
        // Stored as given, so the first-sync flag can be set back to true.
        this.syncFirst = syncFirst;
        editor().putBoolean("sync_first", syncFirst);
    }

    /**
     * Set the sound and picture sync switch.
     *
     * @param syncSwitch on or off.
     */
    public void setSyncSwitch(boolean syncSwitch) {
        this.syncSwitch = syncSwitch;
        editor().putBoolean("sync_switch", syncSwitch);
    }
}
