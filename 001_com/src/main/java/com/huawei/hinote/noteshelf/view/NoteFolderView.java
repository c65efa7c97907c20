/*
 * Renders one folder card on the note shelf. The card has a title row whose text ends with a note
 * count, an optional check box, a menu button and a group of thumbnail views built from the
 * folder's notes. bindData clears earlier state and sorts the child list with NoteBookUtil.
 * copyNoteToImage then stores every note in mNotes and inflates at most getFullingNum() + 1
 * thumbnails, with getNoteItem choosing the note for each slot and setImageViewAlpha dimming one
 * slot when notes overflow. Clicks on the inner views go to onClick, which toggles the check box
 * or calls the ClickListener's menu or folder callback.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.cloud.utils.BitmapBlurUtil;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.widget.TwoLineEllipsisView;
import com.huawei.hinote.common.widget.textview.CaudalAddTextView;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import huawei.android.widget.HwTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

@NotObfuscationPointCut
public class NoteFolderView extends RelativeLayout implements View.OnClickListener {

    public static final float RADIUS = 16;
    private static final String TAG = "NoteFolderView";
    // 透明度设置
    private static final int ALPHA_TRANCE_NOTE = 102;
    // 无效的Index
    private static final int INVALID_INDEX = -1;
    // 资源类型名
    private static final String TYPE_DRAWABLE = "drawable";
    // 最上面的layout
    private RelativeLayout mDisplayInfo;
    // 用于显示剩余时间
    private HwTextView mTvRemainTime;
    // 主要是复选框
    private CheckBox mCheckBox;
    // 空文件夹图标
    private HwImageView mIvEmpty;

    // 文件夹...入口
    private ImageButton mIbMenu;

    // 主要是文件夹名称
    private CaudalAddTextView mCaudalAddTextView;
    /**
     * Holds the thumbnail children; its getFullingNum() value plus one caps how many thumbnails
     * copyNoteToImage inflates.
     */
    private FolderGroupView mFolderGroup;
    // 笔记列表
    private final List<NoteItem> mNotes = new CopyOnWriteArrayList<>();
    // 显示区域高度
    private int mDisplayHeight;
    /**
     * Null until setClickListener runs; while null, onClick drops every click.
     */
    private ClickListener mClickListener;
    // 分类ID
    private String mCategoryId;
    /**
     * A click on this header, on mFolderBg or on mFolderGroup is forwarded as onFolderClick.
     */
    private View mFolderHead;
    private View mFolderBg;
    /**
     * Only handed out through getTvTwoLineView; this class never sets its text.
     */
    private TwoLineEllipsisView mTvTwoLine;

    /**
     * The other constructors chain here with 0 for the missing style arguments, so initView runs
     * once whichever constructor is used.
     */
    public NoteFolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public NoteFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NoteFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteFolderView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.hinote_layout_note_folder_components, this, true);
        mDisplayInfo = findViewById(R.id.note_display_info);
        // 菜单按钮
        mIbMenu = findViewById(R.id.ib_folder_menu);
        // 图片下面的那个字
        mTvTwoLine = findViewById(R.id.tv_two_line);
        // 文件夹的名字
        mCaudalAddTextView = findViewById(R.id.caudal_add_text);
        // 只在有的时候出现
        mCheckBox = findViewById(R.id.grid_item_check_box);
        // 里面的笔记
        mFolderGroup = findViewById(R.id.fgv_folder_group);
        // 空文件夹图标
        mIvEmpty = findViewById(R.id.iv_folder_empty);
        // 剩余时间
        mTvRemainTime = findViewById(R.id.tv_folder_remain_time);
        mFolderHead = findViewById(R.id.iv_folder_head);
        mFolderBg = findViewById(R.id.fl_folder_bg);

        initListener();
        // mDisplayHeight is still 0 during construction, so this block runs once. measure(0, 0)
        // passes UNSPECIFIED specs, giving the info row's natural height, and the background's top
        // margin is added: a natural 120px plus an 8px margin stores 128.
        if (mDisplayHeight == 0) {
            mDisplayInfo.measure(0, 0);
            mDisplayHeight = mDisplayInfo.getMeasuredHeight();
            ViewGroup.LayoutParams lp = mFolderBg.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                mDisplayHeight += ((MarginLayoutParams) lp).topMargin;
            }
        }
    }

    /**
     * All five views share this view's onClick, which tells them apart by view id.
     */
    private void initListener() {
        mCaudalAddTextView.setOnClickListener(this);
        mIbMenu.setOnClickListener(this);
        mFolderGroup.setOnClickListener(this);
        mFolderHead.setOnClickListener(this);
        mFolderBg.setOnClickListener(this);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    /**
     * Sets the state directly rather than through a click; the null guards here and below cover a
     * layout without the check box.
     */
    public void checkBox(boolean isChecked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(isChecked);
        }
    }

    public boolean isChecked() {
        if (mCheckBox != null) {
            return mCheckBox.isChecked();
        }
        return false;
    }

    /**
     * Hides with GONE, freeing the space; setMenuBtnVisibility further down hides with INVISIBLE,
     * which keeps the space.
     */
    public void setCheckBoxVisibility(boolean isShow) {
        if (mCheckBox != null) {
            mCheckBox.setVisibility(expressVisible(isShow));
        }
    }

    public void setMoreMenuVisibility(boolean isShow) {
        if (mIbMenu != null) {
            mIbMenu.setVisibility(expressVisible(isShow));
        }
    }

    /**
     * 删除笔记
     * @param note NoteMainEntity
     */
    public void deleteNote(NoteMainEntity note) {
        if (note == null) {
            return;
        }
        // Only the first note whose id equals the entity's id is found; with no match nothing
        // changes, thumbnails included. For ids [a, b, c], deleting b finds position 1 and leaves
        // [a, c].
        int position = INVALID_INDEX;
        for (int i = 0; i < mNotes.size(); i++) {
            if (note.getId().equals(mNotes.get(i).getId())) {
                position = i;
                break;
            }
        }

        if (position != INVALID_INDEX) {
            mNotes.remove(position);
            // Thumbnails are rebuilt from the remaining notes, since child positions need not
            // match mNotes indices.
            List<NoteItem> remaining = new CopyOnWriteArrayList<>(mNotes);
            clearNoteData();
            copyNoteToImage(remaining);
        }
    }

    /**
     * 设置文件夹点击监听
     * @param clickListener ClickListener
     */
    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void bindData(NoteItem item) {
        if (item == null) {
            Logger.logErrorFormatted(TAG, "noteItem is null");
            return;
        }
        // Clearing first stops a rebound view from keeping the previous folder's notes and
        // thumbnails.
        clearNoteData();
        List<NoteItem> dataList = item.getChildList();
        // The title is set before the empty check so an empty folder still shows its name.
        mCaudalAddTextView.setTitle(item.getNoteTitle());
        if (dataList == null || dataList.size() == 0) {
            // An empty or null child list still refreshes the empty icon and the count text.
            updateNoteCount();
            return;
        }
        // The same list object is then copied, so the order it has after this call is the order
        // the slots use.
        NoteBookUtil.sortNotes(dataList, getContext());
        copyNoteToImage(dataList);
    }

    private void clearNoteData() {
        mNotes.clear();
        mFolderGroup.removeAllViews();
    }

    private void copyNoteToImage(List<NoteItem> dataList) {
        mNotes.addAll(dataList);
        // Every note goes into mNotes, but only this many get a slot. If getFullingNum() were 4,
        // ten notes give 5 slots and three notes give 3. noteCount is passed on so
        // setImageViewAlpha can tell the overflow case.
        int noteCount = Math.min(dataList.size(), mFolderGroup.getFullingNum() + 1);
        for (int i = 0; i < noteCount; i++) {
            NoteItem item = getNoteItem(dataList, i);
            // Items with index id -1 get no child view, but they stay in mNotes. Child positions
            // can then drift from mNotes indices.
            if (item.getIndexId() != -1L) {
                addChildItem(item, i, noteCount);
            }
        }
        updateNoteCount();
    }

    private NoteItem getNoteItem(List<NoteItem> dataList, int position) {
        NoteItem item;
        // With F = getFullingNum(), a list of at most F notes maps each slot to the same index.
        // Longer lists fill F + 1 slots. In RTL, slot p shows index F - p, so the slots run in
        // reverse. In LTR the last two slots swap: with F = 4 and six notes, slots 0..4 show
        // indices 0, 1, 2, 4, 3.
        if (dataList.size() <= mFolderGroup.getFullingNum()) {
            item = dataList.get(position);
            return item;
        }
        if (isLocaleRtl()) {
            item = dataList.get(Math.max(mFolderGroup.getFullingNum() - position, 0));
            return item;
        }
        if (position < mFolderGroup.getFullingNum() - 1) {
            item = dataList.get(position);
            return item;
        }
        if (position == mFolderGroup.getFullingNum() - 1) {
            item = dataList.get(mFolderGroup.getFullingNum());
            return item;
        }
        item = dataList.get(mFolderGroup.getFullingNum() - 1);
        return item;
    }

    /**
     * Reads the default Locale rather than this view's resolved layout direction.
     */
    private boolean isLocaleRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Folders and notes for which NoteDbUtils.isHmwNote holds get fixed drawables. A note without
     * an icon gets the cover named "base_bg_5". Otherwise the icon is looked up in
     * NoteCoverManager.
     */
    private void setNoteImage(ImageView imageView, NoteItem item) {
        String backgroundId;
        if (item.isFolder()) {
            NotebookContainer.getInstance().getCategoryChildItems(item.getId(), getContext());
            imageView.setImageResource(R.drawable.folder_icon_bg);
        }  else if (NoteDbUtils.isHmwNote(item)) {
            imageView.setImageResource(R.drawable.default_hmw_note_bg);
        } else if (TextUtils.isEmpty(item.getNoteIcon())) {
            backgroundId = "base_bg_5";
            setCoverImage(imageView, backgroundId);
        } else {
            // If a cover is found, its background id becomes the image and its image id a blurred
            // background. If none is found, the image is cleared and the background is left
            // untouched.
            CoverInfo coverInfo = NoteCoverManager.getInstance().findCoverInfo(item.getNoteIcon()).orElse(null);
            if (coverInfo != null && !StringUtils.isEmpty(coverInfo.getBackgroundId())) {
                setCoverImage(imageView, coverInfo.getBackgroundId());
            } else {
                imageView.setImageDrawable(null);
            }
            if (coverInfo != null){
                setBackground(imageView, coverInfo.getImageId());
            }
        }
    }

    private void setBackground(ImageView imageView, String imageId) {
        if (StringUtils.isEmpty(imageId)) {
            imageView.setBackground(null);
            return;
        }

        // The drawable is resolved by name at run time; getIdentifier returns 0 when no drawable
        // has that name.
        int coverResourceId = getContext().getResources().getIdentifier(
                imageId, TYPE_DRAWABLE, getContext().getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), coverResourceId);
        // A null decode result leaves the background as it was.
        if (bitmap != null) {
            Logger.logInfoFormatted(TAG, "setNoteImage->imageView setImageDrawable");
            Bitmap blurBitmap = BitmapBlurUtil.blurBitmap(getContext(), bitmap);
            imageView.setBackgroundDrawable(new BitmapDrawable(
                    getContext().getResources(), blurBitmap));
        }
    }

    private void setCoverImage(ImageView imageView, String imageName) {
        int coverResourceId = getContext().getResources().getIdentifier(
                imageName, TYPE_DRAWABLE, getContext().getPackageName());
        // An unknown name falls back to "base_bg_1". If that is missing too, openRawResource
        // throws Resources.NotFoundException, which is caught and logged.
        if (coverResourceId == 0) {
            coverResourceId = getContext().getResources().getIdentifier(
                    "base_bg_1", TYPE_DRAWABLE, getContext().getPackageName());
        }

        // try-with-resources closes the stream on both paths; the bitmap is decoded at full size,
        // with no sampling options.
        try (InputStream is = getContext().getResources().openRawResource(coverResourceId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (IOException | Resources.NotFoundException e) {
            Logger.logErrorFormatted(TAG, "the image resource is open failed");
        }
    }

    private void addChildItem(NoteItem item, int position, int noteCount) {
        // Inflating with a null root applies no layout params from a parent, so the group receives
        // the child without them.
        View child = LayoutInflater.from(getContext()).inflate(
            R.layout.hinote_layout_note_in_folder_components, null);
        ImageView imageView = child.findViewById(R.id.iv_note_icon);
        setNoteImage(imageView, item);
        // Alpha depends on the slot position, not the note, so it must use the same i that chose
        // the note.
        setImageViewAlpha(imageView, position, noteCount);
        HwTextView textView = child.findViewById(R.id.tv_note_title);
        textView.setText(item.getNoteTitle());
        // Children are appended in loop order, so a child's index in the group follows the order
        // in which children were added.
        mFolderGroup.addView(child);
    }

    /**
     * Returns early unless the notes overflow the slots. In both directions the dimmed slot holds
     * dataList index F: slot F - 1 in LTR, slot 0 in RTL. The int overload of ImageView.setAlpha
     * sets the image's alpha, so the thumbnail title stays undimmed.
     */
    private void setImageViewAlpha(ImageView imageView, int position, int notecount) {
        if (notecount <= mFolderGroup.getFullingNum()) {
            Logger.logInfoFormatted(TAG, "no need setImageViewAlpha");
            return;
        }

        if (isLocaleRtl()) {
            if (position == 0) {
                imageView.setAlpha(ALPHA_TRANCE_NOTE);
            }
        } else {
            if (position == (mFolderGroup.getFullingNum() - 1)) {
                imageView.setAlpha(ALPHA_TRANCE_NOTE);
            }
        }
    }

    public void selectFavorite(boolean isChecked) {
        mCaudalAddTextView.setCaudalStartVisibility(isChecked);
    }

    public void setMenuBtnVisibility(boolean isShow) {
        if (mIbMenu != null) {
            mIbMenu.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void updateNoteTime(Long updateTime) {
        if (mTvRemainTime != null) {
            // A null time falls back to now, so the text shows the relative time of the current
            // moment.
            long time = (updateTime == null) ? System.currentTimeMillis() : updateTime;
            mTvRemainTime.setText(NotePadDateUtils.getRelativeTime(getContext(), time));
        }
    }

    public void updateRemainTime(long deletedTime) {
        if (mTvRemainTime != null) {
            // getRemainDays runs twice with the same input, once to pick the plural form and once
            // as the format argument.
            mTvRemainTime.setText(getContext().getResources().getQuantityString(
                    R.plurals.hinote_deleted_remaining_time,
                    DeleteUtil.getRemainDays(deletedTime), DeleteUtil.getRemainDays(deletedTime)));
        }
    }

    public Optional<HwTextView> getTvRemainTime() {
        return Optional.ofNullable(mTvRemainTime);
    }

    public Optional<TwoLineEllipsisView> getTvTwoLineView() {
        return Optional.ofNullable(mTvTwoLine);
    }

    public Optional<NoteListTextView> getTvFolderName() {
        // mCaudalAddTextView is dereferenced first, so the Optional only covers a null source text
        // view.
        return Optional.ofNullable(mCaudalAddTextView.getSourceTextView());
    }

    public Optional<CaudalAddTextView> getCaudalAddTextView() {
        return Optional.ofNullable(mCaudalAddTextView);
    }

    public void setFolderName(String folderName) {
        // setCaudalAddText is also what updateNoteCount calls, so a later bindData or deleteNote
        // replaces this name with the count text.
        mCaudalAddTextView.setCaudalAddText(folderName);
    }

    private void updateNoteCount() {
        // The empty icon follows the number of thumbnail views, not mNotes. The count text comes
        // from NotebookContainer for mCategoryId, so setCategoryId should be called before bindData.
        mIvEmpty.setVisibility(mFolderGroup.getChildCount() > 0 ? View.GONE : View.VISIBLE);
        int intCount = NotebookContainer.getInstance().getCategoryNoteCount(mCategoryId);
        // The count picks both the plural form and the number shown; a count of 3 formats the
        // matching plural string with 3.
        String count = StringUtils.toDisplayText(getResources()
                .getQuantityString(R.plurals.hinote_note_count, intCount, intCount));
        mCaudalAddTextView.setCaudalAddText(count);
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        // A non-clickable container blocks every inner view's click, since they all route here.
        if (mClickListener == null || view == null || !isClickable()) {
            Logger.logErrorFormatted(TAG, "mClickListener is null or isClickable is false.");
            return;
        }
        int id = view.getId();
        //点击Check Box 等同于点击范围
        if (mCheckBox != null && mCheckBox.getVisibility() == VISIBLE) {
            // While the check box shows, a tap on any routed view toggles it instead, and neither
            // ClickListener callback runs.
            mCheckBox.performClick();
        } else if (id == R.id.ib_folder_menu || id == R.id.caudal_add_text) {
            // Tapping the title text opens the menu as well, but only while the menu button is
            // visible.
            if (mIbMenu != null
                    && mIbMenu.getVisibility() == VISIBLE) {
                // Looked up by the menu's id, so the callback gets the menu button as its anchor
                // even when the title text was tapped.
                View menuView = findViewById(R.id.ib_folder_menu);
                mClickListener.onMoreMenuClick(menuView);
            }
        } else if (id == R.id.iv_folder_head || id == R.id.fl_folder_bg
                || id == R.id.fgv_folder_group) {
            // Passes the tapped view itself, which may be the header, the background or the
            // thumbnail group.
            mClickListener.onFolderClick(view);
        } else {
            Logger.logInfoFormatted(TAG, "other id");
        }
    }

    /**
     * Only read by updateNoteCount, so it must be set before bindData or deleteNote for the count
     * text to match this folder.
     */
    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    private int expressVisible(boolean isShow) {
        return isShow ? View.VISIBLE : View.GONE;
    }

    /**
     * Both callbacks are called from onClick, only when the check box is not visible.
     */
    public interface ClickListener {

        void onMoreMenuClick(View view);

        void onFolderClick(View view);
    }
}
