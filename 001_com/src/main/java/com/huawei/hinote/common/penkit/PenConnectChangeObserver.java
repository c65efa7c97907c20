/*
 * Reacts to content changes by re-reading the pen connection state and pushing it into the edit
 * context of the held context. The context is held weakly, so the observer does not keep it alive;
 * once it is collected, onChange only logs. The Handler is created on the constructing thread,
 * which must have a Looper, and callbacks are posted there.
 */
package com.huawei.hinote.common.penkit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 笔接入状态变化通知回调
 *
 */
public class PenConnectChangeObserver extends ContentObserver {
    private WeakReference<Context> contextRef;

    public PenConnectChangeObserver(@NonNull Context context) {
        super(new Handler());
        this.contextRef = new WeakReference<>(context);
    }

    private static void updatePresenterPenState(boolean isPenConnect, SubToolBarPresenter presenter) {
        presenter.onBluePenStateChange(isPenConnect);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.logInfoFormatted("PenConnectChangeObserver", "pen connect status happen change:{0}", selfChange);
        Optional.ofNullable(contextRef)
            .map(Reference::get)
            .ifPresent((context) -> {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    Logger.logInfoFormatted("PenConnectChangeObserver", "ContentResolver is null error.");
                }
                boolean isConnected = PenConnectHelper.isPenConnected(context);
                Logger.logDebugFormatted("PenConnectChangeObserver", "isConnected is {0}", isConnected);
                // When a pen is connected, whether the editor is currently in text mode is
                // recorded before the connection state is stored.
                if (isConnected) {
                    Logger.logDebugFormatted("PenConnectChangeObserver", "setHiNoteTextModeFlag");
                    HiNoteUtils.setHiNoteTextModeFlag(context,
                        EditContext.getEditContext(context).getEditMode() == NoteEditMode.TEXT);
                }
                // The flag is stored before notifyPenConnectChanged, so the edit context already
                // holds the new value when listeners are told; the sub-toolbar presenter is
                // updated only if one exists.
                EditContext.getEditContext(context).setPenConnected(isConnected);
                EditContext.getEditContext(context).getOptionalSubToolBarPresenter()
                    .ifPresent((presenter) -> updatePresenterPenState(isConnected, presenter));
                EditContext.getEditContext(context).notifyPenConnectChanged(isConnected);
            });
    }
}
