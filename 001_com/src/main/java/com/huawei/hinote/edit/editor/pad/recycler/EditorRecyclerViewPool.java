/*
 * A recycled-view pool that holds back note view holders whose page editor still has unsaved
 * changes instead of pooling them at once. Such holders are recorded with a timestamp, and a check
 * is scheduled on the main looper 200 ms later. Each check runs on that message and on every
 * getRecycledView call. It asks each waiting editor to save again, and pools the holder once the
 * editor has no changes or 5000 ms have passed. releaseAll saves or resets the waiting editors,
 * empties the waiting map and stops further checks from being scheduled.
 */
package com.huawei.hinote.edit.editor.pad.recycler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.editor.page.IPageEditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EditorRecyclerViewPool extends RecyclerView.RecycledViewPool {
    private static final String TAG = "EditorRecyclerViewPool";

    /**
     * Waiting holders mapped to the time they were deferred; deferring the same holder again
     * replaces its time, and entries leave only when pooled or on releaseAll.
     */
    private final Map<NoteContentViewHolder, Long> savingTimes = new HashMap<NoteContentViewHolder, Long>();

    /**
     * Main-looper handler so checks run on the UI thread; message 1 triggers a check after normal
     * dispatch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                runPendingRecycle(EditorRecyclerViewPool.this);
            }
        }
    };
    /**
     * Passed to setScrollEnabled for every editor whose holder is pooled here or released.
     */
    private final boolean forceRecycle;
    /**
     * Once set by releaseAll, scheduleRecycleCheck only cancels and never posts.
     */
    private boolean released = false;

    public EditorRecyclerViewPool(boolean forceRecycle) {
        this.forceRecycle = forceRecycle;
    }

    static void runPendingRecycle(EditorRecyclerViewPool extRecyclerViewPool) {
        extRecyclerViewPool.checkAndRecycleHolders();
    }

    // 检查是否可以回收
    private void checkAndRecycleHolders() {
        if (savingTimes.size() <= 0) {
            return;
        }
        Logger.logDebugFormatted(TAG, "checkAndRecycleHolder extCacheSize={0}", savingTimes.size());
        // Stays true unless some editor is still within its timeout, in which case another check
        // is scheduled below.
        boolean noteWaitSave = true;
        Iterator<Map.Entry<NoteContentViewHolder, Long>> it = savingTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<NoteContentViewHolder, Long> entry = it.next();
            NoteContentViewHolder holder = entry.getKey();
            IPageEditor editor = holder.getPageEditor();
            long saveStartTime = entry.getValue();
            // 有改变的才保存
            if (editor.hasChanges()) {
                // 5秒的超时时间
                if (System.currentTimeMillis() - saveStartTime < 5000) {
                    Logger.logDebugFormatted(TAG, "note save wait ");
                    editor.save();
                    noteWaitSave = false;
                    continue;
                } else {
                    Logger.logWarnWithTag(TAG, "The saving is not completed for a long time. "
                            + "Forced recycling. ");
                }
            }
            // Reached both by editors that finished saving and by timed-out ones.
            editor.setScrollEnabled(forceRecycle);
            // 没有的直接回放
            Logger.logInfoFormatted(TAG, "page saved, put to pool");
            // Removed through the iterator before pooling, which avoids a
            // ConcurrentModificationException while iterating.
            it.remove();
            super.putRecycledView(holder);
        }

        // 判断是否还需要继续延时
        if (!noteWaitSave) {
            scheduleRecycleCheck();
        }
    }

    private void scheduleRecycleCheck() {
        // Keeps at most one pending check, and each call restarts the 200 ms delay.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (!released) {
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Editors with changes get one last save request but are not pooled; unchanged ones only get
     * their scroll flag reset.
     */
    public void releaseAll() {
        Set<NoteContentViewHolder> holders = savingTimes.keySet();
        for (NoteContentViewHolder viewHolder : holders) {
            IPageEditor editor = viewHolder.getPageEditor();
            if (editor.hasChanges()) {
                Logger.logDebugFormatted(TAG, "note need save no recycle");
                editor.save();
            } else {
                editor.setScrollEnabled(forceRecycle);
            }
        }
        savingTimes.clear();
        handler.removeCallbacksAndMessages(1);
        released = true;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        // 实现控制检查，决定能否复用
        checkAndRecycleHolders();
        return super.getRecycledView(viewType);
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        // Other holder types, and note holders without changes, go straight to the pool.
        if (scrap instanceof NoteContentViewHolder) {
            NoteContentViewHolder holder = (NoteContentViewHolder) scrap;
            final IPageEditor editor = holder.getPageEditor();
            if (editor.hasChanges()) {
                Logger.logInfoFormatted(TAG, "page not save, delay put to pool");
                // 没有保存完成的ViewHolder触发保存，等后续完成后回收
                savingTimes.put(holder, System.currentTimeMillis());
                scheduleRecycleCheck();
                return;
            }
        }
        super.putRecycledView(scrap);
    }
}
