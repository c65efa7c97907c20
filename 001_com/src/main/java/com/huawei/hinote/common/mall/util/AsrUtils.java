/*
 * Builds a price label from the product_price format resource and gives every character after the
 * first an absolute pixel size, shrinking that size when the system font scale is large.
 */
package com.huawei.hinote.common.mall.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;

import java.util.Locale;

public class AsrUtils {
    /**
     * 装配产品价格
     *
     * @param price 价格
     */
    public static SpannableStringBuilder buildPriceSpan(final String price) {
        String priceString = String.format(Locale.ROOT, AppGlobalContext.getApplication().getString(R.string.product_price), price);
        SpannableStringBuilder builder = new SpannableStringBuilder(priceString);
        int textSize = AppGlobalContext.getApplication().getResources().getDimensionPixelSize(R.dimen.final_price);
        float fontScale = AppGlobalContext.getApplication().getResources().getConfiguration().fontScale;
        // Above a font scale of 1.75 the size is multiplied by 1.75 / fontScale; for example, 30
        // px at scale 2.0 becomes (int) 26.25 = 26 px.
        if (fontScale > 1.75F) {
            textSize = (int) (textSize * (1.75F / fontScale));
        }
        // false means the size is in pixels, not dip; the first character is outside the span and
        // keeps the surrounding size.
        builder.setSpan(new AbsoluteSizeSpan(textSize, false), 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
