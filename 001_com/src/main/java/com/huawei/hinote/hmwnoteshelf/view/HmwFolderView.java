/*
 * Renders one folder card in the note shelf grid: a title with a trailing note count, optional
 * pinned, checkbox and menu controls, and a preview group of child-note thumbnails. bindData
 * clears the old preview and sorts the children. It then fills the FolderGroupView with up to
 * getFullingNum()+1 slots through copyNoteToImage, which picks the note for each slot and fades
 * the overflow slot, and finally refreshes the empty image and the count. setCategoryId must come
 * before bindData because the count is looked up by that id. Taps on the title, menu, group and
 * background pass through SingleClickEventAspect before onClick_aroundBody0 routes them to the
 * OnNoteFolderClickListener.
 */
package com.huawei.hinote.hmwnoteshelf.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.widget.TwoLineEllipsisView;
import com.huawei.hinote.common.widget.textview.CaudalAddTextView;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.listener.OnNoteFolderClickListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.view.FolderGroupView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 文件夹类
 *
 */
@NotObfuscationPointCut
public class HmwFolderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Corner radius in dp for preview thumbnails; it is converted to pixels for the folder icon
     * and passed as is to NoteBookUtil for note thumbnails.
     */
    public static final float RADIUS = 8f;

    private static final String TAG = "NoteFolderView";

    private static final String FOLDER_ICON = "folder_icon";

    private static final String TYPE_DRAWABLE = "drawable";

    /**
     * Alpha given to the fading preview slot through ImageView.setAlpha(int), which is 102 out of
     * 255.
     */
    private static final int ALPHA_TRANCE_NOTE = 0X66;

    private static final int INVALID_INDEX = -1;

    /**
     * Static join point describing onClick; it is created once in ajc$preClinit and reused for
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * note list
     */
    private final List<NoteItem> mNotes = new CopyOnWriteArrayList<>();

    /**
     * note folder click listener
     */
    private OnNoteFolderClickListener mClickListener;

    /**
     * empty folder image
     */
    private HwImageView mIvEmpty;

    /**
     * time
     */
    private TextView mTvRemainTime;

    /**
     * TwoLineEllipsisView
     */
    private TwoLineEllipsisView mTvTwoLine;

    /**
     * grid item view
     */
    private FolderGroupView mFolderGroup;

    /**
     * folder menu
     */
    private ImageButton mIbMenu;

    /**
     * checkbox
     */
    private HwCheckBox mCheckBox;

    /**
     * pinned to top icon
     */
    private ImageView mIvTop;

    /**
     * height of the display info area
     */
    private int mDisplayHeight;

    private View mFolderBg;

    /**
     * Category whose notes updateNoteCount counts recursively; if it is not set before bindData,
     * the count uses the previous or null id.
     */
    private String mCategoryId;

    private CaudalAddTextView mCaudalAddTextView;

    static {
        // Runs once when the class loads, so the join point exists before any onClick call.
        ajc$preClinit();
    }

    public HmwFolderView(Context context) {
        this(context, null);
    }

    public HmwFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HmwFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HmwFolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private static void ajc$preClinit() {
        // Builds the method signature that SingleClickEventAspect receives for onClick through the
        // join point.
        Factory factory = new Factory("HmwFolderView.java", HmwFolderView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.hinote.hmwnoteshelf.view.HmwFolderView",
                        "android.view.View", "view", "", "void"), 476);
    }

    /**
     * set checkbox visibility
     *
     * @param checkboxVisible boolean
     */
    public void setCheckBoxVisibility(boolean checkboxVisible) {
        if (mCheckBox != null) {
            // Hidden means GONE here, so the checkbox frees its layout space.
            mCheckBox.setVisibility(expressVisible(checkboxVisible));
        }
    }

    public void setMoreMenuVisibility(boolean visible) {
        if (mIbMenu != null) {
            mIbMenu.setVisibility(expressVisible(visible));
        }
    }

    /**
     * set menu btn visibility
     *
     * @param visibility boolean
     */
    public void setMenuBtnVisibility(boolean visibility) {
        if (mIbMenu != null) {
            // Unlike setMoreMenuVisibility, this hides with INVISIBLE, so the button keeps its
            // layout space.
            mIbMenu.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public Optional<CaudalAddTextView> getCaudalAddTextView() {
        return Optional.ofNullable(mCaudalAddTextView);
    }

    public Optional<NoteListTextView> getTvFolderName() {
        // Unlike the other getters, this reads mCaudalAddTextView directly; the Optional covers
        // only the inner source text view.
        return Optional.ofNullable(mCaudalAddTextView.getSourceTextView());
    }

    public Optional<TextView> getTvRemainTime() {
        return Optional.ofNullable(mTvRemainTime);
    }

    public Optional<TwoLineEllipsisView> getTvTwoLineView() {
        return Optional.ofNullable(mTvTwoLine);
    }

    public boolean isCheckBoxVisibility() {
        return mCheckBox != null && mCheckBox.getVisibility() == VISIBLE;
    }

    public boolean isChecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    public void selectFavorite(boolean favorite) {
        mCaudalAddTextView.tintFavorite();
        mCaudalAddTextView.setCaudalStartVisibility(favorite);
    }

    public void setFixTop(boolean isFixTop) {
        if (isFixTop) {
            mIvTop.setVisibility(View.VISIBLE);
        } else {
            mIvTop.setVisibility(View.GONE);
        }
    }

    public void setClickListener(OnNoteFolderClickListener listener) {
        mClickListener = listener;
    }

    /**
     * bind data for views
     *
     * @param note NoteItem
     */
    public void bindData(NoteItem note) {
        if (note == null) {
            Logger.logWarnFormatted(TAG, "noteItem is null");
            return;
        }
        // The note list and preview views are cleared first so that rebinding a reused view does
        // not stack old previews.
        clearNoteData();
        List<NoteItem> childList = note.getChildList();
        // An empty or null child list skips preview building but still refreshes the empty image
        // and the count.
        if (childList != null && childList.size() != 0) {
            // Sorted before slot selection, so getNoteItem picks children by their sorted
            // positions.
            NoteBookUtil.sortNotes(childList, getContext());
            copyNoteToImage(childList);
        } else {
            updateNoteCount();
        }
        mCaudalAddTextView.setTitle(note.getNoteTitle());
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * 设置分组文件夹中点击项的可点击性
     *
     * @param enabled 是否可点击
     */
    public void setKidsClickEnable(boolean enabled) {
        ViewUtils.setViewEnabled(mFolderGroup, enabled);
        ViewUtils.setViewEnabled(mFolderBg, enabled);
    }

    /**
     * update note time in files
     *
     * @param updateTime notes update time
     */
    public void updateNoteTime(Long updateTime) {
        if (mTvRemainTime != null) {
            // A null time falls back to the current moment, so the label shows the relative time
            // for now.
            long now = updateTime == null ? System.currentTimeMillis() : updateTime;
            String timeValue = NotePadDateUtils.getRelativeTime(getContext(), now);
            mTvRemainTime.setText(timeValue);
        }
    }

    /**
     * update remain days in bin
     *
     * @param deleteTime delete time
     */
    public void updateRemainTime(long deleteTime) {
        if (mTvRemainTime != null) {
            // The remaining days are computed twice: once to pick the plural form and once as the
            // format argument.
            mTvRemainTime.setText(getContext().getResources()
                    .getQuantityString(R.plurals.hinote_deleted_remaining_time, DeleteUtil.getRemainDays(deleteTime),
                            DeleteUtil.getRemainDays(deleteTime)));
        }
    }

    /**
     * set checkbox checked
     *
     * @param checked boolean
     */
    public void checkBox(boolean checked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hinote_layout_hmw_folder_components, this, true);
        RelativeLayout displayInfoLayout = findViewById(R.id.note_display_info);
        mIbMenu = findViewById(R.id.ib_folder_menu);
        mTvTwoLine = findViewById(R.id.tv_two_line);
        mCaudalAddTextView = findViewById(R.id.caudal_add_text);
        mCheckBox = findViewById(R.id.grid_item_check_box);
        mFolderGroup = findViewById(R.id.fgv_folder_group);
        mIvEmpty = findViewById(R.id.iv_folder_empty);
        mTvRemainTime = findViewById(R.id.tv_folder_remain_time);
        mIvTop = findViewById(R.id.iv_push_top);
        mFolderBg = findViewById(R.id.fl_folder_bg);

        initListener();
        // initView runs only from the constructor, so this branch runs on every construction.
        // measure(0, 0) passes UNSPECIFIED specs to get the natural height, and the background's
        // top margin is then added to it.
        if (mDisplayHeight == 0) {
            // The first time the view is initialized, the height of displayed
            // information needs to be obtained.
            displayInfoLayout.measure(0, 0);
            mDisplayHeight = displayInfoLayout.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = mFolderBg.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                mDisplayHeight += ((MarginLayoutParams) layoutParams).topMargin;
            }
        }
    }

    private void initListener() {
        // All four targets share this listener; onClick_aroundBody0 tells them apart by view id.
        mCaudalAddTextView.setOnClickListener(this);
        mIbMenu.setOnClickListener(this);
        mFolderGroup.setOnClickListener(this);
        mFolderBg.setOnClickListener(this);
    }

    // Clicks are routed through SingleClickEventAspect, which filters repeated clicks.
    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        try {
            // The array holds the target, the clicked view and a new join point, in the order
            // OnClickClosure reads them back.
            Object[] state = {this, view, Factory.makeJP(ajc$tjp_0, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows whatever the aspect or click body throws, checked or not,
            // without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    static final void onClick_aroundBody0(HmwFolderView folderView, View view, JoinPoint joinPoint) {
        // Without a listener nothing happens at all, not even checkbox toggling, because this
        // check comes first.
        if (folderView.mClickListener == null || view == null) {
            Logger.logWarnFormatted(TAG, "mClickListener is null");
            return;
        }
        int id = view.getId();
        // In selection mode a visible checkbox takes every click, whichever view was tapped.
        if (folderView.mCheckBox != null && folderView.mCheckBox.getVisibility() == View.VISIBLE) {
            folderView.mCheckBox.performClick();
            return;
        }
        // Title and menu taps report only when the menu button is visible. They always pass the
        // menu button, not the tapped view.
        if (id == R.id.ib_folder_menu || id == R.id.caudal_add_text) {
            if (folderView.mIbMenu != null && folderView.mIbMenu.getVisibility() == View.VISIBLE) {
                View ibMenu = folderView.findViewById(R.id.ib_folder_menu);
                folderView.mClickListener.onFolderClick(ibMenu);
            }
        } else if (id == R.id.fl_folder_bg || id == R.id.fgv_folder_group) {
            // Background and preview-group taps go to onFolderLongClick with the tapped view.
            folderView.mClickListener.onFolderLongClick(view);
        } else {
            Logger.logDebugFormatted(TAG, "other id");
        }
    }

    private void clearNoteData() {
        mNotes.clear();
        mFolderGroup.removeAllViews();
    }

    private void copyNoteToImage(List<NoteItem> pageNotes) {
        mNotes.addAll(pageNotes);
        // Builds at most getFullingNum()+1 slots: with a capacity of 4 and 10 children, 5 slots
        // are used; with 3 children, 3 slots.
        int itemCount = Math.min(pageNotes.size(), mFolderGroup.getFullingNum() + 1);
        for (int i = 0; i < itemCount; i++) {
            NoteItem note = getNoteItem(pageNotes, i);
            // Children whose index id fails the check are skipped, but i and itemCount still count
            // them. Fading and title hiding therefore follow slot positions, not the number of
            // views actually added.
            if (HmwHomeUtil.isValidIndexId(note.getIndexId())) {
                addChildItem(note, i, itemCount);
            }
        }
        updateNoteCount();
    }

    private int expressVisible(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    private NoteItem getNoteItem(List<NoteItem> pageNotes, int index) {
        // When every child fits, slot i simply shows child i.
        if (pageNotes.size() <= mFolderGroup.getFullingNum()) {
            return pageNotes.get(index);
        }
        // In LTR with a capacity of 4 and 10 children, slots 0 to 2 show children 0 to 2, slot 3
        // shows child 4, and slot 4 shows child 3.
        boolean fullingNumMoreThanLastIndex = index < mFolderGroup.getFullingNum() - 1;
        // In RTL the order runs backwards: with a capacity of 4, slots 0 to 4 show children 4, 3,
        // 2, 1, 0.
        if (isLocaleRtl()) {
            return pageNotes.get(Math.max(mFolderGroup.getFullingNum() - index, 0));
        } else if (fullingNumMoreThanLastIndex) {
            return pageNotes.get(index);
        } else if (index == mFolderGroup.getFullingNum() - 1) {
            return pageNotes.get(mFolderGroup.getFullingNum());
        } else {
            return pageNotes.get(mFolderGroup.getFullingNum() - 1);
        }
    }

    private void addChildItem(NoteItem note, int index, int noteCount) {
        View childItem = LayoutInflater.from(getContext()).inflate(R.layout.hinote_hmw_note_in_folder_components, null, false);

        ImageView noteIcon = childItem.findViewById(R.id.iv_note_icon);
        setNoteImage(noteIcon, note);
        setImageViewAlpha(noteIcon, index, noteCount);
        TextView noteTitle = childItem.findViewById(R.id.tv_note_title);
        ViewUtils.setTextSafely(noteTitle, note.getNoteTitle());
        // The title is hidden only on the slot isFullingItem marks; every other slot shows its
        // note title.
        noteTitle.setVisibility(isFullingItem(noteCount, index) ? GONE : VISIBLE);
        mFolderGroup.addView(childItem);
    }

    /**
     * Marks the slot whose title is hidden, but only when itemCount exceeds the capacity: with a
     * capacity of 4 that is slot 3 in LTR and slot 4 in RTL. No slot is marked when all items fit.
     */
    private boolean isFullingItem(int noteCount, int index) {
        if (noteCount <= mFolderGroup.getFullingNum()) {
            return false;
        }
        if (isLocaleRtl()) {
            return index == mFolderGroup.getFullingNum();
        }
        return index == mFolderGroup.getFullingNum() - 1;
    }

    private void setImageViewAlpha(ImageView noteIcon, int index, int noteCount) {
        // 透明度渐隐
        if (noteCount <= mFolderGroup.getFullingNum()) {
            Logger.logDebugFormatted(TAG, "no need setImageViewAlpha");
            return;
        }
        // Fades slot 0 in RTL, or slot getFullingNum()-1 in LTR; in the LTR example with a
        // capacity of 4, that is slot 3, which holds child 4.
        if ((isLocaleRtl() && index == 0) || (!isLocaleRtl() && (index == mFolderGroup.getFullingNum() - 1))) {
            noteIcon.setAlpha(ALPHA_TRANCE_NOTE);
        }
    }

    /**
     * set note icon for grid item's img view
     *
     * @param imageView ImageView
     * @param noteItem note item
     */
    private void setNoteImage(ImageView imageView, NoteItem noteItem) {
        // Folder children get a shared folder drawable with rounded corners, loaded with memory
        // and disk caching disabled; other notes use NoteBookUtil thumbnails with the same radius.
        if (noteItem.isFolder()) {
            // set folder icon
            Glide.with(imageView.getContext())
                    .load(R.drawable.ic_hmw_folder_bg)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils.dipToPx(imageView.getContext(), RADIUS))))
                    .into(imageView);
        } else {
            // 设置便签缩略图
            NoteBookUtil.loadThumbnail(imageView, noteItem, RADIUS, true);
        }
    }

    /**
     * 更新笔记数量
     */
    private void updateNoteCount() {
        // The empty image follows the number of preview views actually added, so a folder whose
        // children all fail the index check still shows it.
        if (mFolderGroup.getChildCount() > 0) {
            mIvEmpty.setVisibility(View.GONE);
        } else {
            mIvEmpty.setVisibility(View.VISIBLE);
        }

        NotebookContainer container = NotebookContainer.getInstance();
        // The count comes from NotebookContainer for mCategoryId, independent of the previews. It
        // uses the hosting activity when one is found and the view's context otherwise.
        int fontCount = container.countNotesRecursively(mCategoryId,
                ActivityUtils.getActivityFromView(this).orElse(getContext()));
        String countTextValue = StringUtils.wrapInParentheses(
                getResources().getQuantityString(R.plurals.hinote_note_count, fontCount, fontCount));
        mCaudalAddTextView.setCaudalAddText(countTextValue);
    }

    private boolean isLocaleRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Carries the click back from the aspect into the click body: run ignores its args, calls
     * onClick_aroundBody0 with the stored state, and returns null because onClick is void.
     */
    public static class OnClickClosure extends AroundClosure {
        public OnClickClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            HmwFolderView.onClick_aroundBody0((HmwFolderView) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
