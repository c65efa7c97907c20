/*
 * Represents a file attachment on a note page as a view that can be dragged, scaled and rotated,
 * with its state mirrored into the base element's angle, scale and position. createDisplayView
 * builds the view from the element's file path and from the thumbnail path stored in the
 * attachment table, applies the stored angle and scale, and wires the callbacks; it then posts
 * saveSnapShot so that the first snapshot holds the laid-out geometry. Later edits compare the
 * view with that snapshot to decide whether an undo task is pushed, and saveDragView copies the
 * view's scale, rotation and position back into the element. Popup callbacks send copy, cut, edit
 * and delete to the clipboard, to file preview or to removal. Lasso transforms set a flag that
 * onRemoved clears.
 */
package com.huawei.hinote.edit.note;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.attachment.AttachmentOpenHelper;
import com.huawei.hinote.edit.attachment.callback.TouchAttachmentCallBack;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.NoteAttachmentView;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.File;
import java.util.Optional;

/**
 * page element for attachment
 *
 */
public class NoteAttachment extends NoteElement {
    private static final String TAG = "NoteAttachment";

    /**
     * Created only by initAttachmentView, and only when the file path is non-empty. It stays null
     * otherwise, so most methods check it before use.
     */
    private NoteAttachmentView mAttachView;

    /**
     * Set by the single-argument createDisplayView and later used by openFile to build the preview
     * helper. The width-based createDisplayView does not set it.
     */
    private Context mContext;

    /**
     * Handed to the view once in initCallbacks and also called directly from applyMoveSnapShot. It
     * may be null. A value set after initCallbacks has run reaches applyMoveSnapShot but not the
     * view.
     */
    private TouchAttachmentCallBack mTouchAttachmentCallBack;

    /**
     * A single listener instance, reused each time the view is rebuilt; it raises the element's z
     * position when the view gains edit focus.
     */
    private final AttachmentOperateRunnable mAttachmentOperateRunnable = new AttachmentOperateRunnable();

    // 标记是否正在进行套索变换
    private boolean mIsTransforming = false;

    /**
     * 构造函数
     *
     * @param context context
     * @param pageElementEntity pageElementEntity
     */
    public NoteAttachment(PageContext context, @NonNull PageElementEntity pageElementEntity) {
        super(context, pageElementEntity);
    }

    /**
     * Package-private variant used by NoteElementFactory.createElementFromEntity, which supplies
     * the page's undo/redo manager.
     */
    NoteAttachment(PageContext context, @NonNull PageElementEntity pageElementEntity, @NonNull UndoRedoTaskManager undoRedoManager) {
        super(context, pageElementEntity, undoRedoManager);
    }

    @Override
    protected Optional<View> createDisplayView(Context context) {
        // A null context yields an empty Optional, so no view is created or stored for this
        // element.
        if (context == null) {
            Logger.logWarnWithTag(TAG, "createDisplayView -> context null.");
            return Optional.empty();
        }

        // Stored before the view is built so that openFile can later start previews with it.
        mContext = context;
        Logger.logInfoFormatted(TAG, "createDisplayView");

        //初始化附件布局
        initAttachmentView(context);
        // initAttachmentView returns early on an empty file path without creating a view, and the
        // remaining setup needs one.
        if (mAttachView == null) {
            Logger.logWarnWithTag(TAG, "createDisplayView -> mAttachView null.");
            return Optional.empty();
        }
        //属性层数据显示
        applyViewState();
        //设置控件的触摸点击回调，长按回调
        initCallbacks();

        // 视图布局后保存一次快照
        mAttachView.post(this::saveSnapShot);
        return Optional.of(mAttachView);
    }

    /**
     * Installs three listeners: focus changes go to the shared runnable, popup menu actions go to
     * a new NoteOperateCallBackImpl, and touches go to whatever touch callback is set at this
     * moment.
     */
    private void initCallbacks() {
        if (mAttachView == null) {
            Logger.logWarnWithTag(TAG, "initCallback - > mAttachView is null");
            return;
        }
        mAttachView.setOnCallBackListener(mAttachmentOperateRunnable);
        mAttachView.setOperateCallback(new NoteOperateCallBackImpl());
        mAttachView.setOnTouchAttachmentCallBack((mTouchAttachmentCallBack));
    }

    /**
     * Assumes mAttachView is non-null; createDisplayView checks it first, since initAttachmentView
     * returns without creating it when the file path is empty.
     */
    private void applyViewState() {
        mAttachView.setRotation(getAngle());
        // The element keeps one scale value, so X and Y both receive getScale().
        mAttachView.setScaleX(getScale());
        mAttachView.setScaleY(getScale());
        setDisplayView(mAttachView);
        mAttachView.setNoteElement(this);
    }

    /**
     * Exact float comparison of rotation and X scale against the snapshot; width is checked as
     * well, so a resize without scaling still counts. Example: snapshot angle 0 and view rotation
     * 0.5 gives true.
     */
    private boolean isScaleOrRotationChanged(FrameLayout.LayoutParams layoutNow) {
        boolean result = Float.compare(snapShot.getAngle(), mAttachView.getRotation()) != 0
                || Float.compare(snapShot.getScale(), mAttachView.getScaleX()) != 0
                || mAttachView.getWidth() != snapShot.getWidth();
        return result;
    }

    /**
     * Compares the current start and top margins with the snapshot position; a one-pixel move on
     * either axis counts as a change.
     */
    private boolean isPositionChanged(FrameLayout.LayoutParams layoutNow) {
        boolean result = layoutNow.getMarginStart() != snapShot.getPosX()
                || layoutNow.topMargin != snapShot.getPosY();
        return result;
    }

    /**
     * Returns false when there is no snapshot or the view is not in a FrameLayout, so
     * pushUndoRedoTask records nothing in those cases. Otherwise position is checked before scale,
     * rotation and width. The caller must ensure mAttachView is non-null.
     */
    private boolean isChanged() {
        if (snapShot == null) {
            Logger.logWarnWithTag(TAG, "isChanged -> snapShot null");
            return false;
        }

        if (!(mAttachView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logWarnWithTag(TAG, "isChanged -> Layout error.");
            return false;
        }

        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mAttachView.getLayoutParams();
        return isPositionChanged(layout) || isScaleOrRotationChanged(layout);
    }

    /**
     * 创建附件类型的view
     * @param context context
     * @param width page width
     * @return optional view group
     */
    public Optional<LinearLayout> createDisplayView(Context context, int width) {
        // A zero or negative width is rejected together with a null context, so no view is built.
        if (context == null || width <= 0) {
            Logger.logWarnWithTag(TAG, "createDisplayView -> context null.");
            return Optional.empty();
        }
        Logger.logInfoFormatted(TAG, "createDisplayView");

        initAttachmentView(context);
        // Returns only the inner attachment_layout row of the freshly built view, not the
        // NoteAttachmentView itself.
        LinearLayout inflate = (LinearLayout) mAttachView.findViewById(R.id.attachment_layout);
        mAttachView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        TextView attachName = (TextView) inflate.findViewById(R.id.attachment_name);
        // Reserves 108 dp of the given width, and the name is capped only when some width remains.
        // Example: width 1080 px at density 3 gives 1080 - 324 = 756 px.
        int maxWidth = width - NoteUtils.dpToPx(ApplicationContext.getContext(),108);
        if (maxWidth > 0) {
            attachName.setMaxWidth(maxWidth);
        }
        // Only RTL layouts get END gravity; other layouts keep the TextView's existing gravity.
        if (ViewUtils.isRtlLayout()) {
            attachName.setGravity(Gravity.END);
        }
        return Optional.of(inflate);
    }

    /**
     * First tries a batch preview keyed by this element's page id. Only when that reports false
     * does it open the single file according to its attachment type. Relies on mContext having
     * been set by createDisplayView.
     */
    private void openFile() {
        String filePath = getFilePath();
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "filePath is null");
            return;
        }

        final File file = new File(filePath);
        AttachmentOpenHelper openHelper = new AttachmentOpenHelper(mContext);
        boolean canBatchPreview = openHelper.startBatchPreview(this.getNotePageId(), mContext, filePath);
        Logger.logInfoFormatted(TAG, "openFile -> canBatchPreview{0}", canBatchPreview);
        if (!canBatchPreview) {
            openHelper.startPreviewByAttType(file);
        }
    }

    /**
     * Pushes this element as an undo task only when the view differs from the last snapshot, so a
     * tap that moves nothing adds no task. onSave calls this before saveDragView, so the
     * comparison runs against the pre-save state.
     */
    private void pushUndoRedoTask() {
        Logger.logDebugFormatted(TAG, "pushUndoRedoTask");
        if (mAttachView == null) {
            Logger.logError(TAG, "pushUndoRedoTask -> mAttachView null");
            return;
        }

        if (!isChanged()) {
            Logger.logDebugFormatted(TAG, "pushUndoRedoTask > not changed.");
            return;
        }

        pushTask(this);
    }

    /**
     * Copies the view's scale and rotation into the base element, then lets the view commit its
     * own position and update its size from the current snapshot.
     */
    private void saveAttachment() {
        Logger.logDebugFormatted(TAG, "saveAttachment");
        if (mAttachView == null) {
            Logger.logWarnWithTag(TAG, "saveAttachment -> mDragTextView is null");
            return;
        }

        // 同步基类参数
        setScale(mAttachView.getScaleX());
        setAngle(mAttachView.getRotation());
        mAttachView.commitPosChange();
        mAttachView.updateSize(snapShot);
    }

    /**
     * Builds a new view on every call. The thumbnail path comes from the attachment row found by
     * this element's id and stays empty when no row exists. The database read runs synchronously
     * on the calling thread.
     */
    private void initAttachmentView(Context context) {
        String filePath = getFilePath();
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "initAttachmentView->filePath is null");
            return;
        }

        mAttachView = new NoteAttachmentView(context);
        AttachmentEntity att = AppDatabase.getInstance().getAttachmentDao().getEntityByPageElementId(this.getElementId());
        String thumbnailPath = "";
        if (att != null) {
            thumbnailPath = att.getFilePath();
        }
        mAttachView.initData(context, filePath, thumbnailPath);
        // The thumbnail is sized from the element's stored pixel width and height, not from the
        // file.
        mAttachView.setThumbnailSize(getPixelWidth(), getPixelHeight());
    }

    @Override
    public void applyLassoTransform(@NonNull TransformInfo info) {
        // Without a view, the transforming flag is left unchanged.
        if (mAttachView == null) {
            Logger.logWarnWithTag(TAG, "transform mAttachView is null");
            return;
        }
        PointF position = info.getPosition();
        float ratio = info.getWidth();
        // The flag is set before the type-7 early return, so that type also counts as transforming
        // until onRemoved clears it.
        mIsTransforming = true;
        int opt = info.getType();
        if (opt == 7) {
            return;
        }

        if (!(mAttachView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAttachView.getLayoutParams();
        // 换算图标的中心点为左上角作为标准位置
        position.x -= getPixelWidth() / 2f;
        position.y -= getPixelHeight() / 2f;

        // Example: width 100, height 60 and a lasso point of (300, 200) give a top-left corner of
        // (250, 170). In RTL layouts the start margin becomes getPageContext().getPageCount() -
        // 100 - 250.
        int posX;
        if (NoteUtils.isRtlLayout()) {
            posX = getPageContext().getPageCount() - getPixelWidth() - (int)position.x;
        } else {
            posX = (int)position.x;
        }
        params.setMarginStart(posX);
        params.topMargin = (int) position.y;
        mAttachView.setLayoutParams(params);
        // 缩放/旋转是套索放大/缩小
        if (opt == 5) {
            // Scaling is cumulative: a current scale of 1.2 with ratio 0.5 becomes 0.6.
            mAttachView.setScaleX(mAttachView.getScaleX() * ratio);
            mAttachView.setScaleY(mAttachView.getScaleY() * ratio);
        }
    }

    @Override
    public void applyMoveSnapShot(MoveSnapShot move) {
        // Restores a recorded move: sets rotation and scale on the view, copies the same values
        // into the element and places the view. It ends with a new snapshot, so later change
        // checks compare against the restored state.
        if (move == null || mAttachView == null) {
            Logger.logWarnWithTag(TAG, "updateLayout -> params error");
            return;
        }

        // 通知触摸回调
        TouchAttachmentCallBack touchCallBack = this.mTouchAttachmentCallBack;
        if (touchCallBack != null) {
            // The touch callback is notified before any view or element state changes.
            touchCallBack.onTouch();
        }
        mAttachView.setRotation(move.getAngle());
        mAttachView.setScaleX(move.getScale());
        mAttachView.setScaleY(move.getScale());
        mAttachView.setScaleValue(move.getScale());
        mAttachView.setIsPosChanged(true);
        mAttachView.enableEditing();

        // 同步记录的状态
        setAngle(move.getAngle());
        setPositionX(move.getPosX());
        setPositionY(move.getPosY());
        setScale(move.getScale());
        setPixelWidth(move.getWidth());

        if (mAttachView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAttachView.getLayoutParams();
            // 缩放比例不一致时取实际布局位置
            if (Float.compare(mAttachView.getScaleX(), move.getScale()) != 0) {
                setPositionX(params.leftMargin);
                setPositionY(params.topMargin);
            } else {
                params.setMarginStart(move.getPosX());
                params.topMargin = move.getPosY();
                mAttachView.setLayoutParams(params);
            }
        }
        // Because of this fresh snapshot, a following pushUndoRedoTask sees no change until the
        // view is moved again.
        saveSnapShot();
    }

    @Override
    public void onActivated() {
        Logger.logDebugFormatted(TAG, "onLassoCutted");
    }

    @Override
    public void onDeactivated() {
        Logger.logDebugFormatted(TAG, "onLassoPasted");
    }
    @Override
    public void onRemoved() {
        // Finalizes a lasso transform: copies the left and top margins, scale and rotation into
        // the element, fires long-press and click notifications, and clears the transforming flag.
        if (mAttachView == null) {
            Logger.logWarnWithTag(TAG, "onLassoTransformFinished mAttachView is null");
            return;
        }
        if (mAttachView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAttachView.getLayoutParams();
            setPositionX(params.leftMargin);
            setPositionY(params.topMargin);
        } else {
            Logger.logWarnWithTag(TAG, "not FrameLayout.LayoutParams");
        }
        // 同步基类参数
        setScale(mAttachView.getScaleX());
        setAngle(mAttachView.getRotation());
        this.notifyElementLongPressed();
        this.notifyElementClicked();
        mIsTransforming = false;
    }

    /**
     * Marks the element read-only and saves its view state before listeners are told it was
     * removed; both cut and delete end here.
     */
    public void deleteAttachment() {
        Logger.logDebugFormatted(TAG, "deleteAttachment");
        setReadOnly(true);
        saveDragView();
        notifyElementRemoved();
    }

    /**
     * Handles popup actions. Copy and cut convert this element into an entity using the current
     * page context and put it on the shared clipboard together with the page count and page type.
     */
    class NoteOperateCallBackImpl implements NoteOperateCallBack {
        @Override
        public void onCopy() {
            Logger.logDebugFormatted(TAG, "onCopy");
            // When conversion yields no entity, nothing is copied.
            NoteElementUtil.toPageElementEntity(NoteAttachment.this, NoteAttachment.this.getPageContext()).ifPresent(this::copyEntity);
        }
        private void copyEntity(PageElementEntity pageElementEntity){
            EleClipItem eleClipItem = new EleClipItem(pageElementEntity,
                    getPageContext().getPageCount(), getPageContext().getPageType());

            ClipBoardManager.getInstance().copy(eleClipItem, ClipBoardManager.TaskMode.COPY);
        }

        @Override
        public void onSave() {
            Logger.logDebugFormatted(TAG, "onSave");
            pushUndoRedoTask();
            saveDragView();
        }
        @Override
        public void onCut() {
            Logger.logDebugFormatted(TAG, "onCut");
            NoteElementUtil.toPageElementEntity(NoteAttachment.this, NoteAttachment.this.getPageContext()).ifPresent(this::cutEntity);
        }
        private void cutEntity(PageElementEntity pageElementEntity){
            EleClipItem eleClipItem = new EleClipItem(pageElementEntity,
                    getPageContext().getPageCount(), getPageContext().getPageType());

            ClipBoardManager.getInstance().copy(eleClipItem, ClipBoardManager.TaskMode.CUT);

            // Cut is a CUT-mode clipboard copy followed by the same removal as delete. If
            // conversion fails, nothing is copied and the element stays on the page.
            deleteAttachment();
        }

        @Override
        public void onEdit() {
            Logger.logDebugFormatted(TAG, "onEdit");
            openFile();
            // Event 305 is reported even when openFile returned early because of an empty path.
            HiNoteReportManager.getInstance().reportEvent(305);
        }

        @Override
        public void onDelete() {
            Logger.logDebugFormatted(TAG, "onDelete");
            deleteAttachment();
            // Event 304 is reported after removal has been notified.
            HiNoteReportManager.getInstance().reportEvent(304);
        }
    }

    /**
     * Receives edit-focus changes from the view; only gaining focus has an effect.
     */
    class AttachmentOperateRunnable implements NoteAttachmentView.OnCallBackListener {
        @Override
        public void onEditableChanged(boolean isFocus) {
            Logger.logDebugFormatted(TAG, "onFocusChangeListener isFocus:{0}", isFocus);
            if (isFocus) {
                // The z position is the current time in milliseconds, truncated to int.
                setPositionZ((int) System.currentTimeMillis());
                notifyElementFocused();
            }
        }
    }

    /**
     * @param touchAttachmentCallBack 点击回调
     */
    public void setTouchAttachmentCallBack(TouchAttachmentCallBack touchAttachmentCallBack) {
        this.mTouchAttachmentCallBack = touchAttachmentCallBack;
    }

    /**
     * 根据当前视图的位置、旋转和缩放生成快照
     */
    @Override
    public void saveSnapShot() {
        // Replaces the snapshot before the layout check, so a view outside a FrameLayout leaves a
        // default snapshot rather than the previous one. mAttachView is dereferenced here without
        // a null check, so this must run only after the view exists.
        snapShot = new MoveSnapShot();
        if (!(mAttachView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAttachView.getLayoutParams();
        snapShot.setPosX(params.leftMargin);
        snapShot.setPosY(params.topMargin);
        snapShot.setAngle(mAttachView.getRotation());
        snapShot.setScale(mAttachView.getScaleX());
        snapShot.setScaleX(mAttachView.getScaleX());
        snapShot.setScaleY(mAttachView.getScaleY());
        snapShot.setWidth(mAttachView.getWidth());
    }

    @Override
    public void onLassoMove(MotionEvent event) {
        Logger.logDebugFormatted(TAG, "onLassoMove");
        if (mAttachView == null) {
            Logger.logError(TAG, "AttachView not found.");
            return;
        }
        // The view receives the transforming flag, which is true from applyLassoTransform until
        // onRemoved.
        mAttachView.handleLassoMove(event, mIsTransforming);
    }

    @Override
    public void saveDragView() {
        // Base-class save hook; all saving for this element goes through saveAttachment.
        saveAttachment();
    }

    @Override
    public int getPixelHeight() {
        return super.getPixelHeight();
    }

    @Override
    public int getPixelWidth() {
        return super.getPixelWidth();
    }
}
