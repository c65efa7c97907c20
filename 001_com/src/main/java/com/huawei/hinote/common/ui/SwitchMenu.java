/*
 * Row widget that inflates a layout with an icon, title, summary, a dot indicator and a toggle
 * switch. It fills these views from XML attributes and forwards switch changes to its own
 * listener, with itself as the source. The dot and title visibilities are kept in fields and
 * applied through the update helpers, while setChecked, setEnableCheck and setTitle change the
 * inflated views directly.
 */
package com.huawei.hinote.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.databinding.LayoutSwitchMenuBinding;

public class SwitchMenu extends LinearLayout {
    private final LayoutSwitchMenuBinding binding;

    private OnCheckedChangeListener checkedChangeListener;

    private boolean dotVisible = false;

    private boolean descVisible = true;

    public SwitchMenu(Context context) {
        this(context, null);
    }

    public SwitchMenu(Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public SwitchMenu(Context context, @Nullable AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        // Inflated and attached to this layout before the attributes are read, since
        // readAttributes writes into the bound views.
        binding = LayoutSwitchMenuBinding.inflate(LayoutInflater.from(context), this, true);
        readAttributes(context, attr);
        // Runs after readAttributes, so a checked state from XML is set before the switch listener
        // exists and triggers no callback.
        bindListeners();
    }

    private void bindListeners() {
        binding.toggleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onSwitchChecked(compoundButton, isChecked));
    }

    /**
     * Every change of the switch, whether from a tap or from setChecked, reaches here; with no
     * listener set, the change is dropped.
     */
    private void onSwitchChecked(CompoundButton compoundButton, boolean isChecked) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    private void readAttributes(Context context, AttributeSet set) {
        // Each number is a position in the SwitchMenu styleable array. Only attributes present in
        // the XML override the field defaults and the layout's own values.
        TypedArray array = context.obtainStyledAttributes(set, R.styleable.SwitchMenu);
        if (array.hasValue(5)) {
            binding.icon.setBackground(array.getDrawable(5));
        }
        if (array.hasValue(6)) {
            binding.summaryText.setText(array.getString(6));
        }
        if (array.hasValue(4)) {
            binding.titleText.setText(array.getString(4));
        }
        if (array.hasValue(3)) {
            dotVisible = array.getBoolean(3, dotVisible);
            updateDotVisibility();
        }
        if (array.hasValue(1)) {
            // If attribute 1 is present, its value sets the switch's checked state.
            binding.toggleSwitch.setChecked(array.getBoolean(1, false));
        }
        if (array.hasValue(0)) {
            binding.toggleSwitch.setEnabled(array.getBoolean(0, true));
        }
        array.recycle();
    }

    private void updateDescVisibility() {
        // The title is hidden with GONE, so its space collapses when it is not shown.
        int descVisibility = descVisible ? VISIBLE : GONE;
        binding.titleText.setVisibility(descVisibility);
    }

    private void updateDotVisibility() {
        // INVISIBLE rather than GONE keeps the divider's space when the dot is hidden, so the row
        // does not shift. The check avoids resetting a visibility that has not changed.
        int dotVisibility = dotVisible ? VISIBLE : INVISIBLE;
        if (binding.divider.getVisibility() != dotVisibility) {
            binding.divider.setVisibility(dotVisibility);
        }
    }

    public void setChecked(boolean checked) {
        // An equal state is skipped; a real change still fires the listener through
        // onSwitchChecked.
        if (binding.toggleSwitch.isChecked() != checked) {
            binding.toggleSwitch.setChecked(checked);
        }
    }

    public void setDescStatus(boolean isShow) {
        descVisible = isShow;
        updateDescVisibility();
    }

    public void setDotStatus(boolean isShow) {
        dotVisible = isShow;
        updateDotVisibility();
    }

    public void setEnableCheck(boolean enable) {
        binding.toggleSwitch.setEnabled(enable);
    }

    /**
     * Passing null removes the listener, so later switch changes are ignored.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setTitle(int titleRes) {
        // Writes to the summary view, the same view that attribute 6 fills in readAttributes.
        binding.summaryText.setText(titleRes);
    }

    // 按键Switch状态变化的监听器
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchMenu view, boolean isChecked);
    }
}
