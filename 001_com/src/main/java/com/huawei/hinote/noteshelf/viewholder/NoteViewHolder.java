/*
 * Binds one note card in the note shelf. The constructor looks up the card's child views once, and
 * the adapter then calls setters on each bind to show the title, time, favorite, pin, lock, check
 * box and cover state. Taps on the menu button, the title and the favorite button all reach
 * onClick. onClick wraps the call in an AspectJ join point and hands it to SingleClickEventAspect,
 * and the real handling runs in onClick_aroundBody0 through OnClickClosure. That handling reads
 * state set beforehand: the listener from setMenuClickListener, the mode from setLayoutMode, and
 * whether the check box is visible.
 */
package com.huawei.hinote.noteshelf.viewholder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.widget.textview.CaudalAddTextView;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.view.BaseItemView;
import com.huawei.hinote.noteshelf.view.NoteCheckBoxView;

import huawei.android.widget.HwTextView;
import huawei.android.widget.ImageView;

import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * ItemViewHolder definition of note list item
 *
 */
@NotObfuscationPointCut
public class NoteViewHolder extends BaseItemView implements View.OnClickListener {
    private static final String TAG = "NoteView";
    /**
     * Alpha the shadow gets at construction; adapterPhoneShadow replaces it with the lower phone
     * value.
     */
    private static final float SHADOW_ALPHA = 0.5f;
    private static final float PHONE_SHADOW_ALPHA = 0.3f;
    /**
     * Factor passed to HiNoteUtils.withAlpha to dim the create card's title while the switcher is
     * on.
     */
    private static final float HALF_ALPHA = 0.5f;
    /**
     * Index id that marks a locked placeholder item; isValidNote compares it against the unboxed
     * Long.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Values accepted by selectNoteType; only NOTE_TYPE_CREATE is tested there, so any other value
     * yields a content card.
     */
    public static final int NOTE_TYPE_CREATE = 0;
    public static final int NOTE_TYPE_CONTENT = 1;

    /**
     * Static join point for onClick, filled once by ajc$preClinit from the static initializer and
     * reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private RelativeLayout mDisplayInfo;

    private HwTextView mTvCenterTime;

    private TextView mTvNoteTime;

    private ImageButton mIbMenu;

    private ImageButton mFixFavorite;

    private CaudalAddTextView mTvTitle;

    private NoteCheckBoxView mCheckBox;

    /**
     * Receiver of menu clicks; while it is null, onClick_aroundBody0 only logs a warning and
     * ignores every click.
     */
    private OnMenuClickListener mNoteClickListener;

    private ImageView mCoverView;

    private View mCoverLayout;

    private RelativeLayout mRedDotLayout;

    private ImageView mQuickStartImage;

    private ImageView mIvItemPhoto;

    private AppCompatImageView mTvPushTop;

    private AppCompatImageView mTvLockStatus;

    private AppCompatImageView mCloudSyncStatus;

    /**
     * Compared against "Grid" when handling clicks; any other value, including null before
     * setLayoutMode is called, takes the list branch.
     */
    private String mLayoutMode;

    private boolean mIsBindPage;

    private View mShadowLayout;

    private View mBorderView;

    private RelativeLayout mHomeListItem;

    static {
        // Must run before any click so that ajc$tjp_0 is set when Factory.makeJP builds the join
        // point in onClick.
        ajc$preClinit();
    }

    /**
     * Constructor of NoteViewHolder
     *
     * @param itemLayoutView View
     */
    public NoteViewHolder(@NonNull View itemLayoutView) {
        super(itemLayoutView);
        // All view lookups happen once here, so the item layout must contain the ids that later
        // methods use without a null check, such as the title, menu, border and icon views.
        initView(itemLayoutView);
    }

    // join point of onClick, handed to the single click aspect
    private static void ajc$preClinit() {
        // Records the onClick(View view) signature so that the join point handed to the aspect
        // describes this method.
        Factory factory = new Factory("NoteViewHolder.java", NoteViewHolder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.hinote.noteshelf.viewholder.NoteViewHolder",
                "android.view.View", "view", "", "void"), 550);
    }

    /**
     * 判断View是否能展示（GONE or Visible）
     *
     * @param visible true 表示View可以展示；false 不展示
     * @return 显示类型
     */
    private int expressVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so hidden views give up their layout space;
        // setNoteInfoVisibility uses INVISIBLE instead to keep it.
        return visible ? View.VISIBLE : View.GONE;
    }

    private void initListener() {
        // The menu button and the title are registered without a check, so both must exist; the
        // favorite button is optional and is only wired when present.
        mIbMenu.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        if (null != mFixFavorite) {
            mFixFavorite.setOnClickListener(this);
        }
    }

    /**
     * initialize common view, including calling initListener for registering click listener
     *
     * @param itemLayoutView  view parameter to findViewById
     */
    private void initView(View itemLayoutView) {
        mShadowLayout = itemLayoutView.findViewById(R.id.note_shadow_layout);
        mBorderView = itemLayoutView.findViewById(R.id.note_border_bg);
        mRedDotLayout = itemLayoutView.findViewById(R.id.red_dot_layout);
        mDisplayInfo = itemLayoutView.findViewById(R.id.note_display_info);
        mTvTitle = itemLayoutView.findViewById(R.id.grid_item_title);
        mFixFavorite = itemLayoutView.findViewById(R.id.fix_favorite);
        mTvNoteTime = itemLayoutView.findViewById(R.id.grid_item_date);
        mTvCenterTime = itemLayoutView.findViewById(R.id.tv_date_center);
        mIbMenu = itemLayoutView.findViewById(R.id.grid_item_menu);
        mCheckBox = itemLayoutView.findViewById(R.id.grid_item_check_box);
        mTvPushTop = itemLayoutView.findViewById(R.id.iv_push_top);
        mTvLockStatus = itemLayoutView.findViewById(R.id.iv_lock_status);
        mCloudSyncStatus = itemLayoutView.findViewById(R.id.iv_cloud_sync_status);
        mCoverLayout = itemLayoutView.findViewById(R.id.note_card_item_view);
        mCoverView = itemLayoutView.findViewById(R.id.cover_image);
        mQuickStartImage = itemLayoutView.findViewById(R.id.quick_start_image);
        mIvItemPhoto = itemLayoutView.findViewById(R.id.grid_item_photo);
        mHomeListItem = itemLayoutView.findViewById(R.id.home_note_list_item);
        // Listeners are attached only after every lookup, because initListener dereferences
        // mIbMenu and mTvTitle.
        initListener();

        // initial state, fade the shadow
        shadowFade();
    }

    /**
     * 锁定项indexid 为 -1
     * @param indexId 索引id
     * @return true 为正常笔记；false 为锁定项
     */
    private boolean isValidNote(Long indexId) {
        // Null counts as a valid note; only an id equal to -1 marks the placeholder. Example:
        // indexId 5 gives true, null gives true, -1 gives false.
        if (indexId != null && indexId == INVALID_INDEX) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置背景图片，空数据图片、导入hmw笔记图片，导入remote图片、默认封面图片
     *
     * @param defaultHomeNoCard 图片id
     */
    private void setBackground(@DrawableRes int defaultHomeNoCard) {
        // A drawable that cannot be resolved becomes null, which clears the cover image instead of
        // failing.
        Drawable drawable = ViewUtils.getSupportRtlDrawableById(defaultHomeNoCard).orElse(null);
        ((android.widget.ImageView) mCoverView).setImageDrawable(drawable);
    }

    /**
     * Fade the shadow layout to half alpha
     */
    private void shadowFade() {
        if (null != mShadowLayout) {
            mShadowLayout.setAlpha(SHADOW_ALPHA);
        }
    }

    /**
     * Phone use this interface to adapter shadow color
     */
    public void adapterPhoneShadow() {
        if (null != mShadowLayout) {
            // Replaces rather than scales the 0.5 set by shadowFade, so the phone shadow ends at
            // 0.3.
            mShadowLayout.setAlpha(PHONE_SHADOW_ALPHA);
        }
    }

    /**
     * Name/title change color
     *
     * @param isSwitched is switched
     */
    public void changeNameState(boolean isSwitched) {
        // The title text is a child of the caudal view, so null here means that child was not
        // found.
        NoteListTextView textView = getNoteTvTitle();
        if (null == textView) {
            Logger.logDebugFormatted(TAG, "changeNameState: textView is null");
            return;
        }
        // Starts from the theme's primary text color, so the unswitched state always resets to it.
        int defaultColor = ColorUtils.getThemeColor(textView.getContext(), android.R.attr.textColorPrimary);
        // Dimming applies only to the create card, recognised by a visible quick-start image;
        // content cards are reset to full color and made clickable again.
        if (null != mTvTitle && null != mQuickStartImage
            && mQuickStartImage.getVisibility() == View.VISIBLE) {
            // Example: when switched, the title uses the primary color at half alpha and cannot be
            // clicked, so taps no longer reach onClick; when not switched, both are restored.
            textView.setTextColor(isSwitched ?
                HiNoteUtils.withAlpha(defaultColor, HALF_ALPHA) : defaultColor);
            mTvTitle.setClickable(!isSwitched);
            // switcher mode
            ((android.widget.ImageView) mQuickStartImage).setImageResource(isSwitched
                ? R.drawable.layer_add_disable : R.drawable.layer_add_quick_start);
        } else {
            textView.setTextColor(defaultColor);
            mTvTitle.setClickable(true);
        }
    }

    public void checkBox(boolean isSelected) {
        // Sets the state directly; unlike performClickCheckBox it performs no click.
        if (null != mCheckBox) {
            mCheckBox.setChecked(isSelected);
        }
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    /**
     * getCoverView
     *
     * @return ImageView
     */
    public ImageView getCoverView() {
        return mCoverView;
    }

    public RelativeLayout getDisplayInfo() {
        return mDisplayInfo;
    }

    /**
     * Get displayinfo height
     *
     * @return view height
     */
    public int getDisplayInfoHeight() {
        // Returns 0 when the view is absent, and getHeight is also 0 before the first layout pass.
        if (null != mDisplayInfo) {
            return mDisplayInfo.getHeight();
        }
        return 0;
    }

    public ImageButton getFixFavorite() {
        return mFixFavorite;
    }

    /**
     * 获取笔记列表条目的布局
     *
     * @return RelativeLayout
     */
    public RelativeLayout getHomeListItem() {
        return mHomeListItem;
    }

    /**
     * Get photo height
     *
     * @return view height
     */
    public int getIvItemPhotoHeight() {
        if (null != mIvItemPhoto) {
            return mIvItemPhoto.getHeight();
        }
        return 0;
    }

    /**
     * get note item menu button
     *
     * @return ImageButton
     */
    public ImageButton getMenu() {
        return mIbMenu;
    }

    /**
     * Get note card view
     *
     * @return return itemview
     */
    public View getNoteCardView() {
        return mCoverLayout;
    }

    public TextView getNoteTvTime() {
        return mTvNoteTime;
    }

    /**
     * Get note title text view
     *
     * @return text view
     */
    public NoteListTextView getNoteTvTitle() {
        // Searches inside mTvTitle on every call, so a null mTvTitle throws here.
        return mTvTitle.findViewById(R.id.caudal_title);
    }

    /**
     * Get red dot layout
     *
     * @return RelativeLayout
     */
    public RelativeLayout getRedDotLayout() {
        return mRedDotLayout;
    }

    /**
     * get menu
     *
     * @return Optional<View>
     */
    public Optional<View> getTitleMenu() {
        // The title view also opens the menu in grid mode, see onClick_aroundBody0.
        return Optional.ofNullable(mTvTitle);
    }

    public HwTextView getTvCenterTime() {
        return mTvCenterTime;
    }

    public CaudalAddTextView getTvTitle() {
        return mTvTitle;
    }

    public boolean isBindPage() {
        return mIsBindPage;
    }

    public boolean isChecked() {
        // False when the layout has no check box, so such cards read as unselected.
        return mCheckBox != null && mCheckBox.isChecked();
    }

    /**
     * onClick, run through the single click aspect
     *
     * @param view View
     */
    @RepeatClickEvent
    @Override
    public void onClick(View view) {
        // The handling body does not run here; it is packed with its join point into a closure and
        // runs only if SingleClickEventAspect's around advice invokes that closure.
        try {
            // The order this, view, join point must match the state indices read in
            // OnClickClosure.run.
            Object[] args = {this, view, Factory.makeJP(ajc$tjp_0, this, this, view)};
            SingleClickEventAspect.aspectOf()
                .aroundJoinPoint(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked ones included, propagates unchanged instead
            // of being wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    static final void onClick_aroundBody0(NoteViewHolder holder, View view, JoinPoint joinPoint) {
        // Without a listener or a view nothing happens apart from the log entry below.
        if (holder.mNoteClickListener != null && view != null) {
            // Selection mode takes priority: a visible check box absorbs any click and toggles, so
            // menu actions never fire while selecting.
            if (null != holder.mCheckBox && holder.mCheckBox.getVisibility() == View.VISIBLE) {
                holder.mCheckBox.performClick();
                return;
            }
            // In grid mode both the menu button and the title open the menu; in any other mode
            // only the menu button does, and a title click is just logged.
            if ("Grid".equals(holder.mLayoutMode)) {
                if (view.getId() == R.id.grid_item_menu || view.getId() == R.id.grid_item_title) {
                    // The menu only opens while its button is visible, so
                    // setMoreMenuVisibility(false) disables it even for title clicks.
                    if ((holder.mIbMenu != null) && (holder.mIbMenu.getVisibility() == View.VISIBLE)) {
                        // The listener always receives the menu button found through itemView,
                        // even when the title was tapped.
                        View menuViewGrid = holder.itemView.findViewById(R.id.grid_item_menu);
                        holder.mNoteClickListener.onMenuClick(menuViewGrid);
                    }
                } else {
                    Logger.logWarnWithTag(TAG, "onClick: view not find or don't need click");
                }
            } else {
                if (view.getId() == R.id.grid_item_menu) {
                    if ((holder.mIbMenu != null) && (holder.mIbMenu.getVisibility() == View.VISIBLE)) {
                        View menuView = holder.itemView.findViewById(R.id.grid_item_menu);
                        holder.mNoteClickListener.onMenuClick(menuView);
                    }
                } else {
                    Logger.logWarnWithTag(TAG, "onClick: view not find or don't need click");
                }
            }
        } else {
            Logger.logWarnWithTag(TAG, "mNoteClickListener is null");
        }
    }

    public void performClickCheckBox() {
        // Simulates a tap, so the check box's click handling runs; does nothing while the box is
        // hidden.
        if (null != mCheckBox && mCheckBox.getVisibility() == View.VISIBLE) {
            mCheckBox.performClick();
        }
    }

    public void pushTop(boolean istop) {
        if (mTvPushTop != null) {
            mTvPushTop.setVisibility(expressVisible(istop));
        }
    }

    public void removeTvTitleListener() {
        // initListener is not run again later, so title taps stay off for this holder even after
        // setMenuClickListener.
        mTvTitle.setOnClickListener(null);
        mTvTitle.setClickable(false);
    }

    /**
     * select favorite item
     *
     * @param isFavorite whether is collected
     */
    public void selectFavorite(boolean isFavorite) {
        // The caudal start marker tracks the favorite state even in layouts that have no favorite
        // button.
        mTvTitle.setCaudalStartVisibility(isFavorite);
        if (null != mFixFavorite) {
            int resourceId = isFavorite ? R.drawable.hinote_collected_list : R.drawable.hinote_collect_list;
            mFixFavorite.setBackgroundResource(resourceId);
        }
    }

    /**
     * select note type
     *
     * @param type note type
     */
    public void selectNoteType(int type) {
        // Only NOTE_TYPE_CREATE is singled out; every other value, not just NOTE_TYPE_CONTENT,
        // shows a content card.
        boolean isCreateType = (type == NOTE_TYPE_CREATE);
        // mTvTitle is checked before getNoteTvTitle, so the short circuit keeps that lookup from
        // running on a null view.
        if (null == mTvTitle || null == getNoteTvTitle()
            || null == mQuickStartImage || null == mIvItemPhoto) {
            Logger.logWarnWithTag(TAG, "view is null");
            return;
        }
        getNoteTvTitle().setGravity(isCreateType ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        // Create cards hide the pin, lock and sync icons, the time and the cover and show the
        // quick-start image; content cards do the reverse.
        setIconVisibility(expressVisible(!isCreateType));

        mTvNoteTime.setVisibility(expressVisible(!isCreateType));
        mQuickStartImage.setVisibility(expressVisible(isCreateType));

        // The mirrored background is used only for create cards in right-to-left layouts; content
        // cards get the plain one while the image is hidden.
        if (ViewUtils.isRtlLayout() && isCreateType) {
            mQuickStartImage.setBackgroundResource(R.drawable.home_new_note_bg_mirror);
        } else {
            mQuickStartImage.setBackgroundResource(R.drawable.home_new_note_bg);
        }

        mCoverView.setVisibility(expressVisible(!isCreateType));
        // Clears the photo so a create card shows none left from an earlier bind.
        if (type == NOTE_TYPE_CREATE) {
            ((android.widget.ImageView)mIvItemPhoto).setImageDrawable(null);
        }
    }

    /**
     * Set the cover or background of the note card
     *
     * @param noteItem note data object
     */
    public void setCardViewBackGround(NoteItem noteItem) {
        if (null == noteItem) {
            Logger.logWarnWithTag(TAG, "setCardViewBackGround: noteItem is null");
            return;
        }
        // Placeholders get a transparent cover. Otherwise HMW imports and remote notes without
        // their own icon get fixed images, checked in that order, and every other note is loaded
        // by NoteCoverManager.
        if (isValidNote(noteItem.getIndexId())) {
            // show import hmw background
            if (NoteDbUtils.isHmwNote(noteItem) && TextUtils.isEmpty(noteItem.getNoteIcon())) {
                setBackground(R.drawable.document_import_hmw);
                return;
            }
            // show remote note background
            if (NoteDbUtils.isNoteRemote(noteItem) && TextUtils.isEmpty(noteItem.getNoteIcon())) {
                setBackground(R.drawable.guidecover);
                return;
            }
            // Reached only for valid notes that have an icon or are neither HMW nor remote.
            NoteCoverManager manager = NoteCoverManager.getInstance();
            manager.loadCover(noteItem, mCoverView);
        } else {
            setBackground(R.drawable.bg_transparent);
        }
    }

    public void setCheckBoxVisibility(boolean isVisible) {
        if (null != mCheckBox) {
            mCheckBox.setVisibility(expressVisible(isVisible));
        }
    }

    /**
     * set Cover Image
     *
     * @param bitmapDrawable the recently image
     */
    public void setCoverImage(BitmapDrawable bitmapDrawable) {
        if (null == mIvItemPhoto) {
            return;
        }
        // A null drawable is passed through and clears the photo.
        mIvItemPhoto.setImageDrawable(bitmapDrawable);
    }

    /**
     * setIconVisibility
     *
     * @param visibility Visibility
     */
    public void setIconVisibility(int visibility) {
        // No null checks here, so the pin, lock and sync views must all exist when this is called.
        mTvPushTop.setVisibility(visibility);
        mTvLockStatus.setVisibility(visibility);
        mCloudSyncStatus.setVisibility(visibility);
    }

    public void setIsBindPage(boolean isBindPage) {
        mIsBindPage = isBindPage;
    }

    public void setLayoutMode(String layoutMode) {
        mLayoutMode = layoutMode;
    }

    /**
     * setMenuClickListener
     *
     * @param onMenuClickListener OnMenuClickListener
     */
    public void setMenuClickListener(OnMenuClickListener onMenuClickListener) {
        // Takes effect on the next click; passing null makes every click only log a warning.
        mNoteClickListener = onMenuClickListener;
    }

    public void setMoreMenuVisibility(boolean isMulti) {
        if (mIbMenu != null) {
            // True shows the button; false sets it GONE, which also stops onClick from opening the
            // menu.
            mIbMenu.setVisibility(expressVisible(isMulti));
        }
    }

    /**
     * set background of bound note
     *
     * @param resId resource id
     */
    public void setNoteBorderBackground(@DrawableRes int resId) {
        // Dereferenced without a check, so the layout must contain the border view.
        mBorderView.setBackgroundResource(resId);
    }

    public void setNoteInfoVisibility(boolean isVisible) {
        // INVISIBLE keeps the info area's space so the card keeps its size, and it also makes
        // showShadow hide the shadow.
        mDisplayInfo.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * setNoteName
     *
     * @param noteName String
     */
    public void setNoteName(String noteName) {
        if (null != mTvTitle) {
            mTvTitle.setTitle(noteName);
        }
    }

    public void setNoteTime(Long noteTime) {
        // A null time falls back to the current moment, so the label shows the relative time of
        // now.
        String timeText = NotePadDateUtils.getRelativeTime(itemView.getContext(),
            noteTime == null ? System.currentTimeMillis() : noteTime);

        // The same text goes to the corner time view and the center time view, whichever of them
        // exist.
        if (null != mTvNoteTime) {
            ViewUtils.setTextSafely(mTvNoteTime, timeText);
        }
        if (null != mTvCenterTime) {
            ViewUtils.setTextSafely(mTvCenterTime, timeText);
        }
    }

    public void setNoteTimeVisibility(boolean show) {
        if (null != mTvNoteTime) {
            mTvNoteTime.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setNoteVisibility(int invisible) {
        // Takes a raw View visibility constant and applies it to both the info area and the cover
        // layout.
        mDisplayInfo.setVisibility(invisible);
        mCoverLayout.setVisibility(invisible);
    }

    /**
     * Set View Visibility
     *
     * @param view       View
     * @param visibility visibility of view
     */
    public void setViewVisibility(View view, int visibility) {
        // A null view is skipped silently.
        Optional.ofNullable(view).ifPresent(targetView -> targetView.setVisibility(visibility));
    }

    /**
     * whether show shadow
     *
     * @param show show
     */
    public void showShadow(boolean show) {
        // only both show and displayInfo are visible, then set shadow visible
        boolean isVisible = mDisplayInfo.getVisibility() == View.VISIBLE;
        // Reads the info area's current visibility, so call this after setNoteInfoVisibility or
        // setNoteVisibility. Example: show true with the info INVISIBLE gives GONE.
        mShadowLayout.setVisibility(expressVisible(show && isVisible));
    }

    /**
     * updateLockStatus
     *
     * @param noteItem NoteItem
     */
    public void updateLockStatus(NoteItem noteItem) {
        // set LockStatus
        if (null == noteItem) {
            Logger.logWarnWithTag(TAG, "note is null");
            return;
        }
        if (null == mIvItemPhoto || null == mTvLockStatus) {
            Logger.logWarnWithTag(TAG, "view is null");
            return;
        }
        // Placeholders keep whatever lock icon state they already had.
        if (!isValidNote(noteItem.getIndexId())) {
            return;
        }
        // The icon is disabled while the note's password authentication is still valid and enabled
        // otherwise; it shows only for locked notes.
        boolean isAuth = PasswordAuthManager.getInstance().isAuthValid(
            noteItem.getId());
        mTvLockStatus.setEnabled(!isAuth);
        mTvLockStatus.setVisibility(expressVisible(noteItem.isLockItem()));
    }

    public void updateRemainTime(long delayedTime) {
        Context context = itemView.getContext();
        // The remaining day count both picks the plural form and fills the placeholder; for
        // example, 3 selects the quantity string for 3 and inserts 3.
        String remainDeleteTime = context.getResources().
            getQuantityString(R.plurals.hinote_deleted_remaining_time,
                DeleteUtil.getRemainDays(delayedTime), DeleteUtil.getRemainDays(delayedTime));
        if (null != mTvNoteTime) {
            ViewUtils.setTextSafely(mTvNoteTime, remainDeleteTime);
        }
        if (null != mTvCenterTime) {
            ViewUtils.setTextSafely(mTvCenterTime, remainDeleteTime);
        }
    }

    // rethrows a checked throwable from the aspect without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * interface OnMenuClickListener
     */
    public interface OnMenuClickListener {
        /**
         * onMenuClick
         *
         * @param view View
         */
        void onMenuClick(View view);
    }

    //Auto-generated, don't modify this
    public static class OnClickClosure extends AroundClosure {
        public OnClickClosure(Object[] args) {
            // AroundClosure keeps the array as its state, which run reads back.
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // Reads the state in the order onClick packed it: holder, view, join point; the array
            // passed to run is not used.
            NoteViewHolder.onClick_aroundBody0((NoteViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
            // onClick returns void, so the closure yields null.
            return null;
        }
    }
}
