/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqTahitiUtils (feedback SDK the tree lacks):
 * sets the start and end margins, or the width, of a list row's views.
 */
package com.huawei.phoneservice.faq.base.util;

import android.view.View;
import android.view.ViewGroup;

public final class FaqTahitiUtils {
    private FaqTahitiUtils() {
    }

    public static void setMargins(View view, int start, int end) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMarginStart(start);
            params.setMarginEnd(end);
            view.setLayoutParams(params);
        }
    }

    public static void setWidth(View view, int width) {
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
