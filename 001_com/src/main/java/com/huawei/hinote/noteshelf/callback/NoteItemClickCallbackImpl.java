/*
 * Routes note-shelf taps, long presses, checkbox changes and item menu clicks to editor launches,
 * folder screens, batch selection and menu processors. A note tap goes through onItemContentClick,
 * which wraps the work in a closure so SingleClickEventAspect can drop repeated taps before
 * onItemContentClickBody runs. That body asks getStartIntent for an editor intent, then either
 * creates a note or opens the note with the book animation. Each menu click builds a fresh
 * processor and installs it on one shared MenuClickDirector, which dismissPopupMenu later
 * finishes. Menu processors report finished actions through mClickMenuListener, which refreshes
 * the fragment's note count.
 */
package com.huawei.hinote.noteshelf.callback;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.record.RecordForegroundNotificationManager;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.hmwnoteshelf.callback.OnBatchManagementPairs;
import com.huawei.hinote.hmwnoteshelf.fragment.NotesContentFragment;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationParams;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.director.MenuClickDirector;
import com.huawei.hinote.noteshelf.helper.BatchManageStateHelper;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.processor.FolderClickMenuProcessor;
import com.huawei.hinote.noteshelf.processor.HmwFolderClickMenuProcessor;
import com.huawei.hinote.noteshelf.processor.HmwNoteClickMenuProcessor;
import com.huawei.hinote.noteshelf.processor.NoteClickMenuProcessor;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;

import java.util.List;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * NoteItemClickCallback的具体实现
 *
 */
@NotObfuscationPointCut
public class NoteItemClickCallbackImpl implements NoteItemClickCallback
        , ItemMenuClickCallback, CreateNoteCallback, DoubleTapCallback {
    private static final String TAG = "NoteItemClickCallbackImpl";

    private final NoteShelfFragmentProxy mFragment;
    /**
     * Given to every menu processor this class creates, and the only receiver of activity results.
     */
    private LockNoteAuthHelper mLockNoteAuthHelper;
    private final BatchManageStateHelper mBatchManageStateHelper;
    /**
     * Shared by all four menu-click paths; it holds only the processor installed by the most
     * recent menu click.
     */
    private MenuClickDirector mMenuClickDirector = new MenuClickDirector();
    /**
     * Passed to each menu processor; when a menu action is done it calls onNoteItemNumberChanged,
     * so the shelf redraws its note count.
     */
    private ClickMenuListener mClickMenuListener = () -> onNoteItemNumberChanged();

    /**
     * Created on the first intent request and then reused for every later click.
     */
    private PresetNotesResourceUtils mPresetNotesResource;

    public NoteItemClickCallbackImpl(@NonNull final NoteShelfFragmentProxy fragment,
                                     @NonNull final LockNoteAuthHelper lockNoteAuthHelper,
                                     @NonNull final BatchManageStateHelper batchManageStateHelper) {
        this.mFragment = fragment;
        this.mLockNoteAuthHelper = lockNoteAuthHelper;
        this.mBatchManageStateHelper = batchManageStateHelper;
    }

    /**
     * Only acts for folders when ScreenUtils.isEInkMode() holds; in that case the folder opens in
     * HmwFolderActivity keyed by its title and id.
     */
    private void dealInkListViewFolderClick(final NoteItem item) {
        //电子墨水屏
        if (item.isFolder() && ScreenUtils.isEInkMode()) {
            // The folder title goes in under "note_group_instance" and its id under "note_group",
            // and HmwFolderActivity reads both.
            Intent intent = new Intent(mFragment.getActivity(), HmwFolderActivity.class);
            intent.putExtra("note_group_instance", item.getNoteTitle());
            intent.putExtra("note_group", item.getId());
            ActivityUtils.startActivitySafely(mFragment.getActivity(), intent);
        }
    }

    /**
     * Builds the EditActivity intent for the item id and read-only flag, then adds the page type
     * and pad preset flag that the editor reads.
     */
    @NonNull
    private Intent getIntent(NoteItem item, String currentCategory, boolean isReadOnly,
                             boolean isPadPresetNoteType) {
        Intent intent = EditActivity.getStartIntent(mFragment.getActivity(),
            item.getId(), isReadOnly);
        // A note with a live recording notification brings its editor forward, marked with the
        // notification as source; otherwise other EditActivity instances in this task are finished
        // first.
        if (RecordForegroundNotificationManager.getInstance().isRecordId(item.getId())) {
            // 该笔记存在录音前台通知时，按录音通知来源打开
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("source_key", "from_RecordNotification");
        } else {
            ActivityStacker.getInstance().finishSameTaskActivities(mFragment.getActivity(), EditActivity.class);
        }
        intent.putExtra("currentPageType", currentCategory);
        intent.putExtra("padPresetNoteType", isPadPresetNoteType);
        return intent;
    }

    /**
     * Returns null whenever the note must not open now, so every caller checks for null before
     * starting anything. The tests run in order: busy note, preset note (which starts a fetch
     * instead), pad preset copy, infinite note, then pending download.
     */
    @Nullable
    private Intent getStartIntent(NoteItem item, boolean hmwReadOnly, String currentCategory) {
        if (NoteBookUtil.isNoteBusy(mFragment.getActivity(), item)) {
            Logger.logInfoFormatted(TAG, "current not is editing");
            return null;
        }
        if (mPresetNotesResource == null) {
            mPresetNotesResource = new PresetNotesResourceUtils();
        }
        if (mPresetNotesResource.isPresetNote(item)) {
            mPresetNotesResource.fetchPresetNotesFromOperPlat(mFragment.getActivity(), item);
            return null;
        }
        if (PadPresetNoteHelper.isPresetNoteCopy(item)) {
            return null;
        }
        // A note in the recycle bin always opens read-only: hmwReadOnly false with the item in the
        // bin still gives true.
        boolean isReadOnly = NoteDbUtils.isInRecycleBin(item) || hmwReadOnly;
        Logger.logInfoFormatted(TAG, "NOTE_BOOK::note book onclick, isReadOnly = {0}", isReadOnly);
        boolean isPadPresetNoteType = PadPresetNoteHelper.clickPadPresetNote(isReadOnly, item);
        if (InfiniteNoteUtil.isInfiniteNote(mFragment.getActivity(), item.getNoteEntity())) {
            return null;
        }
        // Checked before the intent is built, since building it finishes the open editor.
        if (NoteBookUtil.isOpenBlockedByDownload(item)) {
            return null;
        }
        return getIntent(item, currentCategory, isReadOnly, isPadPresetNoteType);
    }

    /**
     * Only reached with a non-null intent from getStartIntent.
     */
    private void onNoteClick(final NoteItem item,
                             final Optional<BookAnimationParams> bookAnimationParams, Intent intent) {
        Logger.logInfoFormatted(TAG, "onNoteClick {0}", item.getId());
        // 墨水屏单击，进入笔记本内容。忽略点击事件
        dealInkListViewFolderClick(item);
        // Folders stop here; in E-Ink mode the call above has already opened them, and otherwise
        // nothing opens.
        if (item.isFolder()) {
            Logger.logError(TAG, "no note data");
            return;
        }
        HomeBigDataUtil.reportNoteBookAction0();
        // The animation manager starts the intent and plays the book animation when params are
        // present.
        BookAnimationManager.getInstance().handleStartBookAnimation(bookAnimationParams, mFragment.getActivity(), intent);
    }

    /**
     * Finishes whichever processor the last menu click installed on the shared director.
     */
    public void dismissPopupMenu() {
        this.mMenuClickDirector.dispatchFinish();
    }

    @Override
    public boolean isSupportDoubleTap(final int position, final NoteItem noteItem) {
        // E-Ink平板采用一次点击的模式
        if (ScreenUtils.isEInkMode()) {
            return false;
        }
        // Only position 0 supports double tap, and only when its index id is -1,
        // which is the same test onDoubleTap uses to quick-create.
        return position == 0 && !NoteBookUtil.isNotMinusOne(noteItem.getIndexId());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Drops results that arrive once the host activity is gone or finishing, since the lock
        // helper is given that activity.
        if (mFragment == null || mFragment.getActivity() == null ||
            mFragment.getActivity().isFinishing()) {
            Logger.logWarnWithTag(TAG, "onActivityResult current status is invalid");
            return;
        }
        mLockNoteAuthHelper.onActivityResult(mFragment.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onCategoryMenuClick(final View itemView, final NoteItem parentMenuItem,
                                    final List<String> parentCategory) {
        Logger.logInfoFormatted(TAG, "MENU_CLICK::onCategoryMenuClick");
        // Each menu click builds a new processor and sets it on the director before dispatch,
        // replacing the one the previous click left there.
        FolderClickMenuProcessor folderClickMenuProcessor = new FolderClickMenuProcessor(mFragment,
            mLockNoteAuthHelper, mClickMenuListener);
        mMenuClickDirector.setClickMenuProcessor(folderClickMenuProcessor);
        mMenuClickDirector.dispatchMenuClick(itemView, parentMenuItem, parentCategory);
    }

    @Override
    public void onDoubleTap(final View categoryView, final int position, final NoteItem noteItem) {
        // A null item is ignored, and any item whose index id passes isNotMinusOne does nothing on
        // double tap.
        if (noteItem == null) return;
        // 点击的是新建项时，实现双击新建功能
        if (!NoteBookUtil.isNotMinusOne(noteItem.getIndexId())) {
            onQuickCreate();
        }
    }

    @Override
    public void onHmwCategoryMenuClick(final View itemView, final NoteItem parentMenuItem,
                                       final List<String> parentCategory) {
        Logger.logInfoFormatted(TAG, "MENU_CLICK::onHmwCategoryMenuClick");
        // Unlike NoteClickMenuProcessor, the HMW processors are not given this callback, only the
        // fragment, lock helper and listener.
        HmwFolderClickMenuProcessor hmwFolderClickMenuProcessor =
            new HmwFolderClickMenuProcessor(mFragment,
            mLockNoteAuthHelper, mClickMenuListener);
        mMenuClickDirector.setClickMenuProcessor(hmwFolderClickMenuProcessor);
        mMenuClickDirector.dispatchMenuClick(itemView, parentMenuItem, parentCategory);
    }


    @Override
    public void onHmwNoteMenuClick(final View itemView, final NoteItem parentMenuItem,
                                   final List<String> parentCategory) {
        Logger.logInfoFormatted(TAG, "MENU_CLICK::onHmwNoteMenuClick");
        HmwNoteClickMenuProcessor hmwNoteClickMenuProcessor =
            new HmwNoteClickMenuProcessor(mFragment, mLockNoteAuthHelper,
             mClickMenuListener);

        mMenuClickDirector.setClickMenuProcessor(hmwNoteClickMenuProcessor);
        mMenuClickDirector.dispatchMenuClick(itemView, parentMenuItem, parentCategory);
    }


    /**
     * The timeInterval of 500 in the annotation is what SingleClickEventAspect uses to decide that
     * a tap is a repeat.
     */
    @Override
    @RepeatClickEvent(timeInterval = 500)
    public void onItemContentClick(View itemView, final NoteItem item, final boolean readOnly,
                                   String currentCategory) {
        // 交由SingleClickEventAspect过滤重复点击后再执行点击逻辑
        try {
            // The join point records this call with its arguments, the boolean boxed; the closure
            // repeats the same values plus the join point, in the order
            // ItemContentClickClosure.run unpacks them.
            JoinPoint joinPoint = Factory.makeJP(contentClickJoinPoint, this, this,
                    new Object[]{itemView, item, Conversions.booleanObject(readOnly), currentCategory});
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new ItemContentClickClosure(new Object[]{this,
                    itemView, item, Conversions.booleanObject(readOnly), currentCategory, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes any Throwable from the aspect or the body to the caller as is, checked or
            // not, without wrapping it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onItemContentLongClick(final View view, final NoteItem noteItem) {
        // Acts only when the proxy is a NotesContentFragment whose activity implements
        // OnBatchManagementPairs; for any other fragment a long press does nothing.
        Optional.ofNullable(mFragment)
                .filter(fragment -> fragment instanceof NotesContentFragment)
                .map(NotesContentFragment.class::cast)
                .filter(notesContentFragment -> notesContentFragment.getActivity()
                        instanceof OnBatchManagementPairs)
                .map(notesContentFragment -> (OnBatchManagementPairs)
                        notesContentFragment.getActivity())
                .ifPresent(batchManagementPairs -> {
                    // Management is exited first, then the pressed note is marked checked.
                    batchManagementPairs.exitManagement();
                    batchManagementPairs.setNoteChecked(noteItem, true);
                });
    }

    public void onItemOpenInWindowMenuClicked(NoteItem currentNoteItem) {
        // A note that canOperateNote rejects opens read-only; the category comes from
        // NotebookContainer's current category, not from a caller.
        boolean isPadFreeState = NoteBookUtil.canOperateNote(currentNoteItem);
        Intent intent = getStartIntent(currentNoteItem, !isPadFreeState,
                NotebookContainer.getInstance().getCurrentCategoryId());
        if (intent != null) {
            // Only this path adds the new-window flag; when getStartIntent returns null, nothing
            // is started.
            intent.putExtra("isOpenNewWindow", true);
            ActivityUtils.startActivityForMultiWindow(mFragment.getActivity(), intent);
        }
    }

    @Override
    public void onNoteItemCheckBoxClick(final NoteItem item, final boolean checked) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "onNoteItemCheckBoxClick, item is null");
            return;
        }
        // Selection lives in the batch helper; the fragment then redraws its batch menu and items
        // from that state.
        mBatchManageStateHelper.setItemSelected(item, checked);
        mFragment.updateBatchMenuAndItem();
    }

    public void onNoteItemNumberChanged() {
        mFragment.updateUiNoteCount();
    }

    @Override
    public void onNoteMenuClick(final View itemView, final NoteItem parentMenuItem,
                                final List<String> parentCategory) {
        Logger.logInfoFormatted(TAG, "MENU_CLICK::onNoteItemMenuClick");
        NoteClickMenuProcessor noteClickMenuProcessor = new NoteClickMenuProcessor(this,
            mFragment, mLockNoteAuthHelper, mClickMenuListener);
        mMenuClickDirector.setClickMenuProcessor(noteClickMenuProcessor);
        mMenuClickDirector.dispatchMenuClick(itemView, parentMenuItem, parentCategory);
    }

    @Override
    public void onQuickCreate() {
        // Both create paths forward to the fragment; Optional.of throws on null, which the
        // constructor's @NonNull parameter rules out.
        Optional.of(mFragment).ifPresent(fragment -> fragment.onQuickCreate());
    }

    @Override
    public void onSingleTap(final View categoryView, final int position, final NoteItem noteItem) {
        // A single tap always goes to standard creation, whatever the position or item.
        onStandardCreate(categoryView);
    }

    @Override
    public void onStandardCreate(final View categoryView) {
        Optional.of(mFragment).ifPresent(fragment -> fragment.onStandardCreate(categoryView));
    }

    /**
     * onItemContentClick连接点的静态信息
     */
    private static JoinPoint.StaticPart contentClickJoinPoint;


    static {
        // Runs at class load, so contentClickJoinPoint exists before any onItemContentClick passes
        // it to makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NoteItemClickCallbackImpl.java", NoteItemClickCallbackImpl.class);
        // Describes onItemContentClick's name, owner class, four parameter types and names, and
        // void return, so the join point handed to the aspect reports that method.
        contentClickJoinPoint = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "onItemContentClick",
                "com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl",
                "android.view.View:com.huawei.hinote.data.entity.NoteItem:boolean:java.lang.String",
                "itemView:item:isReadOnly:currentCategory", "", "void"), 101);
    }

    /**
     * Runs only if the aspect lets the click through; even the create entry needs a non-null start
     * intent before standard creation happens.
     */
    static final void onItemContentClickBody(NoteItemClickCallbackImpl noteItemClickCallback,
                                             View itemView, final NoteItem item, final boolean readOnly,
                                             String currentCategory, JoinPoint joinPoint) {
        Logger.logInfoFormatted(TAG, "onItemContentClick");
        Intent intent = noteItemClickCallback.getStartIntent(item, readOnly, currentCategory);
        if (intent == null) {
            Logger.logWarnWithTag(TAG, "startIntent is null");
            return;
        }
        // 判断点击的是新建还是默认笔记
        if (!NoteBookUtil.isNotMinusOne(item.getIndexId())) {
            noteItemClickCallback.onStandardCreate(itemView);
        } else {
            // The animation starts from the item's cover_image view inside the tapped item view;
            // the fourth argument is passed as null.
            Optional<BookAnimationParams> bookAnimationParams =
                BookAnimationManager.getInstance().createAnimationParams(noteItemClickCallback.mFragment.getActivity(),
                    itemView.findViewById(R.id.cover_image), null, item, readOnly);
            noteItemClickCallback.onNoteClick(item, bookAnimationParams, intent);
        }
    }

    /**
     * Declaring T as the thrown type lets a checked Throwable leave undeclared; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 首页笔记本Item菜单操作完成的监听
     */
    public interface ClickMenuListener {
        /**
         * 更新界面
         */
        void onMenuActionDone();
    }
}
