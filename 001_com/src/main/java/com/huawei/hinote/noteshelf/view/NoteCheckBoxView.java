/*
 * Checkbox whose toggle() is empty. CompoundButton.performClick flips state through toggle, so
 * tapping this view leaves the checked state unchanged; the state changes only through setChecked.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

public class NoteCheckBoxView extends HwCheckBox {

    public NoteCheckBoxView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoteCheckBoxView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteCheckBoxView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void toggle() {
    }
}
