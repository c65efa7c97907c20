/*
 * Fills the text section of the high-frequency toolbar with a RecyclerView adapter. When
 * HighFrequencyToolUtil reports more than four columns it shows six items (size, bold, italic,
 * underline, color, style); otherwise it shows two (size and a font-color button that opens the
 * tel style popup). setMode picks the layout, makes sure the style popup manager exists and
 * rebuilds the per-position bind callbacks that onBindViewHolder runs. Style taps send a
 * FunctionalMsg when a range is selected in a current select view; otherwise they toggle
 * TextStyleManager's global style flags. The chosen color and size index are stored in
 * ToolBarTextSp and pushed to the text toolbar presenter. Popup changes are applied at once while
 * the matching popup shows and are queued as consumers otherwise.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.toolbar.ToolBarTextSp;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.text.TextColorMsgBody;
import com.huawei.hinote.edit.message.text.TextRefreshPenalMsgBody;
import com.huawei.hinote.edit.message.text.TextSizeMsgBody;
import com.huawei.hinote.edit.message.text.TextStyleMsgBody;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;
import com.huawei.hinote.edit.view.supplier.TextColorPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.TextSizePopupWindowManager;
import com.huawei.hinote.edit.view.supplier.TextStylePopupWindowManager;
import com.huawei.hinote.edit.view.supplier.ink.InkTextSizePopupWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 高频工具栏中文本工具的适配器
 *
 */
public class TextAdapter extends BaseAdapter {
    /**
     * Size scales indexed by the stored text size index; updateTextSize and bindSizeHolder map an
     * entry through TextStyleManager.getSizeToIndexMap to get the number shown on the size item.
     */
    private static final float[] fontSizes = TextStyleManager.copyTextSizeScales();

    /**
     * Held by each TextAdapter instance. It is filled only by bindColorHolder
     * under the key colorIndex, so refreshTextColorView finds nothing until the wide layout's
     * color item has been bound.
     */
    private final Map<Integer, ImageView> imageViewCache = new HashMap<>();

    /**
     * These position indices are static, so every TextAdapter shares them, and setMode's
     * resetIndices overwrites all of them each time it runs.
     */
    private static int sizeIndex = 0;

    private static int boldIndex = 1;

    private static int italicIndex = 2;

    private static int underlineIndex = 3;

    private static int colorIndex = 4;

    private static int styleIndex = 5;

    /**
     * Created lazily by the show methods or by setMode through ensureStylePopup. The update*
     * methods read it without a null check, so they expect one of those calls to have run first.
     */
    private TextStylePopupWindowManager stylePopup;

    private TextColorPopupWindowManager colorPopup;

    private TextSizePopupWindowManager sizePopup;

    // 墨水屏设备的字号选择弹窗
    private InkTextSizePopupWindowManager inkSizePopup;

    /**
     * One bind callback per adapter position, rebuilt by setMode to match the current column
     * count; onBindViewHolder runs the entry at the bound position.
     */
    private ArrayList<Consumer<TextViewHolder>> holderBinders = new ArrayList<>();

    /**
     * Popup updates recorded while the target popup was hidden; entries are only ever added in
     * this class and are handed out through getStyleUpdates.
     */
    private final LinkedList<Consumer<TextStylePopupWindowManager>> styleUpdates = new LinkedList<>();

    /**
     * Receives the same consumers as styleUpdates, in the same order, and is handed out separately
     * through getPendingStyleUpdates.
     */
    private final LinkedList<Consumer<TextStylePopupWindowManager>> pendingStyleUpdates
            = new LinkedList<>();

    public TextAdapter(Context context, PadToolBarPresenter padToolBarPresenter,
                       PadEditToolBarLayoutBinding padEditToolBarLayoutBinding, int mode) {
        super(context, padToolBarPresenter, padEditToolBarLayoutBinding, mode);
    }

    /**
     * Used by restoreSavedTextSize; it only changes the presenter's displayed size and does not
     * apply the size to text.
     */
    private static void setPresenterTextSize(Integer size, TextToolBarPresenter presenter) {
        presenter.setTextSizeDisplay(size);
    }

    private static void setAlignRightSelected(boolean selectState,
                                              TextStylePopupWindowManager manager) {
        manager.getAlignRightImageView().setSelected(selectState);
    }

    /**
     * Disabling also clears the selected state of all three alignment buttons, so a disabled
     * button never stays highlighted; enabling leaves the selection as it was.
     */
    private static void setAlignmentEnabled(boolean enabled,
                                            TextStylePopupWindowManager manager) {
        manager.getAlignLeftImageView().setEnabled(enabled);
        manager.getAlignCenterImageView().setEnabled(enabled);
        manager.getAlignRightImageView().setEnabled(enabled);
        if (!enabled) {
            manager.getAlignLeftImageView().setSelected(false);
            manager.getAlignCenterImageView().setSelected(false);
            manager.getAlignRightImageView().setSelected(false);
        }
    }

    private static void setIndentIncreaseEnabled(boolean enabled,
                                                 TextStylePopupWindowManager manager) {
        manager.getIndentAddImageView().setEnabled(enabled);
    }

    /**
     * Each select*Symbol helper marks exactly one of the four list-symbol buttons as selected and
     * clears the other three.
     */
    private static void selectLettersSymbol(TextStylePopupWindowManager manager) {
        manager.getSymbolDigitImageView().setSelected(false);
        manager.getSymbolLettersImageView().setSelected(true);
        manager.getSymbolCircleImageView().setSelected(false);
        manager.getSymbolSquareImageView().setSelected(false);
    }

    private static void selectCircleSymbol(TextStylePopupWindowManager manager) {
        manager.getSymbolDigitImageView().setSelected(false);
        manager.getSymbolLettersImageView().setSelected(false);
        manager.getSymbolCircleImageView().setSelected(true);
        manager.getSymbolSquareImageView().setSelected(false);
    }

    private static void selectSquareSymbol(TextStylePopupWindowManager manager) {
        manager.getSymbolDigitImageView().setSelected(false);
        manager.getSymbolLettersImageView().setSelected(false);
        manager.getSymbolCircleImageView().setSelected(false);
        manager.getSymbolSquareImageView().setSelected(true);
    }

    /**
     * Used when updateSymbolStyle receives null, leaving no symbol button selected.
     */
    private static void clearSymbolStyle(TextStylePopupWindowManager manager) {
        manager.getSymbolDigitImageView().setSelected(false);
        manager.getSymbolLettersImageView().setSelected(false);
        manager.getSymbolCircleImageView().setSelected(false);
        manager.getSymbolSquareImageView().setSelected(false);
    }

    private static void selectDigitSymbol(TextStylePopupWindowManager manager) {
        manager.getSymbolDigitImageView().setSelected(true);
        manager.getSymbolLettersImageView().setSelected(false);
        manager.getSymbolCircleImageView().setSelected(false);
        manager.getSymbolSquareImageView().setSelected(false);
    }

    private static void setLeftAlignSelected(boolean selectState,
                                             TextStylePopupWindowManager manager) {
        manager.getAlignLeftImageView().setSelected(selectState);
    }

    private static void setCenterAlignSelected(boolean selectState,
                                               TextStylePopupWindowManager manager) {
        manager.getAlignCenterImageView().setSelected(selectState);
    }

    /**
     * selectState is the state before the toggle, so the presenter receives the new state; for
     * example, a bold button that was on is sent false.
     */
    private static void notifyPresenterStyle(Font.Type type, boolean selectState,
                                             TextToolBarPresenter presenter) {
        presenter.applyFontState(type, !selectState, true);
    }

    /**
     * Applies the color to the text and also updates the toolbar's own color display.
     */
    private static void applyFontColor(int color, TextToolBarPresenter presenter) {
        presenter.applyTextColor(color);
        presenter.setToolBarTextColor(color);
    }

    /**
     * Applies the size, updates the displayed size and moves the presenter's size selection, all
     * with the same index.
     */
    private static void applyTextSizeChange(int index, TextToolBarPresenter presenter) {
        presenter.applyTextSize(index);
        presenter.setTextSizeDisplay(index);
        presenter.updateTextSizeSelection(index);
    }

    /**
     * Toggles bold, italic or underline. With no selection info it does nothing. With a non-empty
     * range in a current select view it sends a style message. Otherwise it flips the global style
     * flag used for text typed next. Example: caret at offset 5 and global flags 1, bold tap →
     * select is true, the button is shown unselected, the presenter gets false and
     * updateStyleFlags(1, 1) runs.
     */
    public void applyTextStyle(Font.Type fontType, View view) {
        if (presenter.getSelectionContextInfo() == null) {
            return;
        }
        // styleType is the bit tested against the selection's style flags in sendStyleMessage (2,
        // 8, 32); editStyle is the bit in the global style flags (1, 2, 4). Any other type leaves
        // both at 0, so no message is sent and select is always false.
        int editStyle = 0;
        int styleType = 0;
        switch (fontType) {
            case BOLD:
                styleType = 2;
                editStyle = 1;
                break;
            case ITALIC:
                styleType = 8;
                editStyle = 2;
                break;
            case UNDERLINED:
                styleType = 32;
                editStyle = 4;
                break;
            default:
                break;
        }
        // A range such as start 3 and end 7 gives 4, not 0, so the message path is taken. A
        // collapsed caret falls through to the global-flag toggle, as does a range when no select
        // view is current.
        if (presenter.getSelectionContextInfo().getEnd() - presenter.getSelectionContextInfo().getStart() != 0) {
            if (EditContext.getInstance(context).getCurrentSelectView() != null) {
                this.sendStyleMessage(styleType);
                return;
            }
        }
        // select is the state before the toggle. The button shows !select, and the global flag is
        // cleared (operation 1) when select was true, set (operation 0) otherwise.
        boolean select = (TextStyleManager.getGlobalStyleInfo().getStyleFlags() & editStyle) != 0;
        updateTextStyle(fontType, !select, view);
        PresenterHelper.getTextToolBarPresenter(context).ifPresent((presenter) ->
                notifyPresenterStyle(fontType, select, presenter));
        TextStyleManager.getGlobalStyleInfo().updateStyleFlags(editStyle, select ? 1 : 0);
    }

    /**
     * Opens the size picker. On an e-ink screen the ink popup is toggled instead, so a second tap
     * closes it.
     */
    public void onTextSizeClick(final View view) {
        if (view == null) {
            Logger.info("TextAdapter", "onTextSizeClick :: view is null");
            return;
        }
        if (ScreenUtils.isEInkMode()) {
            // 墨水屏设备使用专用的字号选择弹窗
            if (inkSizePopup == null) {
                inkSizePopup = new InkTextSizePopupWindowManager(context, this);
            }
            inkSizePopup.toggleTextSizePopup(view);
        } else {
            // 显示字号选择弹窗
            if (sizePopup == null) {
                sizePopup = new TextSizePopupWindowManager(context, this);
            }
            sizePopup.showTextSizePopup(view, false);
            // Closes the style popups so that only the size popup stays open. This expects
            // stylePopup to exist already, as setMode's ensureStylePopup makes sure.
            stylePopup.dismissPopupWindows();
        }
    }

    /**
     * Repaints the color item with the new color when this adapter has bound it, then stores the
     * color and passes it to the text toolbar presenter.
     */
    public void refreshTextColorView(int color) {
        if (context == null) {
            Logger.warn("TextAdapter", "refreshTextColorView:mContext is null");
            return;
        }
        // The cache key is whatever colorIndex holds now, the same value bindColorHolder used when
        // it stored the view.
        ImageView colorView = imageViewCache.get(colorIndex);
        if (colorView != null) {
            // Uses the foreground tint, matching how bindColorHolder draws the wide-layout color
            // item.
            updateFontColorForeBg(color, colorView);
        }
        EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().setBrushColor(color);
        PresenterHelper.getTextToolBarPresenter(context).ifPresent((padTextToolBarPresenter) ->
                applyFontColor(color, padTextToolBarPresenter));
    }

    /**
     * Stores the index first, then updates the presenter, then refreshes this adapter's size label
     * and any open size seek bar.
     */
    public void setTextSize(int fontSize) {
        EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(fontSize);
        PresenterHelper.getTextToolBarPresenter(context).ifPresent((padTextToolBarPresenter) ->
                applyTextSizeChange(fontSize, padTextToolBarPresenter));
        this.updateTextSize(fontSize);
    }

    /**
     * Narrow-layout handler for the font-color item. It asks the text panel to refresh before
     * showing the tel popup for the current selection, then marks the anchor view as selected.
     */
    public void showTelStylePopMenu(View view) {
        if (view == null) {
            Logger.warn("TextAdapter", "showTelTextToolbarStylePopMenu param null");
            return;
        }
        // Sent before the popup is shown, so the panel's state is refreshed before the popup
        // appears.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextRefreshPenalMsgBody())
                .sendInActivity(context);
        if (stylePopup == null) {
            stylePopup = new TextStylePopupWindowManager(context, this);
        }
        stylePopup.showTelTextColorPopupWindow(view, presenter.getSelectionContextInfo(), context);
        view.setSelected(true);
    }

    /**
     * Wide-layout handler for the color item; the color popup is created on first use and reused
     * afterwards.
     */
    public void showColorPopMenu(View view) {
        if (view == null) {
            Logger.warn("TextAdapter", "showTextToolbarColorPopMenu param null");
            return;
        }
        FunctionalMsg.obtain(FunctionType.TEXT, new TextRefreshPenalMsgBody())
                .sendInActivity(context);
        if (colorPopup == null) {
            colorPopup = new TextColorPopupWindowManager(context, this);
        }
        colorPopup.showTextColorPopup(view, presenter.getSelectionContextInfo(), context, false);
        // Closes the style popups so they don't stay open under the color popup; stylePopup must
        // already exist.
        stylePopup.dismissPopupWindows();
        view.setSelected(true);
    }

    /**
     * Wide-layout handler for the style item; it shows the style popup's text window, which is the
     * window the update* methods check in the wide layout.
     */
    public void showStylePopMenu(View view) {
        if (view == null) {
            Logger.warn("TextAdapter", "showTextToolbarStylePopMenu param null");
            return;
        }
        FunctionalMsg.obtain(FunctionType.TEXT, new TextRefreshPenalMsgBody())
                .sendInActivity(context);
        if (stylePopup == null) {
            stylePopup = new TextStylePopupWindowManager(context, this);
        }
        stylePopup.showTextColorPopupWindow(view, presenter.getSelectionContextInfo(), context);
        view.setSelected(true);
    }

    /**
     * Sets one alignment button's selected state. The LEFT, CENTER and RIGHT buttons are set
     * independently, so callers clear the others themselves; any other alignment is logged and
     * ignored.
     */
    public void updateAlignment(Font.Alignment alignmentType, boolean select) {
        // In the wide layout the style popup's text window holds the controls, and in the narrow
        // layout its tel window does; the same choice is made in every deferred update method.
        PopupWindow telPopupWindow = HighFrequencyToolUtil.getColumnCount(context, mode) > 4
                ? stylePopup.getTextPopupWindow() : stylePopup.getTelPopupWindow();
        Consumer<TextStylePopupWindowManager> consumer;
        if (alignmentType == Font.Alignment.LEFT) {
            consumer = (manager) -> setLeftAlignSelected(select, manager);
        } else if (alignmentType == Font.Alignment.CENTER) {
            consumer = (manager) -> setCenterAlignSelected(select, manager);
        } else if (alignmentType == Font.Alignment.RIGHT) {
            consumer = (manager) -> setAlignRightSelected(select, manager);
        } else {
            Logger.info("TextAdapter", "alignmentType is not support");
            return;
        }
        // 弹窗未显示时先缓存更新，待弹窗显示后再应用
        if (telPopupWindow == null || !telPopupWindow.isShowing()) {
            // The popup is hidden or was never created, so the change is queued in both lists to
            // run against the manager later instead of touching views that are not on screen.
            styleUpdates.add(consumer);
            pendingStyleUpdates.add(consumer);
        } else {
            consumer.accept(stylePopup);
        }
    }

    /**
     * Queues or applies the enable state for all three alignment buttons with the same rule as
     * updateAlignment.
     */
    public void updateAlignmentEnabled(boolean enabled) {
        PopupWindow telPopupWindow = HighFrequencyToolUtil.getColumnCount(context, mode) > 4
                ? stylePopup.getTextPopupWindow() : stylePopup.getTelPopupWindow();
        Consumer<TextStylePopupWindowManager> consumer =
                (manager) -> setAlignmentEnabled(enabled, manager);
        if (telPopupWindow == null || !telPopupWindow.isShowing()) {
            styleUpdates.add(consumer);
            pendingStyleUpdates.add(consumer);
        } else {
            consumer.accept(stylePopup);
        }
    }

    /**
     * Replaces the image with a copy of the font-size icon tinted in the given color. Views that
     * are not ImageViews keep their current look.
     */
    public void updateFontColorBg(int fontColor, View view) {
        if (view == null) {
            Logger.warn("TextAdapter", "updateFontColorBg param view null");
            return;
        }
        Drawable fontSizeIcon = context.getDrawable(R.drawable.ic_font_size);
        if (fontSizeIcon != null && view instanceof ImageView) {
            // mutate gives this drawable its own state, so the tint does not change other
            // drawables loaded from the same resource.
            Drawable drawable = fontSizeIcon.mutate();
            drawable.setTint(fontColor);
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    /**
     * Unlike updateFontColorBg, this keeps the view's image and lays a tinted text-color drawable
     * over it as the foreground, so it works on any View.
     */
    public void updateFontColorForeBg(int fontColor, View view) {
        if (view == null) {
            Logger.warn("TextAdapter", "updateFontColorForeBg param view null");
            return;
        }
        Drawable colorBgIcon = context.getDrawable(R.drawable.ic_text_color_bg);
        if (colorBgIcon != null) {
            Drawable drawable = colorBgIcon.mutate();
            drawable.setTint(fontColor);
            view.setForeground(drawable);
        }
    }

    /**
     * ADD and DELETE each control their own button. Any other indent value changes nothing, and
     * each update is queued or applied by the same popup-showing rule.
     */
    public void updateIndent(Font.Indent indent, boolean enabled) {
        PopupWindow telPopupWindow = HighFrequencyToolUtil.getColumnCount(context, mode) > 4
                ? stylePopup.getTextPopupWindow() : stylePopup.getTelPopupWindow();
        if (indent == Font.Indent.ADD) {
            Consumer<TextStylePopupWindowManager> consumer = (manager) ->
                    setIndentIncreaseEnabled(enabled, manager);
            if (telPopupWindow == null || !telPopupWindow.isShowing()) {
                styleUpdates.add(consumer);
                pendingStyleUpdates.add(consumer);
            } else {
                consumer.accept(stylePopup);
            }
        }
        if (indent == Font.Indent.DELETE) {
            Consumer<TextStylePopupWindowManager> consumer = (manager) ->
                    setIndentDecreaseEnabled(enabled, manager);
            if (telPopupWindow == null || !telPopupWindow.isShowing()) {
                styleUpdates.add(consumer);
                pendingStyleUpdates.add(consumer);
            } else {
                consumer.accept(stylePopup);
            }
        }
    }

    /**
     * Refreshes the size label of the item at position 0 and, if the size popup exists, its seek
     * bar. If position 0 is not on screen, only the seek bar changes.
     */
    public void updateTextSize(int index) {
        if (binding == null || binding.recyclerView == null) {
            Logger.warn("TextAdapter", "updateTextSize:params is error");
            return;
        }
        RecyclerView.ViewHolder viewHolder =
                binding.recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof TextViewHolder) {
            Integer initSize = -1;
            // Indices outside fontSizes, or scales missing from the map, show -1; for example,
            // index fontSizes.length is out of range and shows -1.
            if (index > -1 && index < fontSizes.length) {
                initSize = TextStyleManager.getSizeToIndexMap().get(fontSizes[index]);
                if (initSize == null) {
                    initSize = -1;
                }
            }
            TextViewHolder textStyleViewHolder = (TextViewHolder) viewHolder;
            // Values of 100 or more use the smaller 10 text size so that three digits fit; shorter
            // values use 14.
            TextViewHolder.getTextLabel(textStyleViewHolder).setTextSize((initSize >= 100)
                    ? 10 : 14);
            TextViewHolder.getTextLabel(textStyleViewHolder).setText(String.valueOf(initSize));
        }
        if (sizePopup != null) {
            sizePopup.updateSeekBarProgress(index);
        }
    }

    /**
     * Updates the on-screen bold, italic or underline state. In the wide layout those three are
     * items 1, 2 and 3 of the recycler and the method returns after updating them. The narrow
     * layout and any other type go to updateStylePopup.
     */
    public void updateStyleSelected(Font.Type type, boolean selectValue) {
        if (HighFrequencyToolUtil.getColumnCount(context, mode) > 4) {
            if (type == Font.Type.BOLD) {
                RecyclerView.ViewHolder viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(1);
                if (viewHolder instanceof TextViewHolder) {
                    TextViewHolder.getIconView((TextViewHolder) viewHolder)
                            .setSelected(selectValue);
                }
                return;
            }
            if (type == Font.Type.ITALIC) {
                RecyclerView.ViewHolder viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(2);
                if (viewHolder instanceof TextViewHolder) {
                    TextViewHolder.getIconView((TextViewHolder) viewHolder)
                            .setSelected(selectValue);
                }
                return;
            }
            if (type == Font.Type.UNDERLINED) {
                RecyclerView.ViewHolder viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(3);
                if (viewHolder instanceof TextViewHolder) {
                    TextViewHolder.getIconView((TextViewHolder) viewHolder)
                            .setSelected(selectValue);
                }
                return;
            }
        }
        // In the wide layout only types other than bold, italic and underline reach this call, and
        // updateStylePopup ignores them.
        updateStylePopup(type, selectValue);
    }

    /**
     * Only bold, italic and underline change the view's selected state; other types leave it as it
     * is.
     */
    public void updateTextStyle(Font.Type type, boolean selectValue, View view) {
        if (view == null) {
            Logger.warn("TextAdapter", "updateTextStyle param view null");
            return;
        }
        if (type == Font.Type.BOLD) {
            view.setSelected(selectValue);
        } else if (type == Font.Type.ITALIC) {
            view.setSelected(selectValue);
        } else if (type == Font.Type.UNDERLINED) {
            view.setSelected(selectValue);
        }
    }

    /**
     * Recolors only when the selection is a non-empty range; with a caret or no selection info,
     * nothing is sent and the view stays as it is.
     */
    public void changeTextColor(int color, View view, boolean isFont) {
        if (view == null) {
            Logger.warn("TextAdapter", "changeTextColor fail, view is null");
            return;
        }
        if (presenter.getSelectionContextInfo() == null) {
            return;
        }
        // Example: start 4 and end 4 gives 0, so a collapsed caret returns here.
        if (presenter.getSelectionContextInfo().getEnd() - presenter.getSelectionContextInfo().getStart() == 0) {
            return;
        }
        // The color message and the report are sent before the view is repainted.
        FunctionalMsg.obtain(FunctionType.TEXT, new TextColorMsgBody(color))
                .sendInActivity(context);
        TextReportManager.getInstance().reportTextColor(color);
        if (isFont) {
            this.updateFontColorForeBg(color, view);
        } else {
            this.updateFontColorBg(color, view);
        }
    }

    /**
     * Sends the size to the editor and records it in the text report; this adapter's own display
     * and stored index are not changed here.
     */
    public void sendTextSizeMessage(int textSize) {
        FunctionalMsg.obtain(FunctionType.TEXT, new TextSizeMsgBody(textSize)).sendInActivity(context);
        TextReportManager.getInstance().reportTextSize(textSize);
    }

    @Override
    public int getItemCount() {
        // Must agree with buildHolderBinders, which makes six binders in the wide layout and two
        // otherwise.
        return HighFrequencyToolUtil.getColumnCount(context, mode) > 4 ? 6 : 2;
    }

    /**
     * Position 0, the size item, gets type 0 and the single-item layout; every other position gets
     * type 1.
     */
    @Override
    public int getItemViewType(int index) {
        if (index == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Same entries and order as getStyleUpdates, in a separate list.
     */
    public LinkedList<Consumer<TextStylePopupWindowManager>> getPendingStyleUpdates() {
        return this.pendingStyleUpdates;
    }

    /**
     * Returns the icon of the wide-layout color item at position 4. It returns null in the narrow
     * layout or when that item is not on screen.
     */
    public View getColorView() {
        if (HighFrequencyToolUtil.getColumnCount(context, mode) > 4) {
            RecyclerView.ViewHolder viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(4);
            if (viewHolder instanceof TextViewHolder) {
                return TextViewHolder.getIconView((TextViewHolder) viewHolder);
            }
        }
        return null;
    }

    public LinkedList<Consumer<TextStylePopupWindowManager>> getStyleUpdates() {
        return this.styleUpdates;
    }

    /**
     * In the wide layout it returns the recycler icon for the type (positions 1 to 3) when that
     * item is on screen. Failing that, while the tel popup is showing it returns that popup's
     * matching button. Otherwise it returns null.
     */
    public View getStyleView(Font.Type type) {
        if (HighFrequencyToolUtil.getColumnCount(context, mode) > 4) {
            if (type == Font.Type.BOLD) {
                RecyclerView.ViewHolder viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(1);
                if (viewHolder instanceof TextViewHolder) {
                    return TextViewHolder.getIconView((TextViewHolder) viewHolder);
                }
            } else if (type == Font.Type.ITALIC) {
                RecyclerView.ViewHolder viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(2);
                if (viewHolder instanceof TextViewHolder) {
                    return TextViewHolder.getIconView((TextViewHolder) viewHolder);
                }
            } else if (type == Font.Type.UNDERLINED) {
                RecyclerView.ViewHolder viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(3);
                if (viewHolder instanceof TextViewHolder) {
                    return TextViewHolder.getIconView((TextViewHolder) viewHolder);
                }
            }
        }
        // Reached in the narrow layout and whenever the wide layout has no on-screen holder for
        // the type; this reads stylePopup without a null check.
        PopupWindow telPopupWindow = stylePopup.getTelPopupWindow();
        if (telPopupWindow != null && telPopupWindow.isShowing()) {
            if (type == Font.Type.BOLD) {
                return stylePopup.getBoldImageView();
            }
            if (type == Font.Type.ITALIC) {
                return stylePopup.getItalicImageView();
            }
            if (type == Font.Type.UNDERLINED) {
                return stylePopup.getUnderlineImageView();
            }
        }
        return null;
    }

    /**
     * The steps run in a set order. The mode is stored first so the column-count checks that
     * follow see it, and the style popup exists before binders or later update calls need it.
     */
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        ensureStylePopup();
        resetIndices();
        // Rebuilt so that the binder count matches getItemCount under the new mode.
        holderBinders = buildHolderBinders();
        super.initViewParams();
        // Runs last, after the view params are set up; it only changes anything the first time,
        // while the stored version flag is false.
        restoreSavedTextSize();
    }

    /**
     * Runs the binder for the position. The range check skips positions that have no binder, so a
     * binder list of a different length than the item count does not throw.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        if (viewHolder instanceof TextViewHolder
                && index >= 0 && index < holderBinders.size()) {
            TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
            Consumer<TextViewHolder> consumer = holderBinders.get(index);
            if (consumer == null) {
                Logger.warn("TextAdapter", "onBindViewHolder->TextViewHolderConsumer is null");
                return;
            }
            consumer.accept(textViewHolder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 inflates the icon layout; viewType 0 (position 0) inflates the layout that
        // also holds the size label.
        if (viewType == 1) {
            return new TextViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.high_tool_text_layout, parent, false));
        }
        return new TextViewHolder(LayoutInflater.from(context).inflate(
                R.layout.high_tool_text_one_layout, parent, false));
    }

    /**
     * Selects one list-symbol button in the style popup, or clears all of them when symbolStyle is
     * null, with the usual queue-or-apply rule.
     */
    public void updateSymbolStyle(Font.SymbolStyle symbolStyle) {
        PopupWindow telPopupWindow = HighFrequencyToolUtil.getColumnCount(context, mode) > 4
                ? stylePopup.getTextPopupWindow() : stylePopup.getTelPopupWindow();
        Consumer<TextStylePopupWindowManager> consumer;
        if (symbolStyle == null) {
            consumer = (manager) -> clearSymbolStyle(manager);
        } else if (symbolStyle == Font.SymbolStyle.DIGIT) {
            consumer = (manager) -> selectDigitSymbol(manager);
        } else if (symbolStyle == Font.SymbolStyle.LETTERS) {
            consumer = (manager) -> selectLettersSymbol(manager);
        } else if (symbolStyle == Font.SymbolStyle.CIRCLE) {
            consumer = (manager) -> selectCircleSymbol(manager);
        } else if (symbolStyle == Font.SymbolStyle.SQUARE) {
            consumer = (manager) -> selectSquareSymbol(manager);
        } else {
            Logger.info("TextAdapter", "symbolStyle type is not support");
            return;
        }
        if (telPopupWindow == null || !telPopupWindow.isShowing()) {
            styleUpdates.add(consumer);
            pendingStyleUpdates.add(consumer);
        } else {
            consumer.accept(stylePopup);
        }
    }

    /**
     * The manager argument is not read; the button is taken from the stylePopup field instead.
     */
    private void setIndentDecreaseEnabled(boolean enabled, TextStylePopupWindowManager manager) {
        stylePopup.getIndentDelImageView().setEnabled(enabled);
    }

    /**
     * param is the style bit from applyTextStyle. When the selection's flags lack that bit the
     * style is sent as true (add), otherwise false (remove). Example: flags 10 and param 8 → 10 &
     * 8 = 8, so italic is sent as false. The report code is 1, 2 or 3 for bold, italic or
     * underline; any other bit sends nothing.
     */
    private void sendStyleMessage(int param) {
        boolean boolen = false;
        if ((presenter.getSelectionContextInfo().getStyleFlags() & param) == 0) {
            boolen = true;
        }
        switch (param) {
            case 2:
                FunctionalMsg.obtain(FunctionType.TEXT, new TextStyleMsgBody(
                        Font.Type.BOLD, boolen)).sendInActivity(context);
                TextReportManager.getInstance().reportTextStyle(1);
                return;
            case 8:
                FunctionalMsg.obtain(FunctionType.TEXT, new TextStyleMsgBody(
                        Font.Type.ITALIC, boolen)).sendInActivity(context);
                TextReportManager.getInstance().reportTextStyle(2);
                return;
            case 32:
                FunctionalMsg.obtain(FunctionType.TEXT, new TextStyleMsgBody(
                        Font.Type.UNDERLINED, boolen)).sendInActivity(context);
                TextReportManager.getInstance().reportTextStyle(3);
                return;
            default:
                return;
        }
    }

    /**
     * Sets the bold, italic or underline button inside the style popup, applying at once when the
     * popup shows and queuing otherwise; other types are ignored.
     */
    private void updateStylePopup(Font.Type type, boolean selectValue) {
        PopupWindow boldenPopupWindow = HighFrequencyToolUtil.getColumnCount(context, mode) > 4
                ? stylePopup.getTextPopupWindow() : stylePopup.getTelPopupWindow();
        if (type == Font.Type.BOLD) {
            Consumer<TextStylePopupWindowManager> consumer = (manager) ->
                    setBoldPopupSelected(selectValue, manager);
            if (boldenPopupWindow == null || !boldenPopupWindow.isShowing()) {
                styleUpdates.add(consumer);
                pendingStyleUpdates.add(consumer);
            } else {
                consumer.accept(stylePopup);
            }
        }
        if (type == Font.Type.ITALIC) {
            Consumer<TextStylePopupWindowManager> consumer = (manager) ->
                    setItalicPopupSelected(selectValue, manager);
            if (boldenPopupWindow == null || !boldenPopupWindow.isShowing()) {
                styleUpdates.add(consumer);
                pendingStyleUpdates.add(consumer);
            } else {
                consumer.accept(stylePopup);
            }
        }
        if (type == Font.Type.UNDERLINED) {
            Consumer<TextStylePopupWindowManager> consumer = (manager) ->
                    setUnderlinePopupSelected(selectValue, manager);
            if (boldenPopupWindow == null || !boldenPopupWindow.isShowing()) {
                styleUpdates.add(consumer);
                pendingStyleUpdates.add(consumer);
            } else {
                consumer.accept(stylePopup);
            }
        }
    }

    /**
     * Lets setMode guarantee a style popup manager before any update or show method reads
     * stylePopup.
     */
    private void ensureStylePopup() {
        if (stylePopup == null) {
            this.stylePopup = new TextStylePopupWindowManager(context, this);
        }
    }

    /**
     * The list order fixes the position of each item. Wide: size 0, bold 1, italic 2, underline 3,
     * color 4, style 5; these numbers are the positions that updateStyleSelected, getStyleView and
     * getColorView look up. Narrow: size 0, font color 1.
     */
    private ArrayList<Consumer<TextViewHolder>> buildHolderBinders() {
        ArrayList<Consumer<TextViewHolder>> binders = new ArrayList<>();
        if (HighFrequencyToolUtil.getColumnCount(context, mode) > 4) {
            binders.add(holder -> bindSizeHolder(holder));
            binders.add(holder -> bindBoldHolder(holder));
            binders.add(holder -> bindItalicHolder(holder));
            binders.add(holder -> bindUnderlineHolder(holder));
            binders.add(holder -> bindColorHolder(holder));
            binders.add(holder -> bindStyleHolder(holder));
        } else {
            binders.add(holder -> bindSizeHolder(holder));
            binders.add(holder -> bindFontColorHolder(holder));
        }
        return binders;
    }

    /**
     * Shows the stored size index as its mapped size, using the same -1 fallback and 10/14
     * text-size rule as updateTextSize.
     */
    private void bindSizeHolder(TextViewHolder holder) {
        int curSizeIndex = EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex();
        Integer initSize = -1;
        if (curSizeIndex > -1 && curSizeIndex < fontSizes.length) {
            initSize = TextStyleManager.getSizeToIndexMap().get(fontSizes[curSizeIndex]);
            if (initSize == null) {
                initSize = -1;
            }
        }
        TextViewHolder.getTextLabel(holder).setTextSize((initSize >= 100) ? 10 : 14);
        TextViewHolder.getTextLabel(holder).setText(String.valueOf(initSize));
        // The click handler and background go on the parent ConstraintLayout, so the whole cell
        // and not just the icon opens the size picker.
        if (TextViewHolder.getIconView(holder).getParent() instanceof ConstraintLayout) {
            ConstraintLayout layout = (ConstraintLayout) TextViewHolder.getIconView(holder).getParent();
            layout.setOnClickListener(this::onTextSizeClick);
            layout.setBackground(context.getDrawable(R.drawable.bg_text_size_click_selector));
        }
    }

    /**
     * Each bind*Holder method sets the item's icon, its selector background and a click handler.
     * The selected state is not set here.
     */
    private void bindBoldHolder(TextViewHolder holder) {
        TextViewHolder.getIconView(holder).setImageDrawable(
                context.getDrawable(R.drawable.ic_text_input_bold));
        TextViewHolder.getIconView(holder).setBackground(
                context.getDrawable(R.drawable.bg_square_click_selector));
        TextViewHolder.getIconView(holder).setOnClickListener(this::applyBold);
    }

    /**
     * Narrow-layout item: a tinted font-size icon in the stored brush color that opens the tel
     * style popup when tapped.
     */
    private void bindFontColorHolder(TextViewHolder holder) {
        this.updateFontColorBg(EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getBrushColor(),
                TextViewHolder.getIconView(holder));
        TextViewHolder.getIconView(holder).setBackground(
                context.getDrawable(R.drawable.bg_square_click_selector));
        TextViewHolder.getIconView(holder).setOnClickListener(this::showTelStylePopMenu);
    }

    /**
     * Wide-layout color item: the text-color icon with a tinted foreground in the stored brush
     * color. The view is cached so that refreshTextColorView can repaint it later.
     */
    private void bindColorHolder(TextViewHolder holder) {
        TextViewHolder.getIconView(holder).setImageDrawable(context.getDrawable(R.drawable.ic_text_color));
        this.updateFontColorForeBg(EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getBrushColor(),
                TextViewHolder.getIconView(holder));
        TextViewHolder.getIconView(holder).setBackground(
                context.getDrawable(R.drawable.bg_square_click_selector));
        TextViewHolder.getIconView(holder).setScaleType(ImageView.ScaleType.FIT_CENTER);
        TextViewHolder.getIconView(holder).setOnClickListener(this::showColorPopMenu);
        imageViewCache.put(colorIndex, TextViewHolder.getIconView(holder));
    }

    private void bindItalicHolder(TextViewHolder holder) {
        TextViewHolder.getIconView(holder).setImageDrawable(
                context.getDrawable(R.drawable.ic_text_input_italics));
        TextViewHolder.getIconView(holder).setBackground(
                context.getDrawable(R.drawable.bg_square_click_selector));
        TextViewHolder.getIconView(holder).setOnClickListener(this::applyItalic);
    }

    private void bindUnderlineHolder(TextViewHolder holder) {
        TextViewHolder.getIconView(holder).setImageDrawable(
                context.getDrawable(R.drawable.ic_text_input_underline));
        TextViewHolder.getIconView(holder).setBackground(
                context.getDrawable(R.drawable.bg_square_click_selector));
        TextViewHolder.getIconView(holder).setOnClickListener(this::applyUnderline);
    }

    /**
     * The style item opens the wide-layout style popup, whose text window is the one the deferred
     * updates check in that layout.
     */
    private void bindStyleHolder(TextViewHolder holder) {
        TextViewHolder.getIconView(holder).setImageDrawable(
                context.getDrawable(R.drawable.ic_text_style));
        TextViewHolder.getIconView(holder).setBackground(
                context.getDrawable(R.drawable.bg_square_click_selector));
        TextViewHolder.getIconView(holder).setOnClickListener(this::showStylePopMenu);
    }

    /**
     * Runs on every setMode call and replaces the declared starting values of all six static
     * indices.
     */
    private void resetIndices() {
        sizeIndex = 0;
        boldIndex = 0;
        italicIndex = 1;
        underlineIndex = 2;
        colorIndex = 3;
        styleIndex = 4;
    }

    /**
     * After the toggle, notifyDataSetChanged rebinds every item so the row is redrawn from the
     * stored state.
     */
    private void applyBold(View view) {
        this.applyTextStyle(Font.Type.BOLD, view);
        this.notifyDataSetChanged();
    }

    private void applyItalic(View view) {
        this.applyTextStyle(Font.Type.ITALIC, view);
        this.notifyDataSetChanged();
    }

    private void applyUnderline(View view) {
        this.applyTextStyle(Font.Type.UNDERLINED, view);
        this.notifyDataSetChanged();
    }

    /**
     * A one-time conversion of the stored size index. While the version flag is false, a stored
     * value below 5 that has an entry in getIndexStyleMap is replaced by that entry and also shown
     * by the presenter.
     */
    private void restoreSavedTextSize() {
        ToolBarTextSp textSp = EditContext.getInstance(context).getEditSpManager().getToolBarTextSp();
        if (!textSp.isTextSizeVersion()) {
            int textSizeMode = textSp.getTextSizeIndex();
            Integer size = TextStyleManager.getIndexStyleMap().get(textSizeMode);
            if (textSizeMode < 5 && size != null) {
                textSp.setTextSizeIndex(size);
                PresenterHelper.getTextToolBarPresenter(context).ifPresent((padTextToolBarPresenter) ->
                        setPresenterTextSize(size, padTextToolBarPresenter));
            }
            // The flag is set even when no conversion happened, so later setMode calls skip this
            // work.
            textSp.setTextSizeVersion(true);
        }
    }

    /**
     * Like setIndentDecreaseEnabled, it ignores the manager argument and uses the stylePopup
     * field.
     */
    private void setBoldPopupSelected(boolean selectValue,
                                      TextStylePopupWindowManager manager) {
        stylePopup.getBoldImageView().setSelected(selectValue);
    }

    private void setItalicPopupSelected(boolean selectValue,
                                        TextStylePopupWindowManager manager) {
        stylePopup.getItalicImageView().setSelected(selectValue);
    }

    private void setUnderlinePopupSelected(boolean selectValue,
                                           TextStylePopupWindowManager manager) {
        stylePopup.getUnderlineImageView().setSelected(selectValue);
    }

    /**
     * An inner class because it is created only by this adapter. Both layouts share it; the item
     * layout decides which views it finds.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textLabel;

        private final ImageView iconView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textLabel = itemView.findViewById(R.id.textView);
            // A layout without R.id.textView (the icon layout) takes its icon from
            // R.id.iv_text_type; the layout with the label uses R.id.imageView. textLabel stays
            // null for icon items.
            int iconId;
            if (this.textLabel == null) {
                iconId = R.id.iv_text_type;
            } else {
                iconId = R.id.imageView;
            }
            this.iconView = itemView.findViewById(iconId);
        }

        static ImageView getIconView(TextViewHolder holder) {
            return holder.iconView;
        }

        static TextView getTextLabel(TextViewHolder holder) {
            return holder.textLabel;
        }
    }
}
