/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqStringUtil (feedback SDK the tree lacks).
 */
package com.huawei.phoneservice.faq.base.util;

public final class FaqStringUtil {
    private FaqStringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
