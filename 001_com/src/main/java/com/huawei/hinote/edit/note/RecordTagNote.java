/*
 * Represents a recording tag as a note element whose on-screen state lives in a RecordTagView.
 * createDisplayView builds and binds the view, applies the stored angle and scale, wires its
 * operation callbacks and queues a MoveSnapShot of margins, rotation and scale. Lasso transforms
 * and undo snapshots then move the view through its FrameLayout margins, rotation and scale.
 * Saving compares the view with the last snapshot to decide whether to push an undo task.
 */
package com.huawei.hinote.edit.note;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.view.RecordTagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 录音标记
 */
public class RecordTagNote extends NoteElement {
    /**
     * Set only by createDisplayView, so it stays null until a display view exists; many methods
     * return early while it is null.
     */
    private RecordTagView recordTagView;

    public RecordTagNote(PageContext pageContext, @NonNull PageElementEntity entity, @NonNull UndoRedoTaskManager undoRedoManager) {
        super(pageContext, entity, undoRedoManager);
    }

    @Override
    public void onActivated() {
        Logger.logDebugFormatted("RecordTagNote", "onLassoCutted, id:{0}, page:{1}, progress:{2}",
                getElementId(), getNotePageId(), getPlaybackProgress());
    }

    @Override
    public void onDeactivated() {
        // Wraps this tag's id, page and playback progress in a one-entry list and registers it
        // with RecordTagManager for the page, passing true as the flag.
        RecordTagManager.BriefRecordTagInfo info
                = new RecordTagManager.BriefRecordTagInfo(getElementId(), getNotePageId(), getPlaybackProgress());
        List<RecordTagManager.BriefRecordTagInfo> recordTagInfoList = new ArrayList<>(1);
        recordTagInfoList.add(info);
        RecordTagManager.getInstance().addTagsToPage(recordTagInfoList, getNotePageId(), true);
        Logger.logDebugFormatted("RecordTagNote", "onLassoPasted, id:{0}, page:{1}, progress:{2}",
                getElementId(), getNotePageId(), getPlaybackProgress());
    }

    @Override
    public void onLassoMove(MotionEvent event) {
        if (recordTagView == null) {
            return;
        }

        recordTagView.onLassoMove(event);
    }

    @Override
    public void onRemoved() {
        if (recordTagView == null) {
            Logger.logWarnWithTag("RecordTagNote", "onLassoTransformFinished mRecordTagView is null");
            return;
        }
        // Without FrameLayout params there are no margins to read, so the element's stored
        // position is left untouched.
        if (!(recordTagView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }

        // Copies the view's current margins, scale and rotation back into the element before
        // notifying listeners, so they see the on-screen placement.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordTagView.getLayoutParams();
        setPositionX(layoutParams.leftMargin);
        setPositionY(layoutParams.topMargin);
        setScale(recordTagView.getScaleX());
        setAngle(recordTagView.getRotation());

        notifyElementLongPressed();
        notifyElementClicked();
    }

    @Override
    public void applyLassoTransform(@NonNull TransformInfo transformInfo) {
        if (transformInfo == null || recordTagView == null) {
            Logger.logWarnWithTag("RecordTagNote", "transformInfo or mRecordTagView is null");
            return;
        }

        // Does nothing when the view's params are not FrameLayout params.
        if (recordTagView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            PointF originPoint = new PointF();
            originPoint.set(transformInfo.getPosition().x, transformInfo.getPosition().y);
            int type = transformInfo.getType();
            // The rotation delta is read from the transform's scale field and the zoom factor from
            // its width field.
            float degreeDiff = transformInfo.getScale();
            float zoomFactor = transformInfo.getWidth();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordTagView.getLayoutParams();
            // The transform position is treated as the tag's centre and shifted by half its size
            // to get the top-left margin; for example, position (300, 200) with a 100 x 40 view
            // gives margins (250, 180).
            originPoint.x -= getPixelWidth() / 2f;
            originPoint.y -= getPixelHeight() / 2f;

            layoutParams.leftMargin = (int) originPoint.x;
            layoutParams.topMargin = (int) originPoint.y;
            recordTagView.setLayoutParams(layoutParams);
            // 类型 7：旋转
            if (type == 7) {
                // Rotation is relative: the delta is added to the current angle.
                recordTagView.setRotation(recordTagView.getRotation() + degreeDiff);
            }
            // 类型 5：缩放
            if (type == 5) {
                // Zoom is relative and uniform: both axes are multiplied by the same factor.
                recordTagView.setScaleX(recordTagView.getScaleX() * zoomFactor);
                recordTagView.setScaleY(recordTagView.getScaleY() * zoomFactor);
            }
        }
    }

    /**
     * Expects recordTagView to be non-null. Updates both the view's left/top and rotation/scale
     * and the element's stored angle, position and scale, so model and view agree.
     */
    private void applySnapShot(MoveSnapShot attribute) {
        recordTagView.setRotation(attribute.getAngle());
        recordTagView.setScaleX(attribute.getScale());
        recordTagView.setScaleY(attribute.getScale());
        recordTagView.setLeft(attribute.getPosX());
        recordTagView.setTop(attribute.getPosY());

        setAngle(attribute.getAngle());
        setPositionX(attribute.getPosX());
        setPositionY(attribute.getPosY());
        setScale(attribute.getScale());
    }

    @Override
    public void applyMoveSnapShot(MoveSnapShot attribute) {
        if (attribute == null) {
            return;
        }
        if (recordTagView == null) {
            return;
        }
        applySnapShot(attribute);
        // Margins are set too, because setLeft/setTop alone would be overwritten by the next
        // layout pass.
        if (recordTagView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordTagView.getLayoutParams();
            layoutParams.leftMargin = attribute.getPosX();
            layoutParams.topMargin = attribute.getPosY();
            Logger.logDebugFormatted("RecordTagNote", "leftMargin is {0}, topMargin is {1}", layoutParams.leftMargin, layoutParams.topMargin);
            recordTagView.setLayoutParams(layoutParams);
            // Retakes the snapshot so that the restored state counts as unchanged for the next
            // save.
            saveSnapShot();
        }

    }

    @Override
    protected Optional<View> createDisplayView(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("RecordTagNote", "context is null");
            return Optional.empty();
        }
        Logger.logDebugFormatted("RecordTagNote", "createDisplayView");
        recordTagView = new RecordTagView(context);
        recordTagView.setProgressTime(getPlaybackProgress());
        recordTagView.setTagNum(getContentString());
        applyTransform();
        bindView(recordTagView);
        initCallBack();
        // The first snapshot is queued on the view's message queue rather than taken at once.
        recordTagView.post(this::saveSnapShot);

        // The tag index comes from the element's left margin value.
        setTagIndex(getLeftMargin());

        return Optional.of(recordTagView);
    }

    @Override
    public void saveDragView() {
        if (recordTagView == null) {
            Logger.logWarnWithTag("RecordTagNote", "save -> mDragTextView is null");
            return;
        }
        // Order matters: the view saves before it is released.
        recordTagView.save();
        recordTagView.release();
    }

    @Override
    public void saveSnapShot() {
        // The old snapshot is replaced before the params check, so with non-FrameLayout params a
        // fresh, unfilled snapshot remains. Expects recordTagView to be non-null.
        snapShot = new MoveSnapShot();
        if (!(recordTagView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordTagView.getLayoutParams();
        snapShot.setPosX(layoutParams.leftMargin);
        snapShot.setPosY(layoutParams.topMargin);
        snapShot.setAngle(recordTagView.getRotation());
        snapShot.setScale(recordTagView.getScaleX());

        // Per-axis scales are stored alongside the single scale, which comes from scaleX.
        snapShot.setScaleX(recordTagView.getScaleX());
        snapShot.setScaleY(recordTagView.getScaleY());
    }

    @Override
    public int getPixelWidth() {
        if (recordTagView == null) {
            return super.getPixelWidth();
        }
        // Returns the view's laid-out width, which is 0 before its first layout; before the view
        // exists, the element's own value is used.
        return recordTagView.getWidth();
    }

    @Override
    public int getPixelHeight() {
        if (recordTagView == null) {
            return super.getPixelHeight();
        }
        return recordTagView.getHeight();
    }

    /**
     * False whenever no view has been created; otherwise the view decides.
     */
    public boolean isTagShown() {
        if (null == recordTagView) {
            return false;
        }
        return recordTagView.isTagVisible();
    }

    /**
     * 绑定显示控件 {@link RecordTagView}：{@link #setDisplayView(View)}
     */
    private void bindView(RecordTagView view) {
        setDisplayView(view);
        view.setNoteElement(this);
    }

    private void applyTransform() {
        recordTagView.setRotation(getAngle());
        recordTagView.setScaleX(getScale());
        recordTagView.setScaleY(getScale());
    }

    /**
     * 删除标记：设为只读、保存并通知移除
     */
    private void delete() {
        Logger.logDebugFormatted("RecordTagNote", "delete start");
        // Marked read-only before the view is saved and released, and only then are listeners told
        // the element is gone.
        setReadOnly(true);
        saveDragView();
        notifyElementRemoved();
    }

    private void saveTag() {
        Logger.logDebugFormatted("RecordTagNote", "saveTag");
        // The undo task is pushed before saving, because saveDragView releases the view.
        addUndoRedoTask();
        saveDragView();
    }

    /**
     * Expects recordTagView to be non-null; returns false if no snapshot or no FrameLayout params
     * exist. Otherwise true if left or top margin, rotation or scaleX differs. Float.compare
     * treats NaN as equal to NaN but 0.0 and -0.0 as different, so a snapshot angle 0.0 against
     * rotation -0.0 counts as a change.
     */
    private boolean isChanged() {
        if (snapShot == null) {
            Logger.logWarnWithTag("RecordTagNote", "attribute is null?");
            return false;
        }
        if (!(recordTagView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logWarnWithTag("RecordTagNote", "attribute is null?");
            return false;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordTagView.getLayoutParams();
        return (layoutParams.leftMargin != snapShot.getPosX())
                || (layoutParams.topMargin != snapShot.getPosY())
                || (Float.compare(snapShot.getAngle(),
                        recordTagView.getRotation()) != 0) || (Float.compare(snapShot.getScale(),
                        recordTagView.getScaleX()) != 0);
    }

    private boolean isInvalid() {
        if (recordTagView == null) {
            return true;
        }

        return false;
    }

    /**
     * Pushes this element onto the undo stack only when a view exists and it differs from the
     * snapshot; unchanged saves add no undo step.
     */
    private void addUndoRedoTask() {
        if (isInvalid()) {
            Logger.logWarnWithTag("RecordTagNote", "addUndoRedoTask -> isInvalid");
            return;
        }
        if (isChanged()) {
            pushTask(this);
        } else {
            Logger.logDebugFormatted("RecordTagNote", "addUndoRedoTask > not changed.");
        }
    }

    /**
     * @param index 序号
     */
    public void setTagIndex(int index) {
        // Ignored when no view has been created.
        if (null == recordTagView) {
            return;
        }
        recordTagView.setIndex(index);
    }

    private void initCallBack() {
        // Each callback runs against this element; only onSave and onDelete change state.
        recordTagView.setCallBack(new NoteOperateCallBack() {
            @Override
            public void onCopy() {
                Logger.logDebugFormatted("RecordTagNote", "onCopy");
            }

            @Override
            public void onSave() {
                // onSave saves the tag and records undo; onCopy, onCut and onEdit only log.
                saveTag();
            }

            @Override
            public void onCut() {
                Logger.logDebugFormatted("RecordTagNote", "onCut");

            }

            @Override
            public void onEdit() {
                Logger.logDebugFormatted("RecordTagNote", "onEdit");

            }

            @Override
            public void onDelete() {
                delete();
            }
        });
    }
}
