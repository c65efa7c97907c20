/*
 * On each content change, re-evaluates whether the lite pen is available and passes the result to
 * the sub-toolbar presenter, if one exists, and then to the edit context. The context is held
 * weakly. The Handler-only constructor leaves the reference null, so an observer built that way
 * only logs in onChange.
 */
package com.huawei.hinote.common.penkit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 监听压感状态变化，并将最新状态同步到编辑上下文和子工具栏
 *
 */
public class PressureSensitivityObserver extends ContentObserver {
    private WeakReference<Context> contextRef;

    public PressureSensitivityObserver(Handler handler) {
        super(handler);
    }

    /**
     * Creates the Handler on the calling thread, which needs a Looper, then keeps only a weak
     * reference to the context.
     */
    public PressureSensitivityObserver(@NonNull final Context context) {
        this(new Handler());
        this.contextRef = new WeakReference<>(context);
    }

    private static void updatePresenterPressureState(boolean isAllowPenSE, SubToolBarPresenter presenter) {
        presenter.onHandwritingClickFromSub(isAllowPenSE);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.logInfoFormatted(
            "PressureSensitivityObserver",
            "Pressure sensitivity status changes: {0}",
            selfChange);
        Optional.ofNullable(contextRef)
            .map(Reference::get)
            .ifPresent((context) -> {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    Logger.logWarnWithTag("PressureSensitivityObserver", "content resolver is null.");
                }
                // The value comes from isLitePenConnected, so the system properties can make it
                // true even when the content resolver is null.
                boolean isAllowPenSE = PenConnectHelper.isLitePenConnected(context);
                Logger.logDebugFormatted("PressureSensitivityObserver", "Is allow pen se? {0}", isAllowPenSE);
                EditContext.getEditContext(context).getOptionalSubToolBarPresenter()
                    .ifPresent((presenter) -> updatePresenterPressureState(isAllowPenSE, presenter));
                EditContext.getEditContext(context).setAllowPenSe(isAllowPenSE);
            });
    }
}
