/*
 * Caps an edit field at maxLength chars. filter works out how many chars still fit once the
 * replaced range is removed and shows a toast when the incoming text is longer. It then accepts
 * the text, rejects it, or returns a prefix that truncateToLength cuts at code-point boundaries so
 * a surrogate pair is never split.
 */
package com.huawei.hinote.base.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.ui.ToastUtils;

/**
 * 文件名: MaxLengthFilter
 * 描述: 输入长度限制并提示
 */

public class MaxLengthFilter implements InputFilter {
    /**
     * Context
     */
    private final Context context;

    /**
     * 最大长度
     */
    private final int maxLength;

    public MaxLengthFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }


    /**
     * First takes the slice from start spanning limit chars, rounded to whole code points, then
     * drops trailing code points until the length is at most limit. Example: source "ab", an
     * emoji, then "c" (5 chars), start 0, limit 3. codePointCount(0, 3) is 3, so the end offset
     * becomes 4 and the slice of 4 chars is trimmed by the loop to "ab".
     */
    private CharSequence truncateToLength(CharSequence source, int start, int limit) {
        String sourceStr = source.toString();

        if (start >= 0 && limit >= 0 && (start + limit) < sourceStr.length()) {
            int subStringCount = sourceStr.codePointCount(start, start + limit);
            int subStringEnd = sourceStr.offsetByCodePoints(start, subStringCount);
            if (subStringEnd < sourceStr.length() && subStringEnd >= start) {
                sourceStr = sourceStr.substring(start, subStringEnd);
            }
        }

        if (sourceStr.length() == limit) {
            return sourceStr;
        }

        while (sourceStr.length() > limit) {
            int k = sourceStr.codePointCount(0, sourceStr.length());
            if (k == 0) {
                return "";
            }
            sourceStr = sourceStr.substring(0,
                    sourceStr.offsetByCodePoints(0, k - 1));
        }

        return sourceStr;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd,
                               Spanned dest, int destStart, int destEnd) {
        if (source == null || dest == null) {
            return "";
        }
        // 剩余可拷贝长度
        int remainLength = maxLength - (dest.length() - (destEnd - destStart));
        // 要拷贝的长度
        int needCopyLength = sourceEnd - sourceStart;
        if (remainLength < needCopyLength) {
            // 长度比填充的多，也就是剩余可输入的范围小于原长度
            ToastUtils.showShortToastRes(context, R.string.hinote_note_title_length);
        }

        if (remainLength <= 0) {
            return "";
        }

        if (remainLength >= needCopyLength) {
            // Returning null tells the framework to keep source unchanged.
            return null;
        } else {
            // 输入过长，进行截取
            return truncateToLength(source, sourceStart, remainLength);
        }
    }
}
