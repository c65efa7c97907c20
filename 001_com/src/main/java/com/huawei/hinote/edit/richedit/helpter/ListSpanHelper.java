/*
 * Applies and removes list-style TabSpan subclasses on the lines of an EditText, working on the
 * boundary offsets from TabSpanHelper.getLineOffsets, each adjacent pair of which is used as one
 * line range. applyListSpan is the entry point: it strips alignment spans, makes sure at least one
 * line range exists, then either creates or converts the span on a single line, or, for several
 * lines, takes the title path when getTitleSpanClass finds one shared TitleSpan class and the
 * generic path otherwise. Both multi-line paths fill a SparseIntArray from level to the first
 * start offset seen for it, which is then passed to TabSpanHelper.checkLowLevels. outdentList
 * lowers or removes the list level of a single line.
 */
package com.huawei.hinote.edit.richedit.helpter;

import android.text.Editable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.widget.EditText;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.richedit.TabSpanFactory;
import com.huawei.hinote.edit.richedit.span.TabSpan;
import com.huawei.hinote.edit.richedit.span.TitleSpan;
import com.huawei.hinote.edit.utils.RichUtils;

import java.util.Optional;

public class ListSpanHelper {
    private ListSpanHelper() {
    }

    /**
     * Adjust list when cursor is on the beginning position
     *
     * @param editText editor view
     * @return whether action is triggered
     */
    public static boolean outdentList(final EditText editText) {
        if (editText == null) {
            return false;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();

        if (start != 0 || end != 0) {
            // only handled when the cursor is at the very beginning of the node
            return false;
        }

        // Exactly two offsets bound a single line range; a selection covering several lines is not
        // outdented here.
        Integer[] offsets = TabSpanHelper.getLineOffsets(editText);
        if (offsets == null || offsets.length != 2) {
            return false;
        }

        Editable editable = editText.getText();

        TabSpan[] spans = editable.getSpans(offsets[0], offsets[1], TabSpan.class);
        if (spans == null || spans.length == 0) {
            return false;
        }

        // Only the first TabSpan of the line is changed. A level-1 span is dropped entirely, so
        // the line stops being a list item; a higher level, for example 3, is re-attached one
        // level lower, as 2.
        int level = spans[0].getLevel();
        if (level == 1) {
            editable.removeSpan(spans[0]);
        } else {
            // The range is read before removeSpan because a span no longer attached to the
            // editable has no start or end to read back.
            int spanStart = editable.getSpanStart(spans[0]);
            int spanEnd = editable.getSpanEnd(spans[0]);
            editable.removeSpan(spans[0]);
            spans[0].setLevel(spans[0].getLevel() - 1);
            editable.setSpan(spans[0], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With the span changed, TabSpanHelper.checkTabSpan runs from the start of the line and
        // the editor's selection is then restored.
        TabSpanHelper.checkTabSpan(editable, offsets[0]);
        RichUtils.restoreSelection(editText);
        return true;
    }

    /**
     * Find whether view only has same title span of specified type
     *
     * @param view editor
     * @param <T> Title span type
     * @return title span class
     */
    public static <T> Optional<Class<? extends TitleSpan>> getTitleSpanClass(final EditText view) {
        if (view == null) {
            return Optional.empty();
        }
        Spanned text = view.getText();
        Integer[] offsets = TabSpanHelper.getLineOffsets(view);
        if (offsets == null || offsets.length < 2) {
            return Optional.empty();
        }

        // On a single line, any title span is enough: the class of the first one found is
        // returned.
        if (offsets.length == 2) {
            TitleSpan[] spans = text.getSpans(offsets[0], offsets[1], TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return Optional.empty();
            }
            return Optional.of(spans[0].getClass());
        }

        // On several lines, every line range must hold a title span, and the first one on each
        // line must be of the same class as on the first line; a line with none or with another
        // class gives an empty result.
        Class spanClass = null;
        for (int i = 0; i < offsets.length - 1; i++) {
            TitleSpan[] spans = text.getSpans(offsets[i], offsets[i + 1], TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return Optional.empty();
            }
            if (spanClass == null) {
                spanClass = spans[0].getClass();
                continue;
            }
            if (spanClass != spans[0].getClass()) {
                return Optional.empty();
            }
        }
        return Optional.of(spanClass);
    }

    private static <T extends TabSpan> void applySpanToRanges(final Class<T> spanClass,
        final Editable editable, final Integer[] offsets,
        final SparseIntArray levelMap) {

        for (int i = 0; i < offsets.length - 1; i++) {
            TabSpan[] spans = editable.getSpans(offsets[i], offsets[i + 1], TabSpan.class);

            if (spans != null && spans.length > 0) {
                replaceSpans(spanClass, editable, spans, levelMap);
            } else {
                TabSpan clz = TabSpanFactory.createTabSpan(spanClass);
                editable.setSpan(clz, offsets[i], offsets[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (levelMap.indexOfKey(1) < 0) {
                    levelMap.put(1, offsets[i]);
                }
            }
        }
        TabSpanHelper.checkTabSpan(editable, offsets[0]);
    }

    /**
     * replace title by replacing all child spans of title span
     *
     * @param editable editable data
     * @param spans child spans
     */
    private static <T extends TabSpan> void replaceSpans(final Class<T> spanClass,
        final Editable editable, final TabSpan[] spans,
        final SparseIntArray levelMap) {
        Logger.logInfo("replaceSpans T");
        if (spanClass == null || editable == null || spans == null || levelMap == null) {
            Logger.logInfo("replaceSpans no spans replce");
            return;
        }
        // Only the first start offset seen for each level is kept in levelMap. Spans already of
        // spanClass stay as they are; any other span is swapped for a new spanClass instance with
        // the same level and range, and its line index is not carried over.
        for (TabSpan span : spans) {
            int start = editable.getSpanStart(span);
            int level = span.getLevel();
            if (levelMap.indexOfKey(level) < 0) {
                levelMap.put(level, start);
            }
            if (!spanClass.isInstance(span)) {
                TabSpan span1 = TabSpanFactory.createTabSpan(spanClass);
                span1.setLevel(level);
                int end = editable.getSpanEnd(span);
                editable.removeSpan(span);
                editable.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Replace the same span class between views. The specified span type can be replaced if this type of span already exists.
     *
     * @param spanClass span class
     * @param editable original text span
     * @param spans text span
     * @param levelMap rank span mapping
     * @param <T> span generic class
     */
    private static <T extends TabSpan> void replaceSpansIfNeeded(final Class<T> spanClass,
        final Editable editable, final TabSpan[] spans,
        final SparseIntArray levelMap) {
        // levelMap may be null here, as in the single-line call from applyListSpan, in which case
        // no levels are recorded.
        if (spanClass == null || editable == null || spans == null) {
            return;
        }
        Logger.logInfo("replaceSpansIfNeed T = " + spanClass);
        for (TabSpan span : spans) {
            int start = editable.getSpanStart(span);
            int level = span.getLevel();
            if (levelMap != null && levelMap.indexOfKey(level) < 0) {
                levelMap.put(level, start);
            }
            // A level-1 span that is already of spanClass and sits at line index 0 is removed,
            // which turns the list off. Any other span already of spanClass is replaced by a plain
            // TabSpan from the factory, and a span of another class is converted to spanClass; in
            // both cases the level and range are kept, and the line index is copied only at level
            // 1.
            boolean isLevelOneStart = level == 1 && span.getLineIndex() == 0;
            if (spanClass.isInstance(span) && isLevelOneStart) {
                editable.removeSpan(span);
            } else {
                TabSpan span1 = spanClass.isInstance(span) ? TabSpanFactory
                    .createTabSpan(TabSpan.class) : TabSpanFactory.createTabSpan(spanClass);
                span1.setLevel(level);
                if (level == 1) {
                    span1.setLineIndex(span.getLineIndex());
                }
                int end = editable.getSpanEnd(span);
                editable.removeSpan(span);
                editable.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Add corresponding span to editable view
     *
     * @param spanClass list span class
     * @param view editor view
     * @param <T> generic Type
     */
    public static <T extends TabSpan> void applyListSpan(final Class<T> spanClass,
        final EditText view) {
        if (view == null) {
            return;
        }
        Editable editable = view.getText();
        // Alignment spans are removed from every line first, so list spans never share a line with
        // an alignment span after this call.
        AlignSpanHelper.removeAlignSpansInLines(view);
        int start = view.getSelectionStart();
        int end = view.getSelectionEnd();

        // With fewer than two offsets there is no line range to span, so a line separator is
        // appended, the earlier selection is put back and the offsets are read again; if there is
        // still no range, nothing is applied.
        Integer[] offsets = TabSpanHelper.getLineOffsets(view);
        if (offsets == null || offsets.length < 2) {
            editable.append(StringUtils.LINE_SEPARATOR);
            view.setSelection(start, end);
            offsets = TabSpanHelper.getLineOffsets(view);
        }
        if (offsets == null || offsets.length < 2) {
            return;
        }
        // A single line either gets a new spanClass span or has its spans toggled or converted;
        // levels are not tracked here, so checkLowLevels is not run.
        if (offsets.length == 2) {
            TabSpan[] ranges = editable.getSpans(offsets[0], offsets[1], TabSpan.class);
            if (ranges == null || ranges.length == 0) {
                TabSpan clz = TabSpanFactory.createTabSpan(spanClass);
                editable.setSpan(clz, offsets[0], offsets[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ListSpanHelper.replaceSpansIfNeeded(spanClass, editable, ranges, null);
            }
            TabSpanHelper.checkTabSpan(editable, offsets[0]);
        } else {
            SparseIntArray levelMap = new SparseIntArray();

            // When every line shares one title span class, existing TabSpans are toggled or
            // converted line by line and each line is checked on its own; otherwise
            // applySpanToRanges adds or converts spans and checks once from the first line.
            Optional<Class<? extends TitleSpan>> classOptional = getTitleSpanClass(view);

            if (classOptional.isPresent()) {
                for (int i = 0; i < offsets.length - 1; i++) {
                    TabSpan[] spans = editable
                        .getSpans(offsets[i], offsets[i + 1], TabSpan.class);
                    if (spans != null && spans.length > 0) {
                        ListSpanHelper.replaceSpansIfNeeded(spanClass, editable, spans, levelMap);
                    }
                    TabSpanHelper.checkTabSpan(editable, offsets[i]);
                }
                TabSpanHelper.checkLowLevels(editable, levelMap);
            } else {
                applySpanToRanges(spanClass, editable, offsets, levelMap);
                TabSpanHelper.checkLowLevels(editable, levelMap);
            }
        }

    }

}
