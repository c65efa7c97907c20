package com.huawei.hinote.edit.richedit;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.huawei.hinote.edit.richedit.helpter.AlignSpanHelper;
import com.huawei.hinote.edit.richedit.helpter.ListSpanHelper;
import com.huawei.hinote.edit.richedit.helpter.TabSpanHelper;
import com.huawei.hinote.edit.richedit.span.TitleSpan;

/**
 * 富文本管理类
 * <p>
 * 管理List,Tab,Align的管理方法
 */
public class RichManager {

    /**
     * RichManager私有化构造函数
     * <p>
     * RichManager的私有化构造函数
     */
    private RichManager() {}

    /**
     * Align the application on a line
     * <p>
     * 在某一行应用对齐方式
     *
     * @param editText  EditText
     * @param alignType Align style
     */
    public static void applyAlign(final EditText editText, final int alignType) {
        // A thin pass-through, so alignType keeps whatever meaning AlignSpanHelper gives it.
        AlignSpanHelper.applyAlignmentToLines(editText, alignType);
    }

    /**
     * Add Tab Span
     * <p>
     * 添加TabSpan
     *
     * @param editText EditText
     */
    public static void addTabSpan(final EditText editText) {
        TabSpanHelper.addTabSpan(editText);
    }

    /**
     * After delete text
     * <p>
     * 删除文字后
     *
     * @param editable Editable
     * @param start    int
     */
    public static void afterDeleteText(final Editable editable, final int start) {
        TabSpanHelper.afterDeleteText(editable, start);
    }

    /**
     * Newline adjustment alignment style
     * <p>
     * 换行调整对齐方式
     *
     * @param editable Editable
     * @param index    index
     * @param count    count
     */
    public static void adjustAlignAtNewline(final Editable editable, final int index, final int count) {
        AlignSpanHelper.adjustAlignSpanAtNewline(editable, index, count);
    }

    /**
     * Before deleting text
     * <p>
     * 删除文字前
     *
     * @param editable Editable
     * @param start    int
     * @param end      int
     */
    public static void beforeDeleteText(final Editable editable, final int start, final int end) {
        // Pairs with afterDeleteText; callers run this before the deletion and that one after it,
        // on the same Editable.
        TabSpanHelper.beforeDeleteText(editable, start, end);
    }

    /**
     * Update the level of each Tab span
     * <p>
     * 更新每一个TabSpan的层级
     *
     * @param editText EditText
     */
    public static void updateTabSpanLevels(final EditText editText) {
        TabSpanHelper.updateTabSpanLevels(editText);
    }

    /**
     * Set TabLevel
     * <p>
     * 设置TabLevel
     *
     * @param context    Context
     * @param editText   EditText
     * @param start      start
     * @param end   end
     * @param tabLevel   level
     */
    public static void setTabLevel(Context context, final EditText editText, final int start, final int end,
            final int tabLevel) {
        // Only this entry point checks for a null EditText; the other methods pass their arguments
        // straight to the helpers.
        if (editText == null) {
            return;
        }
        TabSpanHelper.setTabLevel(context, editText, start, end, tabLevel);
    }

    /**
     * Whether the TabSpans in the range need to be deleted
     * <p>
     * 判断范围内的TabSpan是否需要删除
     *
     * @param editable Editable
     * @param start    int
     * @param end      int
     * @return result
     */
    public static boolean needDeleteSpan(final Editable editable, final int start, final int end) {
        return TabSpanHelper.needDeleteSpan(editable, start, end);
    }

    /**
     * Add list symbol
     * <p>
     * 添加列表符号
     *
     * @param <T>          TitleSpan type
     * @param span     span class
     * @param editText edit text
     */
    public static <T extends TitleSpan> void applyListSpan(Class<T> span, final EditText editText) {
        ListSpanHelper.applyListSpan(span, editText);
    }
}
