/*
 * A clickable span used only for styling. Its click handler does nothing, and drawing sets the
 * prominent colour and the medium font family with no underline.
 */
package com.huawei.hinote.rescenter.ui.privacy.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.rescenter.R;

public class BoldTextSpan extends ClickableSpan {
    @Override
    public void onClick(@NonNull View view) {
        // 无需进行点击事件的处理
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Because super.updateDrawState is not called, ClickableSpan's default link colour and
        // underline are never applied; only the settings below take effect.
        if (paint == null) {
            return;
        }
        paint.setColor(ContextCompat.getColor(context, R.color.rc_prominent_color));
        paint.setTypeface(Typeface.create(PrivacyConst.FONT_FAMILY_MEDIUM, Typeface.NORMAL));
        paint.setUnderlineText(false);
    }

    public BoldTextSpan(Context context) {
        this.context = context;
    }

    private final Context context;
}
