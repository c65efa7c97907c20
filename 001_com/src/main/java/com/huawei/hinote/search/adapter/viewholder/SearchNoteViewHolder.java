/*
 * Shows a note search result as a card built from a reused NoteViewHolder, plus an optional
 * horizontal list of matching pages. bindData applies the shared width, chooses the cover and
 * border style, shows the title with the matched keyword via a CachePool, picks the time to
 * display, hides the menus and icons, and updates the bottom separator. It also sets the tap
 * handler and, for NotePageSearchItem, creates a new page adapter. itemWidth, itemClickListener
 * and the last bound noteItem are state shared between bindData and the click dispatch. Both
 * setters should run before bindData, because bindPages copies their values into the new adapter.
 */
package com.huawei.hinote.search.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.widget.textview.CachePool;
import com.huawei.hinote.common.widget.textview.Generator;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.search.adapter.SearchNotePageAdapter;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.NoteSearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 搜索页
 *
 */
public class SearchNoteViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds highlighted titles, keyed by three values, which match the three params that
     * setNoteTitle builds (max width, text, keyword). Its own generator always returns empty.
     */
    private final CachePool<SpannableString> titleCache = new CachePool<>(new Generator<SpannableString>() {
        @Override
        public Optional<SpannableString> generate(List<Object> params) {
            return Optional.empty();
        }

        @Override
        public int getKeysLength() {
            return 3;
        }
    }, 3);

    private final NoteViewHolder noteViewHolder;

    private final RecyclerView pagesRecycler;

    private final View bottomLine;

    /**
     * Holds the note from the latest successful bindData and is passed to the listener on a tap.
     * It is not cleared when a bind returns early.
     */
    private NoteItem noteItem;

    private final Context context;

    private OnItemClickListener itemClickListener;

    /**
     * Uses -1 to mean no width has been set, and in that case every width-dependent step is
     * skipped.
     */
    private int itemWidth = -1;

    public SearchNoteViewHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
        final View noteCard = itemView.findViewById(R.id.note_view);
        // Clears the card's own padding so that this layout controls the spacing.
        noteCard.setPadding(0, 0, 0, 0);
        noteViewHolder = new NoteViewHolder(noteCard);
        View shadowSplit = itemView.findViewById(R.id.shadow_guideline_bottom);
        if (shadowSplit != null) {
            ViewGroup.LayoutParams layoutParams = shadowSplit.getLayoutParams();
            // Sets the bottom shadow guideline to 12dp, when the layout has one.
            layoutParams.height = DimenUtils.dipToPx(context, 12.0f);
            shadowSplit.setLayoutParams(layoutParams);
        }
        pagesRecycler = itemView.findViewById(R.id.recycler_note_pages);
        bottomLine = itemView.findViewById(R.id.view_bottom_line);
    }

    private boolean isValidNote(Long indexId) {
        // Only an indexId of exactly -1 is invalid. A null indexId counts as valid, so, for
        // example, null gives true and -1 gives false.
        return !(indexId != null && indexId == -1);
    }

    /**
     * Prefers all keywords joined with no separator; for example, ["ab","c"] against "xabcx"
     * returns "abc". Otherwise it returns the first keyword the text contains, or an empty string.
     * showText must not be null.
     */
    private static String findMatchingKeyword(String showText, List<String> keywords) {
        String matchingKeyword = StringUtils.emptyString();
        if (CollectionUtils.isEmpty(keywords)) {
            return matchingKeyword;
        }
        String joinedKeywords = String.join("", keywords);
        if (showText.contains(joinedKeywords)) {
            return joinedKeywords;
        }
        for (String keyword : keywords) {
            if (showText.contains(keyword)) {
                matchingKeyword = keyword;
                return matchingKeyword;
            }
        }
        return matchingKeyword;
    }

    private static void setWrapContentWidth(View viewParam) {
        // Changes the width on the existing LayoutParams without calling setLayoutParams.
        viewParam.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void dispatchItemClick(NoteMainEntity note, View view) {
        if (itemClickListener != null) {
            // Passes the card holder and the last bound noteItem, so that the listener can work
            // with the card that was tapped.
            itemClickListener.onNoteClick(note, noteViewHolder, noteItem);
        }
    }

    private void updateBottomLine(int position, boolean isSelectedItem, boolean isLastItem) {
        bottomLine.setVisibility(isSelectedItem ? View.VISIBLE : View.INVISIBLE);
        if (isSelectedItem) {
            ViewGroup.LayoutParams layoutParams = bottomLine.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                // 底部线起始边距为item宽度的0.18倍
                margin.setMarginStart((int) (itemWidth * 0.18F));
            }
            if (isLastItem) {
                // 最后一个不需要底部线
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindNoteStyle(NoteItem notemainEntity) {
        // Clearing the cover first means a recycled card never shows the previous note's cover.
        // Only loadCoverImage can set a new one.
        noteViewHolder.setCoverImage(null);
        noteViewHolder.setCardViewBackGround(notemainEntity);
        // A quick-start (invalid) note gets note type 0 and the quick-start border, with no cover.
        if (!isValidNote(notemainEntity.getIndexId())) {
            noteViewHolder.selectNoteType(0);
            noteViewHolder.setNoteBorderBackground(R.drawable.note_border_background_quickstart);
        } else {
            noteViewHolder.selectNoteType(1);
            // The thumbnail cover is loaded only when isHmwNote is false and the note has no icon.
            // Those notes still use the quick-start border, while the others use the normal
            // border.
            if (!(NoteDbUtils.isHmwNote(notemainEntity) || !TextUtils.isEmpty(notemainEntity.getNoteIcon()))) {
                loadCoverImage(notemainEntity.getId());
                noteViewHolder.setNoteBorderBackground(R.drawable.note_border_background_quickstart);
            } else {
                noteViewHolder.setNoteBorderBackground(R.drawable.note_border_background);
            }
        }
    }

    private void loadCoverImage(String noteId) {
        // An empty id cannot be looked up, so it logs a warning and shows no cover.
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag("SearchNoteViewHolder", "setNoteCoverImage failed, note id is null or empty.");
            noteViewHolder.setCoverImage(null);
            return;
        }

        // The thumbnail is read from the database on the binding thread. With no bitmap no
        // cover is shown.
        Optional<Bitmap> drawable = BitmapUtils.loadBackgroundBitmap(
            AppDatabase.getInstance().getNotePageDao().getLastEditThumbnail(noteId));
        // With no decodable bitmap, the cover stays null, as set in bindNoteStyle.
        if (drawable.isPresent()) {
            Bitmap bgBitmap = drawable.get();
            Logger.logDebugFormatted("SearchNoteViewHolder","setNoteCoverImage -> mIvItemCover setImageDrawable");
            // Rounds the bitmap's corners with a 16dp radius before wrapping it as a drawable.
            Bitmap clippedBitmap = BitmapUtils.clipBitmapCorners(bgBitmap,
                DimenUtils.dipToPx(context, 16.0f), 12);
            noteViewHolder.setCoverImage(new BitmapDrawable(context.getResources(), clippedBitmap));
        }
    }

    private void bindPages(NotePageSearchItem item) {
        // Creates a new horizontal layout manager on each bind, with vertical scrolling turned
        // off.
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(context, RecyclerView.HORIZONTAL,
            false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        pagesRecycler.setLayoutManager(layoutManager);
        Logger.logInfoFormatted("SearchNoteViewHolder","bindData -> pagesNum {0}", item.getPageItems().size());
        // Tells the card whether it has any page results; an empty page list gives false.
        noteViewHolder.setIsBindPage(item.getPageItems().size() > 0);

        SearchNotePageAdapter pageAdapter = new SearchNotePageAdapter(context,
                    item.getPageItems(), item.getNote());
        // The listener and the width are copied into the adapter now, so calling a setter after
        // this bind does not reach it.
        pageAdapter.setOnItemClickListener(itemClickListener);
        if (itemWidth != -1) {
            pageAdapter.setItemWidth(itemWidth);
        }
        pagesRecycler.setAdapter(pageAdapter);
    }

    public static void setNoteTitle(String originTitle, List<String> keywords,
                                    NoteListTextView titleView, CachePool<SpannableString> titleCache) {
        // If any argument is null, the title view is left unchanged.
        if (originTitle == null || titleView == null || titleCache == null) {
            Logger.logDebugFormatted("SearchNoteViewHolder","setNoteTitle -> params error");
            return;
        }
        String regex = findMatchingKeyword(originTitle, keywords);
        // When no keyword matches, the plain title is shown and any earlier custom text is
        // cleared.
        if (TextUtils.isEmpty(regex)) {
            titleView.setCustomTextNoGenerate(null);
            titleView.setText(originTitle);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(originTitle);
        // Despite the name, regex holds the matched keyword text found above.
        titleView.setRegex(regex);
        titleView.setCustomTextNoGenerate(ssb.toString());
        List<Object> params = new ArrayList<>();
        params.add(titleView.getMaxWidth());
        params.add(ssb);
        params.add(regex);
        // Fetches by three keys, in this order: max width, the title builder, and the keyword.
        Optional<SpannableString> title = titleCache
            .fetch(titleView, 3, params);
        // If the cache yields nothing, the title view shows an empty string rather than the
        // original title.
        titleView.setText(title.orElse(new SpannableString("")));
    }

    /**
     * 设置数据
     *
     * @param noteItem       noteItem
     * @param position       position
     * @param isSelectedItem isSelectedItem
     * @param isLastItem     isLastItem
     */
    public void bindData(NoteSearchItem noteItem, int position,
                         boolean isSelectedItem, boolean isLastItem) {
        // 设置统一宽度
        ViewGroup.LayoutParams layoutParams = noteViewHolder.itemView.getLayoutParams();
        // The width is applied before the null check, so even a skipped item gets the uniform
        // width. The params are changed in place.
        if (itemWidth != -1) {
            layoutParams.width = itemWidth;
        }
        if (noteItem == null || noteItem.getNote() == null) {
            Logger.logDebugFormatted("SearchNoteViewHolder","bindData ->item or note == null");
            return;
        }
        NoteMainEntity note = noteItem.getNote();

        this.noteItem = note;

        // 背景和边框
        bindNoteStyle(note);

        String title = note.getNoteTitle();
        // A null or empty title becomes "" so that setNoteTitle does not reject it.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setNoteTitle(title, noteItem.getKeywords(), noteViewHolder.getNoteTvTitle(), titleCache);
        long showTime;
        Long modify = note.getModifiedTime();
        // The fallback order is the modified time, then the creation time, then the current time
        // when both are 0.
        if (modify != 0) {
            showTime = modify;
        } else if (note.getCreateTime() != 0) {
            showTime = note.getCreateTime();
        } else {
            showTime = System.currentTimeMillis();
        }
        noteViewHolder.setNoteTime(showTime);
        noteViewHolder.setIconVisibility(View.GONE);
        // Hides the normal corner time and shows the centered time view instead.
        noteViewHolder.getNoteTvTime().setVisibility(View.INVISIBLE);
        noteViewHolder.getTvCenterTime().setVisibility(View.VISIBLE);
        noteViewHolder.getMenu().setVisibility(View.GONE);
        noteViewHolder.getTitleMenu().
                ifPresent(SearchNoteViewHolder::setWrapContentWidth);
        // 居中
        noteViewHolder.getNoteTvTitle().setGravity(Gravity.CENTER_HORIZONTAL);
        // 底部线更新
        updateBottomLine(position, isSelectedItem, isLastItem);

        noteViewHolder.itemView.setOnClickListener(v -> dispatchItemClick(note, v));
        // Only page-level results get the horizontal page list and a new adapter.
        if (noteItem instanceof NotePageSearchItem) {
            bindPages((NotePageSearchItem) noteItem);
        }
    }

    /**
     * Only stores the width. It takes effect at the next bindData and in the page adapter created
     * there.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setOnItemClickListener(@NonNull OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 搜索点击监听
     *
     */
    public interface OnItemClickListener extends SearchNotePageAdapter.OnPageItemClickListener {

        /**
         * 笔记点击监听函数
         *
         * @param note          笔记
         * @param noteViewHolder noteViewHolder
         * @param noteItem      noteItem
         */
        void onNoteClick(NoteMainEntity note, NoteViewHolder noteViewHolder, NoteItem noteItem);
    }
}
