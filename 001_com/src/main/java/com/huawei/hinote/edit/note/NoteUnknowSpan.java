/*
 * Placeholder element for page rows whose type the factory does not recognize, so that such rows
 * still get a view on the page. It shows a NoteUnkonwSpanView linked to this element. Its save,
 * lasso, snapshot, move and lifecycle hooks have empty bodies, so these calls have no effect on
 * it.
 */
package com.huawei.hinote.edit.note;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.view.NoteUnkonwSpanView;

import java.util.Optional;

/**
 * page element for unknown data from version
 *
 */
public class NoteUnknowSpan extends NoteElement {
    /**
     * Package-private; created by NoteElementFactory for element types it has no class for.
     */
    NoteUnknowSpan(PageContext context, PageElementEntity pageElementEntity, UndoRedoTaskManager undoRedoManager) {
        super(context, pageElementEntity, undoRedoManager);
    }

    @Override
    protected Optional<View> createDisplayView(Context context) {
        // A null context yields no view.
        if (context == null) {
            Logger.logWarnWithTag("NoteUnknowSpan", "createDisplayView -> context null.");
            return Optional.empty();
        }

        // A new view is built on every call and registered as this element's display view before
        // being linked back to the element.
        NoteUnkonwSpanView mUnknownSpan = new NoteUnkonwSpanView(context);
        setDisplayView(mUnknownSpan);
        mUnknownSpan.setNoteElement(this);
        return Optional.of(mUnknownSpan);
    }

    @Override
    public void saveDragView() {
        // nothing to do here
    }

    @Override
    public void applyLassoTransform(@NonNull TransformInfo transformInfo) {
    }

    @Override
    public void applyMoveSnapShot(MoveSnapShot moveSnapShot) {
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onDeactivated() {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void saveSnapShot() {
        // nothing to do here
    }

    @Override
    public void onLassoMove(MotionEvent motionEvent) {
        // nothing to do here
    }
}
