package com.huawei.hinote.edit.richedit.helpter;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.span.TabSpan;
import com.huawei.hinote.edit.utils.NoteUtils;

/**
 * Static helpers that read and write AlignmentSpan ranges on an EditText. Alignment codes are 0
 * left, 1 center, 2 right, matching getLayoutAlignment and getAlignmentCode.
 */
public class AlignSpanHelper {
    /**
     * Shared by every editor in the process. getLayoutAlignment marks a code as used, and
     * updateAlignmentState rewrites codes 0 to 2 from the spans it finds.
     */
    private static final TextStyleManager.GlobalAlignInfo alignInfo =
        new TextStyleManager.GlobalAlignInfo();

    private AlignSpanHelper() {
    }

    /**
     * copy align span while newline
     *
     * @param view the edittext
     * @param startPoint copy the span from
     * @param endPoint copy the span end
     * @param endRangeStart copy span to
     * @param endRangeEnd end of the target range, only checked against the text length
     */
    public static void copyAlignmentToRange(EditText view, int endRangeStart, int endRangeEnd,
        int startPoint, int endPoint) {
        if (view == null || endRangeStart < 0 || startPoint < 0 || endRangeEnd > view.length()
            || endPoint > view.length()) {
            return;
        }
        Editable editable = view.getText();
        AlignmentSpan[] spans = editable.getSpans(startPoint, endPoint, AlignmentSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        // Only the first span in the source range is copied. Its end is where the new span stops
        // unless the target starts beyond it.
        int endNum = editable.getSpanEnd(spans[0]);
        if (endNum <= -1) {
            endNum = editable.length();
        }
        // The target starts past the source span, so a line separator is appended to give the new
        // span a character to cover. The span then ends one past endRangeStart.
        if (endRangeStart > endNum) {
            editable.append(StringUtils.LINE_SEPARATOR);
            view.setSelection(endRangeStart);
            endNum = endRangeStart + 1;
        }
        // A fresh span is needed because a span object can sit at only one range in a Spannable.
        // Reusing spans[0] would move it instead of copying it.
        AlignmentSpan temp = new AlignmentSpan.Standard(spans[0].getAlignment());
        editable.setSpan(temp, endRangeStart, endNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * adjust align span at newline
     *
     * @param editable the editable
     * @param originalLength original length
     * @param start split node start
     */
    public static void adjustAlignSpanAtNewline(Editable editable, int originalLength, int start) {
        // Requires originalLength <= start. The span found at originalLength is stretched forward
        // over the span found at start.
        if (editable == null || originalLength > start || originalLength < 0) {
            return;
        }
        if (editable.length() <= start) {
            return;
        }
        // End of the paragraph that begins at start. When it is -1 (no later newline), the last
        // index is used, so spanEnd becomes editable.length().
        int newEnd = editable.toString().indexOf('\n', start);
        AlignmentSpan[] originSpans = editable
            .getSpans(originalLength, originalLength + 1, AlignmentSpan.class);
        AlignmentSpan[] newSpans = editable.getSpans(start, start + 1, AlignmentSpan.class);
        if (originSpans == null || newSpans == null) {
            Logger.logWarn("spans is null ");
            return;
        }
        // More than one alignment at either point is ambiguous, so nothing is merged.
        if (originSpans.length > 1 || newSpans.length > 1) {
            Logger.logWarn("spans length is long");
            return;
        }
        // The earlier position has no alignment, so the new paragraph drops its own and inherits
        // none.
        if (originSpans.length == 0) {
            AlignSpanHelper.removeAlignSpans(editable, newSpans);
        } else {
            if (newEnd < 0) {
                newEnd = editable.length() - 1;
            }
            int spanStart = editable.getSpanStart(originSpans[0]);
            int spanEnd = newEnd + 1;
            // The merged span ends where the new paragraph's span ended, if it had one, otherwise
            // just after its newline.
            if (newSpans.length != 0) {
                spanEnd = editable.getSpanEnd(newSpans[0]);
            }
            removeAlignSpans(editable, newSpans);
            // Re-setting an attached span moves it, so originSpans[0] now covers spanStart to
            // spanEnd with no duplicate.
            editable.setSpan(originSpans[0], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Convert local alignment constants to TextEditor alignment values
     *
     * @param align local alignment
     * @return layout alignment
     */
    private static Layout.Alignment getLayoutAlignment(int align) {
        // Choosing an alignment also records it as in use, even before any span is set.
        alignInfo.setAlign(align, true);
        Layout.Alignment textAlign = Layout.Alignment.ALIGN_NORMAL;
        switch (align) {
            case 0: // left
                textAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1: // center
                textAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2: // right
                textAlign = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            // Codes outside 0 to 2 fall back to left alignment, but they are still marked in
            // alignInfo above.
            default:
                textAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        return textAlign;
    }

    /**
     * Check the specified type of alignment whether exists
     *
     * @param alignment local alignment
     * @return whether exists
     */
    public static boolean isAlignmentEnabled(int alignment) {
        return alignInfo.getAlign(alignment);
    }

    /**
     * Get alignment code
     *
     * @param span layout alignment
     * @return local alignment
     */
    public static int getAlignmentCode(final AlignmentSpan span) {
        if (span == null) {
            return 0;
        }

        // Any other alignment, such as ALIGN_LEFT or ALIGN_RIGHT, maps to 0, so the result always
        // indexes the 3-entry state array safely.
        int alignCode = 0;
        if (span.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
            alignCode = 0;
        } else if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
            alignCode = 1;
        } else if (span.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
            alignCode = 2;
        }

        return alignCode;
    }

    /**
     * Whether text can be aligned
     *
     * @param noteElement text element
     * @return can be aligned
     */
    public static boolean hasAlignableContent(final NoteElement noteElement) {

        if (!NoteUtils.getTextEditText(noteElement).isPresent()) {
            return false;
        }

        EditText editText = NoteUtils.getTextEditText(noteElement).get();
        // empty line with tab only, should not be changed to left align
        if (TabSpanHelper.hasTabSpansOnly(editText)) {
            return false;
        }
        // empty line with no span, should not be changed
        Integer[] offsets = TabSpanHelper.getLineOffsets(editText);
        // One or more line offsets means there is content to align.
        if (offsets != null && offsets.length != 0) {
            return true;
        }
        return false;
    }

    /**
     * Delete all align spans on current lines
     *
     * @param editable editable
     * @param spans align spans
     */
    public static void removeAlignSpans(final Editable editable, final AlignmentSpan[] spans) {
        if (editable == null || spans == null) {
            return;
        }
        for (AlignmentSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * Delete all align spans on each line
     *
     * @param view textview
     */
    public static void removeAlignSpansInLines(final EditText view) {
        if (view == null) {
            return;
        }
        Integer[] offsets = TabSpanHelper.getLineOffsets(view);
        if (offsets == null || offsets.length == 0) {
            return;
        }
        Editable editable = view.getText();
        if (editable == null) {
            return;
        }
        // Offsets are line boundaries, so n offsets give n-1 lines. For example {0,5,9} checks
        // [0,5) and [5,9).
        for (int i = 0; i < offsets.length - 1; i++) {
            AlignmentSpan[] spans = editable
                .getSpans(offsets[i], offsets[i + 1], AlignmentSpan.class);
            if (spans != null && spans.length > 0) {
                for (AlignmentSpan span : spans) {
                    editable.removeSpan(span);
                }
            }
        }
    }

    /**
     * Update alignment state object according to the align spans in all lines
     *
     * @param view Editable view
     */
    public static void updateAlignmentState(final EditText view) {
        if (alignInfo == null || view == null) {
            return;
        }
        Spanned text = view.getText();
        Integer[] offsets = TabSpanHelper.getLineOffsets(view);
        if (offsets == null || offsets.length == 0) {
            return;
        }
        boolean[] states = {false, false, false};
        // A line with no span counts as left aligned. With mixed lines, several states can be true
        // at once.
        for (int i = 0; i < offsets.length - 1; i++) {
            AlignmentSpan[] spans = text.getSpans(offsets[i], offsets[i + 1], AlignmentSpan.class);
            if (spans == null || spans.length == 0) {
                // left alignment state detection should be true if no span
                states[0] = true;
                continue;
            }
            for (AlignmentSpan span : spans) {
                int code = getAlignmentCode(span);
                states[code] = true;
            }
        }
        // All three codes are overwritten, which clears marks set earlier by getLayoutAlignment.
        for (int i = 0; i <= 2; i++) {
            alignInfo.setAlign(i, states[i]);
        }
    }

    /**
     * Add alignment span to all lines, if current type of span exists, nothing will happen.
     *
     * @param view Editable view
     * @param align Align type
     */
    public static void applyAlignmentToLines(final EditText view, final int align) {
        if (view == null) {
            return;
        }
        Editable editable = view.getText();
        Integer[] offsets = TabSpanHelper.getLineOffsets(view);
        if (offsets == null || offsets.length == 0) {
            return;
        }
        for (int i = 0; i < offsets.length - 1; i++) {
            int start = offsets[i];
            int end = offsets[i + 1];

            TabSpan[] tabSpans = editable.getSpans(start, end, TabSpan.class);
            // Level-one list spans are stripped so the line can be aligned. Lines with only deeper
            // list levels keep their list and are not aligned.
            if (tabSpans != null && tabSpans.length > 0) {
                if (TabSpanHelper.hasLevelOneSpan(tabSpans)) {
                    TabSpanHelper.removeTabSpans(editable, tabSpans);
                } else {
                    continue;
                }
            }
            AlignmentSpan[] spans = editable.getSpans(start, end, AlignmentSpan.class);
            // A line that already has any alignment is left unchanged, even if it differs from
            // align.
            if (spans != null && spans.length != 0) {
                continue;
            }
            AlignmentSpan.Standard textAlign =
                new AlignmentSpan.Standard(getLayoutAlignment(align));
            editable.setSpan(textAlign, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Replace align span
     *
     * @param editable Editable view
     * @param spans align span
     * @param start start position
     * @param end end position
     */
    public static void setAlignSpans(final Editable editable, final AlignmentSpan[] spans,
        final int start, final int end) {

        if (editable == null || spans == null) {
            return;
        }
        // Ranges outside the text, or reversed ranges, are ignored. Every span is moved to the
        // same range.
        if (start < 0 || end > editable.length() || start > end) {
            return;
        }
        for (AlignmentSpan span : spans) {
            editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
