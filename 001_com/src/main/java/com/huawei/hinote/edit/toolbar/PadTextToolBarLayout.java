/*
 * Renders the tablet text-formatting toolbar from an inflated data-bound layout and mirrors
 * formatting state onto its buttons. The constructor creates a TextToolBarPresenter tied to this
 * view and registers its listener. It then inflates the layout, hands the presenter to the binding
 * and seeds the color and size controls from the stored toolbar text preferences. After that, the
 * presenter drives the view through the ITextToolBar setters, which only toggle enabled, selected,
 * text or tint on the bound widgets. release and hidePanels forward to the presenter, and the view
 * consumes every touch it receives.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.databinding.LayoutTextToolBarBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.richedit.TextStyleManager;

public class PadTextToolBarLayout extends LinearLayout implements ITextToolBar {
    private final Context context;
    private final TextToolBarPresenter presenter;
    /**
     * Assigned only in initLayout, and every setter below dereferences it, so they rely on the
     * constructor having inflated the layout first.
     */
    private LayoutTextToolBarBinding binding;

    public PadTextToolBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public PadTextToolBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The presenter is created before initLayout because initLayout passes it to the binding
        // right after inflation.
        this.presenter = new TextToolBarPresenter(context, this);
        presenter.registerListener();
        initLayout();
    }

    private void initLayout() {
        binding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.layout_text_tool_bar, this, true);
        binding.setPresenter(presenter);
        // Seeds the color swatch and size label from the stored toolbar text preferences. The size
        // is stored as an index into the text size scales, which setFontSize then converts.
        setFontColor(EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getBrushColor());
        setFontSize(EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex());
    }

    @Override
    public void setAlignmentEnabled(boolean enabled) {
        binding.alignLeft.setEnabled(enabled);
        binding.alignCenter.setEnabled(enabled);
        binding.alignRight.setEnabled(enabled);

        // Disabling also clears all three selections so no alignment looks active while disabled;
        // enabling leaves selection untouched for setAlignmentSelected to set.
        if (!enabled) {
            binding.alignLeft.setSelected(false);
            binding.alignCenter.setSelected(false);
            binding.alignRight.setSelected(false);
        }
    }

    @Override
    public void setIndentEnabled(Font.Indent indent, boolean enabled) {
        // Indent values other than ADD and DELETE are ignored.
        if (indent == Font.Indent.ADD) {
            binding.indentAdd.setEnabled(enabled);
        } else if (indent == Font.Indent.DELETE) {
            binding.indentDelete.setEnabled(enabled);
        }
    }

    @Override
    public void setAlignmentSelected(Font.Alignment alignment, boolean isSelected) {
        if (alignment == Font.Alignment.LEFT) {
            binding.alignLeft.setSelected(isSelected);
        } else if (alignment == Font.Alignment.CENTER) {
            binding.alignCenter.setSelected(isSelected);
        } else if (alignment == Font.Alignment.RIGHT) {
            binding.alignRight.setSelected(isSelected);
        }
    }

    @Override
    public void setFontSize(int value) {
        float[] textSizeSet = TextStyleManager.copyTextSizeScales();
        int index = -1;
        // value indexes the scale array. An out-of-range value, or a scale missing from the
        // size-to-index map, leaves index at -1, which is then shown as the label text.
        if (value > -1 && value < textSizeSet.length) {
            Float sizeItem = textSizeSet[value];
            Integer idx = TextStyleManager.getSizeToIndexMap().get(sizeItem);
            index = idx != null ? idx : -1;
        }
        // Indexes of 100 or more get the smaller 10 text size; for example index 100 shows at 10,
        // while index 99 and -1 show at 14.
        float itemTextSize = index >= 100 ? 10f : 14f;
        binding.fontSizeText.setTextSize(itemTextSize);
        binding.fontSizeText.setText(String.valueOf(index));
    }

    @Override
    public void setFontColor(int colorValue) {
        Drawable drawable = context.getDrawable(R.drawable.ic_text_color_bg);
        if (drawable != null) {
            // mutate gives this drawable its own state, so tinting it does not recolor other users
            // of the same drawable resource.
            drawable = drawable.mutate();
            drawable.setTint(colorValue);
            binding.fontColor.setForeground(drawable);
        }
    }

    @Override
    public void setStyleSelected(Font.Type type, boolean isSelected) {
        if (type == Font.Type.BOLD) {
            binding.bold.setSelected(isSelected);
        } else if (type == Font.Type.ITALIC) {
            binding.italic.setSelected(isSelected);
        } else if (type == Font.Type.UNDERLINED) {
            binding.underline.setSelected(isSelected);
        }
    }

    public void showExtraButtons() {
        binding.extraButtonStart.setVisibility(View.VISIBLE);
        binding.extraButtonEnd.setVisibility(View.VISIBLE);
    }

    public void hideExtraButtons() {
        binding.extraButtonStart.setVisibility(View.GONE);
        binding.extraButtonEnd.setVisibility(View.GONE);
    }

    /**
     * 释放
     */
    public void release() {
        presenter.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps on the toolbar's background do not fall through to views
        // behind it.
        return true;
    }

    public void setTextToolBarDisplayListener(TextToolBarDisplayListener listener) {
        // A null listener is ignored, leaving any previously set display listener in place.
        if (listener != null) {
            presenter.setDisplayListener(listener);
        }
    }

    @Override
    public void updateSymbolStyle(Font.SymbolStyle style) {
        // Null clears all four symbol buttons, and each matched style selects its own button and
        // deselects the other three. A value matched by none of the four branches changes nothing.
        if (style == null) {
            binding.symbolDigit.setSelected(false);
            binding.symbolLetters.setSelected(false);
            binding.symbolCircle.setSelected(false);
            binding.symbolSquare.setSelected(false);
            return;
        }
        if (style == Font.SymbolStyle.DIGIT) {
            binding.symbolDigit.setSelected(true);
            binding.symbolLetters.setSelected(false);
            binding.symbolCircle.setSelected(false);
            binding.symbolSquare.setSelected(false);
        } else if (style == Font.SymbolStyle.LETTERS) {
            binding.symbolDigit.setSelected(false);
            binding.symbolLetters.setSelected(true);
            binding.symbolCircle.setSelected(false);
            binding.symbolSquare.setSelected(false);
        } else if (style == Font.SymbolStyle.CIRCLE) {
            binding.symbolDigit.setSelected(false);
            binding.symbolLetters.setSelected(false);
            binding.symbolCircle.setSelected(true);
            binding.symbolSquare.setSelected(false);
        } else if (style == Font.SymbolStyle.SQUARE) {
            binding.symbolDigit.setSelected(false);
            binding.symbolLetters.setSelected(false);
            binding.symbolCircle.setSelected(false);
            binding.symbolSquare.setSelected(true);
        }
    }

    public void hidePanels() {
        presenter.dismissPopups();
    }
}
