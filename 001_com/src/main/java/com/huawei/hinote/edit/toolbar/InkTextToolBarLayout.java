/*
 * Horizontal text-formatting toolbar for ink notes, inflated by data binding from a layout
 * resource that is handed a TextToolBarPresenter. The presenter holds this view and can drive it
 * through the ITextToolBar methods, each of which maps a Font enum value onto the enabled or
 * selected state of one or more bound buttons. updateViewSizes switches every button and both
 * dividers between a compact and a normal size. release and hidePanels pass straight to the
 * presenter, and touches landing on the bar itself are consumed rather than passed to the parent.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.databinding.LayoutTextToolBarInkBinding;
import com.huawei.hinote.edit.constants.Font;

public class InkTextToolBarLayout extends LinearLayout implements ITextToolBar {
    /**
     * Kept for inflation and for dp-to-pixel conversion of sizes and margins.
     */
    private final Context context;
    private LayoutTextToolBarInkBinding binding;
    private TextToolBarPresenter presenter;

    public InkTextToolBarLayout(@NonNull Context context) {
        this(context, (AttributeSet)null);
    }

    public InkTextToolBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The presenter is created and registered before inflateBinding because the binding is
        // given it; any call it makes into this view before inflation finishes would find binding
        // still null.
        this.presenter = new TextToolBarPresenter(context, this);
        this.presenter.registerListener();
        this.inflateBinding();
    }

    /**
     * Inflates the layout, attaches it to this LinearLayout, then gives the presenter to the
     * binding for its expressions.
     */
    private void inflateBinding() {
        this.binding = (LayoutTextToolBarInkBinding)DataBindingUtil.inflate(LayoutInflater.from(this.context),
                R.layout.layout_text_tool_bar_ink, this, true);
        this.binding.setPresenter(this.presenter);
    }

    /**
     * Sets a divider's start margin to 8dp in compact mode and 16dp otherwise; a view whose params
     * are not LinearLayout.LayoutParams is left unchanged.
     */
    private void setViewStartMargin(View view, boolean heightChanged) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)params;
            if (heightChanged) {
                linearLayoutParams.setMarginStart(DimenUtils.dipToPx(this.context, 8.0F));
            } else {
                linearLayoutParams.setMarginStart(DimenUtils.dipToPx(this.context, 16.0F));
            }

            view.setLayoutParams(linearLayoutParams);
        }

    }

    /**
     * Makes one button a square with equal padding on all sides: compact is 26dp with 3dp padding,
     * leaving 20dp for the icon, normal is 32dp with 4dp padding, leaving 24dp. Other buttons get
     * an 8dp or 16dp start margin. A null view or non-LinearLayout params is skipped.
     */
    private void setViewSizeAndPadding(View target, boolean heightChanged) {
        if (target != null) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)params;
                // The first button of the row keeps no start margin
                int marginStart = 0;
                if (target != this.binding.digitSymbolButton) {
                    marginStart = heightChanged ? 8 : 16;
                }

                linearLayoutParams.setMarginStart(DimenUtils.dipToPx(this.context, marginStart));
                int size = DimenUtils.dipToPx(this.context, heightChanged? 26.0F : 32.0F);
                linearLayoutParams.height = size;
                linearLayoutParams.width = size;
                target.setLayoutParams(linearLayoutParams);
                int padding;
                if (heightChanged) {
                    padding = DimenUtils.dipToPx(this.getContext(), 3.0F);
                } else {
                    padding = DimenUtils.dipToPx(this.getContext(), 4.0F);
                }

                target.setPadding(padding, padding, padding, padding);
            }

        }
    }

    @Override
    public void setAlignmentEnabled(boolean enabled) {
        this.binding.alignLeftButton.setEnabled(enabled);
        this.binding.alignCenterButton.setEnabled(enabled);
        this.binding.alignRightButton.setEnabled(enabled);
        if (!enabled) {
            this.binding.alignLeftButton.setSelected(false);
            this.binding.alignCenterButton.setSelected(false);
            this.binding.alignRightButton.setSelected(false);
        }

    }

    @Override
    public void setIndentEnabled(Font.Indent type, boolean enabled) {
        if (type == Font.Indent.ADD) {
            this.binding.indentAddButton.setEnabled(enabled);
        } else if (type == Font.Indent.DELETE) {
            this.binding.indentDeleteButton.setEnabled(enabled);
        }

    }

    @Override
    public void setAlignmentSelected(Font.Alignment type, boolean selected) {
        if (type == Font.Alignment.LEFT) {
            this.binding.alignLeftButton.setSelected(selected);
        } else if (type == Font.Alignment.CENTER) {
            this.binding.alignCenterButton.setSelected(selected);
        } else if (type == Font.Alignment.RIGHT) {
            this.binding.alignRightButton.setSelected(selected);
        }

    }

    /**
     * Both this and setFontColor leave the view unchanged.
     */
    @Override
    public void setFontSize(int fontSize) {
    }

    @Override
    public void setFontColor(int fontColor) {
    }

    @Override
    public void setStyleSelected(Font.Type type, boolean selected) {
        if (type == Font.Type.BOLD) {
            this.binding.boldButton.setSelected(selected);
        } else if (type == Font.Type.ITALIC) {
            this.binding.italicButton.setSelected(selected);
        } else if (type == Font.Type.UNDERLINED) {
            this.binding.underlineButton.setSelected(selected);
        }

    }

    /**
     * Forwards to the presenter's release.
     */
    public void release() {
        this.presenter.release();
    }

    /**
     * heightChanged true selects the compact sizes. Thirteen buttons are resized, then the two
     * dividers get their start margins; digitSymbolButton is the only one left with a zero start
     * margin.
     */
    public void updateViewSizes(boolean heightChanged) {
        this.setViewSizeAndPadding(this.binding.digitSymbolButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.letterSymbolButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.circleSymbolButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.squareSymbolButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.boldButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.italicButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.underlineButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.extraStyleButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.alignRightButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.alignCenterButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.alignLeftButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.indentAddButton, heightChanged);
        this.setViewSizeAndPadding(this.binding.indentDeleteButton, heightChanged);
        this.setViewStartMargin(this.binding.firstDivider, heightChanged);
        this.setViewStartMargin(this.binding.secondDivider, heightChanged);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * A null listener is ignored, so this cannot clear a listener already set.
     */
    public void setTextToolBarDisplayListener(TextToolBarDisplayListener displayListener) {
        if (displayListener != null) {
            this.presenter.setDisplayListener(displayListener);
        }

    }

    @Override
    public void updateSymbolStyle(Font.SymbolStyle style) {
        if (style == null) {
            this.binding.digitSymbolButton.setSelected(false);
            this.binding.letterSymbolButton.setSelected(false);
            this.binding.circleSymbolButton.setSelected(false);
            this.binding.squareSymbolButton.setSelected(false);
        } else if (style == Font.SymbolStyle.DIGIT) {
            this.binding.digitSymbolButton.setSelected(true);
            this.binding.letterSymbolButton.setSelected(false);
            this.binding.circleSymbolButton.setSelected(false);
            this.binding.squareSymbolButton.setSelected(false);
        } else if (style == Font.SymbolStyle.LETTERS) {
            this.binding.digitSymbolButton.setSelected(false);
            this.binding.letterSymbolButton.setSelected(true);
            this.binding.circleSymbolButton.setSelected(false);
            this.binding.squareSymbolButton.setSelected(false);
        } else if (style == Font.SymbolStyle.CIRCLE) {
            this.binding.digitSymbolButton.setSelected(false);
            this.binding.letterSymbolButton.setSelected(false);
            this.binding.circleSymbolButton.setSelected(true);
            this.binding.squareSymbolButton.setSelected(false);
        } else if (style == Font.SymbolStyle.SQUARE) {
            this.binding.digitSymbolButton.setSelected(false);
            this.binding.letterSymbolButton.setSelected(false);
            this.binding.circleSymbolButton.setSelected(false);
            this.binding.squareSymbolButton.setSelected(true);
        }

    }

    /**
     * Delegates to the presenter to dismiss any popups it has open.
     */
    public void hidePanels() {
        this.presenter.dismissPopups();
    }
}
