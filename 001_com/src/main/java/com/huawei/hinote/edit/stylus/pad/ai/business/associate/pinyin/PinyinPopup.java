/*
 * Builds and places the candidate popup for one pinyin span. An ignore button and a divider go
 * into one container, and one text tag per candidate goes into a horizontally scrolling container;
 * both are inflated into a popup window anchored to the stylus view. showPinyinPopup rebuilds
 * these views on each call. showWindow measures the content, caps its width and places it above
 * the span's box. A tag tap reports its index and the ignore button reports an ignore; both then
 * dismiss, and every dismissal calls the listener's onDismiss, so setClickListener must be called
 * before any dismissal.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.associate.pinyin;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.Utils;

import java.util.List;

public class PinyinPopup {
    private static final String TAG = "AI_STY_PinyinPopup";

    /**
     * 10 dp in pixels, computed once from the application context; used as the divider's top and
     * bottom margin.
     */
    private static final int verticalMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 10);

    /**
     * Width cap for the popup: 200 dp in pixels.
     */
    private static final int maxWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 200);

    private final PadStylusView stylusView;
    private final HorizontalScrollView scrollTags;
    private final LinearLayout tagsContainer;
    private final LinearLayout subContainer;
    private final View contentView;
    private final HiNotePopupWindow popupWindow;
    private final Context context;
    private OnClickListener clickListener;

    public PinyinPopup(@NonNull PadStylusView stylusView) {
        this.stylusView = stylusView;
        context = stylusView.getContext();
        // Inflated once and reused; each show clears and refills its containers.
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_word_think, null, false);
        tagsContainer = contentView.findViewById(R.id.tags_container);
        subContainer = contentView.findViewById(R.id.sub_container);
        scrollTags = contentView.findViewById(R.id.scroll_tags);
        scrollTags.setScrollBarFadeDuration(500);
        popupWindow = new HiNotePopupWindow(context);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setHeight(DimenUtils.dipToPx(context, 40));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Outside touches close the window, and its dismiss listener calls dismiss() here, so
        // onDismiss also reaches the listener in that case.
        popupWindow.setOnDismissListener(PinyinPopup.this::dismiss);
    }

    private void addTag(String tagText) {
        TextView tag = createTagView();
        tag.setText(tagText);
        tag.setOnClickListener(view -> onTagClick(tag, view));
        tagsContainer.addView(tag);
    }

    private void addDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(context.getColor(com.huawei.hinote.edit.R.color.emui_color_list_divider));

        // 1 dp wide, height wrapping its content, inset by the vertical margin at top and bottom.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DimenUtils.dipToPx(context, 1),
            ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerParams.setMargins(0, verticalMargin, 0, verticalMargin);
        divider.setLayoutParams(dividerParams);
        subContainer.addView(divider);
    }

    private void addIgnoreButton() {
        String ignoreText = AppGlobalContext.getApplication().getString(com.huawei.hinote.edit.R.string.ai_ignore);
        TextView ignoreButton = createTagView();
        ignoreButton.setText(ignoreText);
        ignoreButton.setOnClickListener(this::onIgnoreButtonClick);
        subContainer.addView(ignoreButton);
    }

    @NonNull
    private TextView createTagView() {
        TextView tag = new TextView(context);
        tag.setTextSize(14);
        tag.setGravity(Gravity.CENTER);
        // Padding, margins and minimum width are raw pixels, not dp; the text size is in sp.
        tag.setPadding(16, 10, 16, 8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        tag.setLayoutParams(params);
        tag.setMinWidth(20);
        tag.setTextColor(tag.getContext().getColor(R.color.menu_text_color));
        return tag;
    }

    private void clearViews() {
        tagsContainer.removeAllViews();
        subContainer.removeAllViews();
    }

    private void onTagClick(TextView tag, View view) {
        // Index among tagsContainer's children, which hold only candidate tags because the button
        // and divider live in subContainer. So it equals the candidate's list index. If the view
        // is not found (-1) or no listener is set, the row only scrolls back to the start.
        int index = tagsContainer.indexOfChild(view);
        Logger.logDebugFormatted(TAG, "click tag, index:{0},text={1}", index, tag.getText());
        if (index != -1 && clickListener != null) {
            clickListener.onCandidateClick(index);
            dismiss();
        } else {
            resetScroll();
        }
    }

    private void onIgnoreButtonClick(View view) {
        Logger.logDebugFormatted(TAG, "click ignore");
        if (clickListener != null) {
            clickListener.onIgnoreClick();
            dismiss();
        }
    }

    /**
     * Measures unconstrained, then caps the width at maxWidth. The box is mapped into window
     * coordinates as the view's offset plus the box value times page scale times view scale. The
     * popup's right edge meets the box's right edge, and its top sits 1.5 heights above the box
     * top. Example: offset (100,50), page scale 1, view scale 2, box right 300 and top 200,
     * content 180x40 gives x = 100+600-180 = 520 and y = 50+400-60 = 390.
     */
    private void showWindow(RectF rect) {
        popupWindow.setContentView(contentView);

        int[] location = new int[2];
        stylusView.getLocationInWindow(location);
        float scale = Utils.getViewScale(stylusView);
        popupWindow.getContentView()
            .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
        int measuredHeight = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setHeight(measuredHeight);
        Logger.logDebugFormatted(TAG, "showWindow measuredWidth={0},measuredHeight={1}", measuredWidth, measuredHeight);
        if (measuredWidth > maxWidth) {
            popupWindow.setWidth(maxWidth);
            measuredWidth = maxWidth;
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        float centerX = location[0] + rect.right * stylusView.getPageScale() * scale - measuredWidth;
        float centerY = location[1] + rect.top * stylusView.getPageScale() * scale - measuredHeight * 1.5f;
        Logger.logDebugFormatted(TAG, "showWindow centerX={0},centerY={1}", centerX, centerY);
        // A visible window is moved and resized in place. Otherwise it is shown at START|TOP
        // against the stylus view's window.
        if (popupWindow.isShowing()) {
            popupWindow.update((int) centerX, (int) centerY, measuredWidth, measuredHeight);
        } else {
            popupWindow.showAtLocation(stylusView, Gravity.START | Gravity.TOP, (int) centerX, (int) centerY);
        }
    }

    private void resetScroll() {
        // Scrolls only when the row is not already at the start.
        if (this.scrollTags != null && this.scrollTags.getScrollX() != 0) {
            this.scrollTags.smoothScrollTo(0, 0);
        }
    }

    /**
     * 销毁
     */
    public void dismiss() {
        // The window is closed only if it is showing, but the listener is notified and the scroll
        // reset either way.
        if (popupWindow.isShowing()) {
            Logger.logDebugFormatted(TAG, "dismiss");
            popupWindow.doDismissNoDelay();
        }
        clickListener.onDismiss();
        resetScroll();
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * showPinyinPopup
     *
     * @param pinyinClass pinyinClass
     */
    public void showPinyinPopup(PinyinClass pinyinClass) {
        if (pinyinClass == null) {
            Logger.logWarnWithTag(TAG, "param null");
            return;
        }

        // Both containers are cleared before the candidate check, so an empty span leaves nothing
        // from the previous show.
        resetScroll();
        clearViews();

        List<String> candidates = pinyinClass.candidates;
        if (CollectionUtils.isEmpty(candidates)) {
            // No candidates still ends in dismiss(), so the listener gets onDismiss.
            dismiss();
            return;
        }

        CharBoundBox box = pinyinClass.box;
        // Box in unscaled coordinates; showWindow applies the page and view scales.
        RectF rect = new RectF(box.getX(), box.getY(), box.getX() + box.getWidth(), box.getY() + box.getHeight());

        for (int i = 0; i < candidates.size(); i++) {
            // The ignore button and divider are added once, and only when there is at least one
            // candidate.
            if (i == 0) {
                addIgnoreButton();
                addDivider();
            }
            addTag(candidates.get(i));
        }

        showWindow(rect);
    }

    public interface OnClickListener {
        /**
         * 点击候选词
         *
         * @param index index
         */
        void onCandidateClick(int index);

        /**
         * 点击忽略
         */
        void onIgnoreClick();

        /**
         * 窗口消失
         */
        void onDismiss();
    }
}
