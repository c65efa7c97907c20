/*
 * Binds one folder entry of the note shelf to its card: it flattens the folder's nested items into
 * a list of notes, sorts them, and fills a FolderGroupView with thumbnails, packing the notes past
 * the grid into one "more" tile of up to four small icons. bindData drives this path, and a string
 * built from the shown notes lets it skip the rebuild when nothing visible changed. Card, title,
 * menu and favorite clicks pass through the AspectJ SingleClickEventAspect before
 * onClick_aroundBody0 hands them to the OnNoteFolderClickListener by layout mode. In grid mode
 * each thumbnail also opens its note or subfolder directly, reading the batch state at click time.
 */
package com.huawei.hinote.noteshelf.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.HomeContext;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.ResourceUtil;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.TwoLineEllipsisView;
import com.huawei.hinote.common.widget.textview.CaudalAddTextView;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.record.RecordForegroundNotificationManager;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationParams;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.listener.OnNoteFolderClickListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.view.BaseItemView;
import com.huawei.hinote.noteshelf.view.FolderGroupView;
import com.huawei.hinote.noteshelf.view.NoteCheckBoxView;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holders are reused across folders, so mNotes and mLastUiCode carry over from the previous bind
 * and are compared or cleared in bindData.
 */
@NotObfuscationPointCut
public class NoteFolderViewHolder extends BaseItemView implements View.OnClickListener {
    private static final String TAG = "NoteFolderView";
    /**
     * Card shadow alpha set from the constructor through shadowFade; adapterPhoneShadow can later
     * replace it with PHONE_SHADOW_ALPHA.
     */
    private static final float SHADOW_ALPHA = 0.5f;
    private static final float PHONE_SHADOW_ALPHA = 0.3f;
    public static final float RADIUS = 16.0f;
    /**
     * Checkbox alpha values used by setCheckBoxEnable; they only dim the box and do not block
     * clicks.
     */
    private static final float VIEW_ENABLE = 1.0f;
    private static final float VIEW_UN_ENABLE = 0.6f;
    private static final int INVALID_INDEX = -1;
    /**
     * Passed to ImageView.setAlpha(int), whose range is 0 to 255, so the small icons in the more
     * tile are fully opaque.
     */
    private static final int ALPHA_FLL = 255;
    /**
     * Join point description built once in ajc$preClinit and passed to every onClick so the aspect
     * knows which method it wraps.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Holds every flattened note of the current bind, not only the shown ones; handleFolder reads
     * its size to pick the more-tile layout, so it must be filled before any addChildItem call.
     */
    private final List<NoteItem> mNotes = new CopyOnWriteArrayList<>();
    private View mCategoryLayout;
    private ConstraintLayout mHomeFolderGridItem;
    private RelativeLayout mHomeFolderListItem;
    private ImageView mIvTop;
    private TextView mTvRemainTime;
    private TwoLineEllipsisView mTvTwoLine;
    private CaudalAddTextView mCaudalAddTextView;
    private RelativeLayout mDisplayInfo;
    private ImageButton mIbMenu;
    private ImageButton mFixFavorite;
    private NoteCheckBoxView mCheckBox;
    private OnNoteFolderClickListener mClickListener;
    private HwImageView mIvEmpty;
    private PresetNotesResourceUtils mPresetNotesResource;
    private FolderGroupView mFolderGroup;
    /**
     * "Grid" selects onClickLogicGrid and per-thumbnail clicks; any other value, null included,
     * uses the list logic.
     */
    private String mLayoutMode;
    private View mShadowLayout;
    /**
     * Id of the last pad preset note opened from here; a later click on the same id makes openNote
     * swap in the note stored under "guideUsageFinalUuid".
     */
    private String mNoteId;
    /**
     * While true, thumbnail clicks bound in bindItemClick do nothing.
     */
    private boolean mIsInBatchState;
    /**
     * Starts empty, and an empty note list also yields "", so binding an empty folder to a fresh
     * holder reports no change and skips the rebuild.
     */
    private String mLastUiCode = "";
    private NoteItem mNoteItem;
    private String mCategoryId;

    static {
        // Runs at class load so ajc$tjp_0 is ready before the first click.
        ajc$preClinit();
    }

    public NoteFolderViewHolder(@NonNull View itemView) {
        super(itemView);
        // Views are looked up and listeners attached once here; bindData only refreshes contents.
        initView();
    }

    private static void ajc$preClinit() {
        // Describes onClick (public, one View argument, void) so the join point passed to the
        // aspect matches the real method.
        Factory factory = new Factory("NoteFolderViewHolder.java", NoteFolderViewHolder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.hinote.noteshelf.viewholder.NoteFolderViewHolder",
                        "android.view.View", "view", "", "void"), 709);
    }

    /**
     * Places the note at position index: with F = getFullingNum(), indices below F - 1 get their
     * own thumbnail view, index F - 1 creates the more tile, and higher indices reuse that tile
     * once the group holds F children. The more tile gets an icon slot from the offset past F - 1;
     * handleFolder may then rearrange its icons.
     */
    private void addChildItem(NoteItem item, int index, Context context) {
        View view = null;

        // Number of full-size thumbnail slots; the last slot of the full grid is kept for the more
        // tile.
        int notesNum = mFolderGroup.getFullingNum() - 1;
        if (index < notesNum) {
            // 小于属于正常图片
            View noteView = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.hinote_layout_note_in_folder_components, null);
            setNoteImage(noteView.findViewById(R.id.iv_note_icon), item);
            ViewUtils.setTextSafely(noteView.findViewById(R.id.tv_note_title), item.getNoteTitle());
            mFolderGroup.addView(noteView);
            // Only grid thumbnails react on their own; in list mode clicks go through the card.
            if ("Grid".equals(mLayoutMode)) {
                bindItemClick(noteView, item, context);
            }
        } else if (index == mFolderGroup.getFullingNum() - 1) {
            // 新建的view是more的图标
            view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.hinote_layout_category_note_more, null);
            mFolderGroup.addView(view);
        } else if (mFolderGroup.getChildCount() == mFolderGroup.getFullingNum()) {
            // 已经新建了more的图标，取最后一个孩子元素
            view = mFolderGroup.getChildAt(mFolderGroup.getChildCount() - 1);
        }

        // Regular thumbnails leave view null and stop here, as does an index past F - 1 when the
        // more tile is not yet in the group.
        if (view == null) {
            return;
        }

        // Offset into the more tile; for example with F = 6, index 5 gives 0 (icon one), index 6
        // gives 1 (icon two), and index 7 or higher gives icon three.
        int position = index - mFolderGroup.getFullingNum() + 1;
        int id = position == 0 ? R.id.iv_note_icon_one
                : position == 1 ? R.id.iv_note_icon_two : R.id.iv_note_icon_three;
        ImageView imageview = view.findViewById(id);
        setNoteImage(imageview, item);
        imageview.setAlpha(ALPHA_FLL);
        // The more tile reports clicks to onClick like the card views.
        view.setOnClickListener(this);

        // Runs after the default slot was filled, so its visibility changes win for the totals it
        // handles.
        handleFolder(index, view, item);
    }

    /**
     * The page category is read when the click happens, not when binding, so the note opens with
     * the page state of that moment.
     */
    private void bindItemClick(View itemView, NoteItem item, Context context) {
        itemView.setOnClickListener(v -> {
            String currentPageType =
                    HomeContext.getHomeContext(context).getPageStateManager().getCurrentCategory();
            // Subfolders open NoteFolderActivity with the title and id as extras; notes go through
            // openNote unless they are infinite notes or blocked by a pending download.
            if (item.isFolder() && !mIsInBatchState) {
                Intent intent = new Intent(context, NoteFolderActivity.class);
                intent.putExtra("note_group_instance", item.getNoteTitle());
                intent.putExtra("note_group", item.getId());
                ActivityUtils.startActivitySafely(context, intent);
                // The fade transition can only be overridden on an Activity; other contexts use
                // the default.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (!mIsInBatchState) {
                //无限笔记
                if (InfiniteNoteUtil.isInfiniteNote(context, item.getNoteEntity())) {
                    return;
                }
                if (NoteBookUtil.isOpenBlockedByDownload(item)) {
                    return;
                }
                openNote(item, context, v, currentPageType);
            }
        });
    }

    /**
     * Empties both the data and the views so copyNoteToImage rebuilds from a blank group.
     */
    private void clearNoteData() {
        mNotes.clear();
        mFolderGroup.removeAllViews();
    }

    /**
     * Adds all notes to mNotes first so handleFolder sees the full count, then lays out at most
     * getMaxNum() of them.
     */
    private void copyNoteToImage(List<NoteItem> notes, Context context) {
        mNotes.addAll(notes);

        // 找到较小的一个值，设置图标，防止越界
        int showNum = Math.min(notes.size(), mFolderGroup.getMaxNum());
        for (int i = 0; i < showNum; i++) {
            NoteItem item = notes.get(i);
            // Notes whose index id fails isNotMinusOne are skipped without shifting the index of
            // later notes.
            if (!NoteBookUtil.isNotMinusOne(item.getIndexId())) {
                continue;
            }
            addChildItem(item, i, context);
        }
    }

    private int expressVisible(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    @NonNull
    private List<NoteItem> getChildren(NoteItem noteItem, Context context) {
        List<NoteItem> notes = new ArrayList<>();
        traverseCollectNoteItems(noteItem, notes);
        if (CollectionUtils.isEmpty(notes)) {
            String currentPageType = HomeContext.getHomeContext(context).getPageStateManager().getCurrentCategory();
            // Uses mNoteItem, which bindData assigns to this same item just before calling here.
            NotebookContainer.getInstance().getItemDataByHomeCategory(context, currentPageType, mNoteItem.getId(), false);
            traverseCollectNoteItems(noteItem, notes);
            if (notes.size() > 0 && !NoteBookUtil.isNotMinusOne(notes.get(0).getIndexId())) {
                notes.remove(0);
            }
        }
        return notes;
    }

    /**
     * Concatenates title, icon, cover flag and modification time of each shown note; notes beyond
     * getMaxNum() and the order of later notes do not count, so changes only there do not trigger
     * a rebuild.
     */
    private String getUiCode(List<NoteItem> notes) {
        if (CollectionUtils.isEmpty(notes)) {
            return "";
        }

        int showNum = Math.min(notes.size(), mFolderGroup.getMaxNum());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < showNum; i++) {
            NoteItem item = notes.get(i);
            sb.append(item.getNoteTitle()).append(item.getNoteIcon())
                    .append(item.getIsContentCover())
                    .append(item.getModifiedTime());
        }
        return sb.toString();
    }

    /**
     * Rearranges the more tile by total count: with exactly F notes, only icon four shows the
     * single overflow note; with F + 1, icons two and four hide and the two overflow notes fill
     * three then one; with more, icon four hides and one to three keep what addChildItem set.
     */
    private void handleFolder(int index, View view, NoteItem item) {
        // Guards against calls before mNotes is filled or with a missing tile or item; nothing
        // changes in that case.
        if (CollectionUtils.isEmpty(mNotes) || view == null || item == null) {
            Logger.logWarnWithTag(TAG, "handleFolder someThing null ");
            return;
        }

        if (mNotes.size() == mFolderGroup.getFullingNum() && index == mFolderGroup.getFullingNum() - 1) {
            // 数据条数刚好等于满格数
            ImageView imageview1 = view.findViewById(R.id.iv_note_icon_one);
            ImageView imageview2 = view.findViewById(R.id.iv_note_icon_two);
            ImageView imageview3 = view.findViewById(R.id.iv_note_icon_three);
            ImageView imageview4 = view.findViewById(R.id.iv_note_icon_four);
            setNoteImage(imageview4, item);
            imageview4.setAlpha(ALPHA_FLL);
            imageview3.setVisibility(View.GONE);
            imageview1.setVisibility(View.GONE);
            imageview2.setVisibility(View.GONE);
        } else if (mNotes.size() == mFolderGroup.getFullingNum() + 1) {
            // 多1条数据
            ImageView imageview2 = view.findViewById(R.id.iv_note_icon_two);
            ImageView imageview4 = view.findViewById(R.id.iv_note_icon_four);
            imageview2.setVisibility(View.GONE);
            imageview4.setVisibility(View.GONE);
            // Example with F = 6 and 7 notes: index 5 lands in icon three and index 6 in icon one,
            // leaving the middle slots empty.
            if (index == mFolderGroup.getFullingNum() - 1) {
                // 填入第三个图标
                ImageView imageview3 = view.findViewById(R.id.iv_note_icon_three);
                setNoteImage(imageview3, item);
                imageview3.setAlpha(ALPHA_FLL);
                imageview3.setVisibility(View.VISIBLE);
            } else if (index == mFolderGroup.getFullingNum()) {
                // 填入第一个图标
                ImageView imageview1 = view.findViewById(R.id.iv_note_icon_one);
                setNoteImage(imageview1, item);
                imageview1.setAlpha(ALPHA_FLL);
                imageview1.setVisibility(View.VISIBLE);
            }
        } else if (mNotes.size() > mFolderGroup.getFullingNum() + 1) {
            // 多条数据
            ImageView imageview4 = view.findViewById(R.id.iv_note_icon_four);
            imageview4.setVisibility(View.GONE);
        }
    }

    /**
     * Every control funnels into onClick so all clicks share the single-click aspect; the favorite
     * button is checked for null because a layout may lack it.
     */
    private void initListener() {
        mCaudalAddTextView.setOnClickListener(this);
        if (mFixFavorite != null) {
            mFixFavorite.setOnClickListener(this);
        }
        mIbMenu.setOnClickListener(this);
        mCategoryLayout.setOnClickListener(this);
    }

    /**
     * Looks up views for both grid and list layouts; whichever is absent in the inflated layout
     * stays null, which is why many public methods check for null.
     */
    private void initView() {
        mHomeFolderGridItem = itemView.findViewById(R.id.home_folder_grid_item);
        mHomeFolderListItem = itemView.findViewById(R.id.home_folder_list_item);
        mShadowLayout = itemView.findViewById(R.id.layout_note_folder_card);
        mDisplayInfo = itemView.findViewById(R.id.note_display_info);
        mIbMenu = itemView.findViewById(R.id.grid_item_menu);
        mTvTwoLine = itemView.findViewById(R.id.tv_two_line);
        mCaudalAddTextView = itemView.findViewById(R.id.grid_item_title);
        mFixFavorite = itemView.findViewById(R.id.fix_favorite);
        mCheckBox = itemView.findViewById(R.id.grid_item_check_box);
        mFolderGroup = itemView.findViewById(R.id.fgv_folder_group);
        mIvEmpty = itemView.findViewById(R.id.iv_folder_empty);
        mTvRemainTime = itemView.findViewById(R.id.grid_item_date);
        mIvTop = itemView.findViewById(R.id.iv_push_top);
        mCategoryLayout = itemView.findViewById(R.id.note_card_item_view);
        initListener();
        shadowFade();
        // Turns off the group's coverage support for folder previews.
        mFolderGroup.setSupportCoverage(false);
    }

    /**
     * Always stores the new code, so the result compares against the previous bind only, whether
     * or not that bind rebuilt views.
     */
    private boolean isUiChange(List<NoteItem> notes) {
        String uiCode = getUiCode(notes);
        boolean isUiChange = !StringUtils.isEqual(uiCode, mLastUiCode);
        mLastUiCode = uiCode;
        return isUiChange;
    }

    /**
     * Checks, in order, whether the note is already open elsewhere, whether it is a preset note to
     * fetch instead, and whether it is a pad preset copy; only then does it build an EditActivity
     * intent and start it through the book animation.
     */
    private void openNote(NoteItem noteItem, Context context, View v, String currentPageType) {
        // When canOperateInContext returns true the note counts as being edited elsewhere, so a
        // toast is shown and nothing opens.
        if (ApplicationStates.getInstance().canOperateInContext(noteItem.getId(), context)) {
            Logger.logInfoFormatted(TAG, "current not is editing");
            ToastUtils.showShortToastOnUi(context, R.string.hinote_double_note_has_open);
            return;
        }
        // Created lazily on the first note opened from this holder and reused afterwards.
        if (null == mPresetNotesResource) {
            mPresetNotesResource = new PresetNotesResourceUtils();
        }

        boolean isFromVerticalView = mPresetNotesResource.isPresetNote(noteItem);
        if (isFromVerticalView) {
            Activity curActivity = context instanceof Activity ? (Activity) context : null;
            mPresetNotesResource.fetchPresetNotesFromOperPlat(curActivity, noteItem);
            return;
        }

        // Reopening the same pad preset note swaps in the id of the note stored under
        // "guideUsageFinalUuid"; if no such note exists the original id stays.
        if (!StringUtils.isEmpty(noteItem.getId()) && noteItem.getId().equals(mNoteId)) {
            NoteMainEntity mainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(
                    SpUtils.getCommonSharedPreferences(context).getString("guideUsageFinalUuid", null));
            if (mainEntity != null) {
                noteItem.setId(mainEntity.getId());
            }
        }
        if (PadPresetNoteHelper.isPresetNoteCopy(noteItem)) {
            return;
        }

        // Opens read-only when the note is hidden or the current page type supports the read-only
        // function.
        boolean readOnlyOpen = NoteDbUtils.isNoteHidden(noteItem)
                || NoteListFunctionHelper.isFunctionSupported(NoteListFunctionHelper.getFunctionsByPageType(currentPageType, true),
                NoteListFunctionEnum.NOTE_FUNC_READ_ONLY);
        boolean isPadPreset = PadPresetNoteHelper.clickPadPresetNote(readOnlyOpen, noteItem);
        if (isPadPreset) {
            mNoteId = noteItem.getId();
        }
        Intent intent = EditActivity.getStartIntent(v.getContext(), noteItem.getId(), readOnlyOpen);
        // 正在录音的笔记，复用已存在的编辑页面
        if (RecordForegroundNotificationManager.getInstance().isRecordId(noteItem.getId())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("source_key", "from_RecordNotification");
        } else {
            if (context instanceof Activity) {
                ActivityStacker.getInstance().finishSameTaskActivities(((Activity) context), EditActivity.class);
            }
        }
        intent.putExtra("padPresetNoteType", isPadPreset);
        intent.putExtra("currentPageType", currentPageType);
        // The intent is handed to BookAnimationManager with the optional animation parameters
        // rather than started here.
        Optional<BookAnimationParams> params = BookAnimationManager.getInstance().createAnimationParams(context, null, v, noteItem, readOnlyOpen);
        BookAnimationManager.getInstance().handleStartBookAnimation(params, context, intent);
    }

    /**
     * Resolves the drawable by resource name, falling back to "base_bg_1" if the name is unknown;
     * an empty lookup clears the image.
     */
    private void setCoverImage(ImageView imageview, String bgName) {
        imageview.setImageDrawable(ViewUtils.getSupportRtlDrawableById(
                ResourceUtil.getDrawableResIdWithFallback(itemView.getContext(), bgName, "base_bg_1")).orElse(null));
    }

    /**
     * Chooses the image in priority order: folder icon, imported document icon, remote-note cover,
     * default background when there is no icon, and otherwise the loaded cover thumbnail.
     */
    private void setNoteImage(ImageView imageView, NoteItem item) {
        if (item.isFolder()) {
            // 文件夹是文件夹图片
            imageView.setImageDrawable(
                    ViewUtils.getSupportRtlDrawableById(R.drawable.folder_icon_bg).orElse(null));
            return;
        }
        // The type-specific placeholders apply only when the note has no icon of its own; with an
        // icon the cover is loaded instead.
        if (NoteDbUtils.isHmwNote(item) && TextUtils.isEmpty(item.getNoteIcon())) {
            imageView.setImageDrawable(
                    ViewUtils.getSupportRtlDrawableById(R.drawable.document_import_hmw).orElse(null));
            return;
        }
        if (NoteDbUtils.isNoteRemote(item) && TextUtils.isEmpty(item.getNoteIcon())) {
            //远程笔记显示封面
            imageView.setImageDrawable(ViewUtils.getSupportRtlDrawableById(R.drawable.guidecover).orElse(null));
            return;
        }
        if (TextUtils.isEmpty(item.getNoteIcon())) {
            // 笔记没有图标时使用默认背景
            setCoverImage(imageView, "base_bg_5");
        } else {
            // 更新笔记的缩略图
            NoteCoverManager.getInstance().loadCover(item, imageView);
        }
    }

    private void shadowFade() {
        if (null != mShadowLayout) {
            mShadowLayout.setAlpha(SHADOW_ALPHA);
        }
    }

    /**
     * Depth-first walk that adds only non-folder items, in child-list order; a folder contributes
     * its descendants, never itself, and an empty folder adds nothing.
     */
    private void traverseCollectNoteItems(NoteItem noteItem, List<NoteItem> notes) {
        if (!noteItem.isFolder()) {
            notes.add(noteItem);
            return;
        }
        List<NoteItem> sonNotes = noteItem.getChildList();
        for (NoteItem sonNote: sonNotes) {
            traverseCollectNoteItems(sonNote, notes);
        }
    }

    /**
     * Shows the empty-folder icon only when the group has no child views, which also happens when
     * every note was skipped in copyNoteToImage.
     */
    private void updateNoteCount() {
        mIvEmpty.setVisibility(mFolderGroup.getChildCount() > 0 ? View.GONE : View.VISIBLE);
        if (mNoteItem == null) {
            Logger.logDebugFormatted(TAG, "updateNoteCount error, mNoteItem is null");
        }
    }

    /**
     * Replaces the 0.5 alpha set at construction with 0.3 for the phone layout.
     */
    public void adapterPhoneShadow() {
        if (null != mShadowLayout) {
            mShadowLayout.setAlpha(PHONE_SHADOW_ALPHA);
        }
    }

    /**
     * Sets mNoteItem before the null check so getNoteItem reflects the latest bind, even a null
     * one; sorting happens before the change check because the UI code depends on which notes come
     * first.
     */
    public void bindData(NoteItem noteItem, Context context) {
        mNoteItem = noteItem;
        if (noteItem == null) {
            Logger.logWarnWithTag(TAG, "noteItem is null");
            return;
        }

        List<NoteItem> notes = getChildren(noteItem, context);
        NoteBookUtil.sortNotes(notes, context);
        if (isUiChange(notes)) {
            clearNoteData();
            copyNoteToImage(notes, context);
        }
        // Runs even when the rebuild was skipped, so the empty icon and title are refreshed on
        // every bind.
        updateNoteCount();
        mCaudalAddTextView.setTitle(noteItem.getNoteTitle());
    }

    public void checkBox(boolean checked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
    }

    public void fixTopView(boolean isTop) {
        if (mIvTop != null) {
            mIvTop.setVisibility(expressVisible(isTop));
        }
    }

    public Optional<CaudalAddTextView> getCaudalAddTextView() {
        return Optional.ofNullable(mCaudalAddTextView);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    /**
     * Returns 0 when the view is absent or not yet laid out.
     */
    public int getDisplayInfo() {
        if (null != mDisplayInfo) {
            return mDisplayInfo.getHeight();
        }
        return 0;
    }

    public ImageButton getFixFavorite() {
        return mFixFavorite;
    }

    public int getFolderBgHeight() {
        if (null != mCategoryLayout) {
            return mCategoryLayout.getHeight();
        }
        return 0;
    }

    public ConstraintLayout getHomeFolderGridItem() {
        return mHomeFolderGridItem;
    }

    public RelativeLayout getHomeFolderListItem() {
        return mHomeFolderListItem;
    }

    public NoteItem getNoteItem() {
        return mNoteItem;
    }

    public Optional<TextView> getTvRemainTime() {
        return Optional.ofNullable(mTvRemainTime);
    }

    public Optional<TwoLineEllipsisView> getTvTwoLineView() {
        return Optional.ofNullable(mTvTwoLine);
    }

    public CaudalAddTextView getmCaudalAddTextView() {
        return mCaudalAddTextView;
    }

    public RelativeLayout getmDisplayInfo() {
        return mDisplayInfo;
    }

    public FolderGroupView getmFolderGroup() {
        return mFolderGroup;
    }

    public HwImageView getmIvEmpty() {
        return mIvEmpty;
    }

    public boolean isChecked() {
        return null != mCheckBox && mCheckBox.isChecked();
    }

    // 点击事件经由 SingleClickEventAspect 处理后再执行 onClick_aroundBody0
    @RepeatClickEvent
    @Override
    public void onClick(View view) {
        // Packs holder, view and join point in the order OnClickClosure unpacks them; the aspect
        // decides whether the closure runs, which filters repeated clicks.
        try {
            Object[] args = {this, view, Factory.makeJP(ajc$tjp_0, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect threw, checked exceptions included, without wrapping
            // it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Ignores the click when no listener is set, the view is null or the card is not clickable.
     */
    static final void onClick_aroundBody0(NoteFolderViewHolder holder, View view, JoinPoint joinPoint) {
        if (null == holder.mClickListener || null == view || !holder.itemView.isClickable()) {
            Logger.logWarnWithTag(TAG, "mClickListener is null or isClickable is false.");
            return;
        }

        int resId = view.getId();
        // A visible checkbox means selection mode, so any click on the card toggles the checkbox
        // instead of opening menus.
        if (null != holder.mCheckBox && holder.mCheckBox.getVisibility() == View.VISIBLE) {
            holder.mCheckBox.performClick();
            return;
        }
        if ("Grid".equals(holder.mLayoutMode)) {
            holder.onClickLogicGrid(resId, view);
        } else {
            holder.onClickLogicList(resId, view);
        }
    }

    /**
     * In grid mode the title also opens the menu, and only while the menu button is visible; the
     * button, not the clicked view, is passed as the anchor.
     */
    public void onClickLogicGrid(int resId, View view) {
        if (resId == R.id.grid_item_menu || resId == R.id.grid_item_title) {
            if (null != mIbMenu && mIbMenu.getVisibility() == View.VISIBLE) {
                View menu = itemView.findViewById(R.id.grid_item_menu);
                mClickListener.onFolderClick(menu);
            }
        } else if (resId == R.id.note_card_item_view || resId == R.id.folder_note_more) {
            // Card and more-tile clicks are reported through onFolderLongClick.
            mClickListener.onFolderLongClick(view);
        } else {
            Logger.logDebugFormatted(TAG, "other id");
        }
    }

    /**
     * Unlike the grid logic, the title does not open the menu here; only the menu button does.
     */
    public void onClickLogicList(int resId, View view) {
        if (resId == R.id.grid_item_menu) {
            if (null != mIbMenu && mIbMenu.getVisibility() == View.VISIBLE) {
                View menu = itemView.findViewById(R.id.grid_item_menu);
                mClickListener.onFolderClick(menu);
            }
        } else if (resId == R.id.note_card_item_view || resId == R.id.folder_note_more) {
            mClickListener.onFolderLongClick(view);
        } else {
            Logger.logDebugFormatted(TAG, "other id");
        }
    }

    public void performClickCheckBox() {
        if (null != mCheckBox && mCheckBox.getVisibility() == View.VISIBLE) {
            mCheckBox.performClick();
        }
    }

    /**
     * After this, title clicks no longer reach onClick at all.
     */
    public void removeCaudalAddTextViewListener() {
        mCaudalAddTextView.setOnClickListener(null);
        mCaudalAddTextView.setClickable(false);
    }

    /**
     * Shows the favorite mark on the title and swaps the favorite button between collected and
     * uncollected icons.
     */
    public void selectFavorite(boolean isSelectFavorite) {
        mCaudalAddTextView.setCaudalStartVisibility(isSelectFavorite);
        if (mFixFavorite != null) {
            int iconRes = isSelectFavorite ? R.drawable.hinote_collected_list : R.drawable.hinote_collect_list;
            mFixFavorite.setBackgroundResource(iconRes);
        }
    }

    public void setCategoryId(String noteCategoryId) {
        mCategoryId = noteCategoryId;
    }

    public void setCheckBoxEnable(boolean enable) {
        if (mCheckBox != null) {
            float alpha = enable ? VIEW_ENABLE : VIEW_UN_ENABLE;
            mCheckBox.setAlpha(alpha);
        }
    }

    public void setCheckBoxVisibility(boolean visibility) {
        if (mCheckBox != null) {
            mCheckBox.setVisibility(expressVisible(visibility));
        }
    }

    public void setClickListener(OnNoteFolderClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setIsInBatchState(boolean isInBatchState) {
        mIsInBatchState = isInBatchState;
    }

    public void setLayoutMode(String layoutMode) {
        mLayoutMode = layoutMode;
    }

    public void setMoreMenuVisibility(boolean visibility) {
        if (mIbMenu != null) {
            mIbMenu.setVisibility(expressVisible(visibility));
        }
    }

    /**
     * A null time means now; the relative text is computed on a background executor and posted to
     * the hosting activity's UI thread, and if no activity is found the text is left unchanged.
     */
    public void updateNoteTime(Long noteTime) {
        if (null == mTvRemainTime) {
            return;
        }
        CommonThreadPoolManager.EXECUTOR.execute(() -> {
            long finalNoteTime;
            if (noteTime == null) {
                finalNoteTime = System.currentTimeMillis();
            } else {
                finalNoteTime = noteTime;
            }
            String dateTimeString =
                    NotePadDateUtils.getRelativeTime(itemView.getContext(), finalNoteTime);
            ActivityUtils.findActivity(itemView.getContext()).ifPresent(activity ->
                    activity.runOnUiThread(() -> ViewUtils.setTextSafely(mTvRemainTime, dateTimeString)));
        });
    }

    /**
     * The remaining days serve as both the plural quantity and the format argument, so for 3 days
     * the "3" form and text are used.
     */
    public void updateRemainTime(long startTime) {
        if (mTvRemainTime != null) {
            ViewUtils.setTextSafely(mTvRemainTime,
                    itemView.getResources().getQuantityString(R.plurals.hinote_deleted_remaining_time,
                            DeleteUtil.getRemainDays(startTime), DeleteUtil.getRemainDays(startTime)));
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable escapes without a
     * throws clause; the return type lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure the aspect runs to continue into the real click handling.
     */
    public static class OnClickClosure extends AroundClosure {
        public OnClickClosure(Object[] args) {
            super(args);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] args) {
            // Indices match the args array built in onClick: holder, view, join point.
            Object[] state = this.state;
            NoteFolderViewHolder.onClick_aroundBody0((NoteFolderViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
