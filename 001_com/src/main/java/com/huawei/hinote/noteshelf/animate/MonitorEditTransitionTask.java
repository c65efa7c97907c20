/*
 * Runs after the delay chosen by AnimateManager to recover an edit screen whose custom transition
 * never started its animator. It resolves the weakly held activity and drops tracking if the
 * activity is gone or finishing. Otherwise it reads the shared flag map, where a FALSE entry for
 * the screen's hashCode means failure. On failure, if ApplicationStates.canOperateInContext
 * returns true, it shows a toast and stops. If not, it finishes the screen and starts it again
 * with a fresh intent marked as an exception recovery.
 */
package com.huawei.hinote.noteshelf.animate;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.NoteUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;

public class MonitorEditTransitionTask implements Runnable {

    private String noteId;

    private WeakReference<EditActivity> activityRef;

    private Map<Integer, Boolean> animatorStates;

    private Integer activityHash;

    public MonitorEditTransitionTask(WeakReference<EditActivity> activityRef, Map<Integer, Boolean> animatorStates, String noteId) {
        this.activityRef = activityRef;
        this.animatorStates = animatorStates;
        this.noteId = noteId;
        // Captured now because the weak reference may be cleared before run(). It is -1 when the
        // reference is already cleared, and a later removeActivity call then targets key -1.
        this.activityHash = getActivity().map(Activity::hashCode).orElse(-1);
    }

    private Optional<Activity> getActivity() {
        return Optional.ofNullable(activityRef).map(Reference::get);
    }

    @Override
    public void run() {
        Optional<Activity> activityOptional = getActivity();
        if (!activityOptional.isPresent()) {
            // activity 可能已被回收
            Logger.logWarnWithTag("MonitorTask", "editActivity is invalid");

            // Once the activity has been collected, the hash saved at construction is the only key
            // left.
            AnimateManager.getInstance().removeActivity(activityHash);
            return;
        }

        Activity editActivity = activityOptional.get();
        if (editActivity.isFinishing() || editActivity.isDestroyed()) {
            Logger.logWarnWithTag("MonitorTask", "editActivity is destroy");
            AnimateManager.getInstance().removeActivity(editActivity.hashCode());
            return;
        }

        // A missing entry defaults to TRUE, so only an explicit setCreateAnimator(..., false)
        // triggers recovery.
        if (animatorStates != null
            && !animatorStates.getOrDefault(editActivity.hashCode(), Boolean.TRUE)) {
            Logger.logWarnWithTag("MonitorTask",
                "Animation start happen exception,will open EditActivity with no animation.");

            // 该笔记已在编辑中，则不再打开无动画版本
            if (ApplicationStates.getInstance().canOperateInContext(noteId, editActivity)) {
                Logger.logInfoFormatted("MonitorTask", "current not is editing");
                ToastUtils.showShortToastOnUi(editActivity, R.string.hinote_double_note_has_open);
                AnimateManager.getInstance().removeActivity(activityHash);
                return;
            }

            // 动画未启动，关闭当前editActivity，重新拉起一个无动画的editActivity
            editActivity.finish();

            // Finishing and untracking come before the relaunch, so the old screen's key is gone
            // from both maps.
            AnimateManager.getInstance().removeActivity(editActivity.hashCode());

            NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(noteId);
            // The third argument is whether NoteUtils finds the stored note, looked up by id,
            // unavailable.
            Intent intent = EditActivity.getStartIntent(editActivity, noteId,
                NoteUtils.isNoteUnavailable(note));
            // Marks the new screen as launched through this recovery path.
            intent.putExtra("START_BY_EXCEPTION_RECOVERY", true);
            ActivityUtils.startActivitySafely(editActivity, intent);
        }
    }
}
