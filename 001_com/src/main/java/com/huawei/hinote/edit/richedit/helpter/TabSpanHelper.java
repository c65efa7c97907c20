/*
 * Keeps per-line tab spans on a note's editable text in step with edits. Each span has a level and
 * a number, and the static methods add, raise, lower, move and remove these spans, then renumber
 * the lines around the change. The entry points are addTabSpan, updateTabSpanLevels, setTabLevel
 * and beforeDeleteText/afterDeleteText. They work on whole lines, using getLineOffsets to turn the
 * EditText selection into line-start offsets. After a change they call checkTabSpan, which uses
 * checkSelf to take a line's number from the line above, checkAfterSpan to renumber same-level
 * lines below, and checkLowLevel to renumber the next run at a given level. Every setSpan call
 * here uses exclusive-exclusive flags, and a span usually covers a line including its trailing
 * newline, so a lookup at a line's newline offset finds that line's span.
 */
package com.huawei.hinote.edit.richedit.helpter;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.util.SparseIntArray;
import android.widget.EditText;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.richedit.TabSpanFactory;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.span.TabSpan;
import com.huawei.hinote.edit.richedit.span.TitleSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
     * Helper class of TabSpan.
     *
     */
public class TabSpanHelper {
    /**
     * Shared zero-length result used instead of null, so getLineOffsets and findNewlineOffsets
     * never return null and callers only need to test the length.
     */
    private static final Integer[] EMPTY_OFFSETS = new Integer[0];

    /**
     * Used both as the lowest level checkLowLevel accepts and as the number a list restarts at
     * when checkSelf or checkAfterSpan resets a line.
     */
    private static final int MIN_LEVEL = 1;

    /**
     * Holds only static helpers, so no instances are made.
     */
    private TabSpanHelper() {
    }

    /**
     * sets the given spans over the specified range.
     *
     * @param editable edit text
     * @param tabSpans titleSpans
     * @param start    to start
     * @param end      end
     */
    public static void applySpans(Editable editable, TabSpan[] tabSpans, int start, int end) {
        // Sets each span over exactly [start, end); a span that is already attached is moved to
        // that range, which is how refreshSpans stretches every tab span over one line range. Null
        // input or a range outside the text leaves all spans as they are.
        if (editable == null || tabSpans == null) {
            return;
        }

        if (start < 0 || end > editable.length() || start > end) {
            return;
        }

        for (TabSpan tabSpan : tabSpans) {
            editable.setSpan(tabSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * When there is only enter input and no text, the check content has span.
     *
     * @param edit         view
     * @param src          source test scope
     * @param start        source test start
     * @param editable     editText
     * @param selectRange: selection lines
     */
    private static void handleEnterInput(EditText edit, int[] src, int start, Editable editable, int[] selectRange) {
        // Acts only on a bare Enter, that is, a one-character source range holding a newline. The
        // start argument receives the level from setTabLevel, so the first branch needs the source
        // to equal the line range and the level to be 0.
        if (src[0] == src[1] - 1 && StringUtils.isNewline(editable.charAt(src[0]))) {
            if (src[0] == selectRange[0] && src[1] == selectRange[1] && start == 0) {
                Logger.debug("inputEnter add span before old span");
                // The target range is the line shifted one character right, with the Enter flag
                // set.
                moveTabSpan(edit, new int[]{selectRange[0], selectRange[1]},
                        new int[]{selectRange[0] + 1, selectRange[1] + 1}, true);
            } else {
                Logger.debug("inputEnter add span after old span");
                // The source is the empty range at the line end and the target is the line itself,
                // so a new span of the same type starts at the line end and is numbered one past
                // the existing span.
                moveTabSpan(edit, new int[]{selectRange[1], selectRange[1]},
                        new int[]{selectRange[0], selectRange[1]}, false);
            }
        }
    }

    /**
     * Builds a span of the same class and level as the first tab span inside toScope and places it
     * from fromScope[0]. It returns false whenever such a span exists; when none exists it returns
     * true only for non-Enter calls. Its caller in this class ignores the result.
     */
    private static boolean moveTabSpan(EditText editText, int[] fromScope, int[] toScope, boolean isEnterInput) {
        if (editText == null) {
            return false;
        }
        int length = editText.length();
        if (fromScope != null && toScope != null && fromScope[0] >= 0 && toScope[0] >= 0
            && fromScope[1] <= length && toScope[1] <= length) {
            Editable editable = editText.getText();
            // The alignment copy between the two ranges runs before any span is examined, on every
            // path past the range check.
            AlignSpanHelper.copyAlignmentToRange(editText, toScope[0], toScope[1], fromScope[0], fromScope[1]);
            TabSpan[] tabSpans = editable.getSpans(toScope[0], toScope[1], TabSpan.class);
            if (tabSpans != null && tabSpans.length > 0) {
                Class type = tabSpans[0].getClass();
                int level = tabSpans[0].getLevel();
                int number = tabSpans[0].getNumber();
                TabSpan titleSpan = TabSpanFactory.createTabSpan(type);
                titleSpan.setLevel(level);
                // Enter on a target that starts with a newline (an empty line): the old span is
                // removed, the character before toScope[0] is deleted, and the old span is re-set
                // over fromScope with one level less (or removed at level 1). The cursor then goes
                // before the deleted character.
                if (isEnterInput && editable.charAt(toScope[0]) == '\n') {
                    Logger.debugFormat("TabSpanHelper", "this span has no text ,need remove the span ,number is {0}", number);
                    editable.removeSpan(tabSpans[0]);
                    int start = toScope[0];
                    // Needs toScope[0] to be at least 1; from handleEnterInput it is the line
                    // start plus one.
                    editable.delete(start - 1, start);
                    editable.setSpan(tabSpans[0], fromScope[0], fromScope[1], Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateSpanAtRange(editable, tabSpans[0]);
                    editText.setSelection(toScope[0] - 1);
                    return false;
                }
                int end = fromScope[1];
                // On Enter the new span carries the old number and the old span advances with
                // nextNumber.
                if (isEnterInput) {
                    titleSpan.setNumber(number);
                    tabSpans[0].nextNumber();
                } else {
                    // Otherwise the new span runs to where the old span ends, or to the text end
                    // when getSpanEnd reports -1 for a detached span, and it is numbered one past
                    // the old one.
                    end = editable.getSpanEnd(tabSpans[0]);
                    if (end <= -1) {
                        end = editable.length();
                    }
                    titleSpan.setNumber(number + 1);
                }
                // When the new span would start beyond its end, a newline is appended and the span
                // covers one character from fromScope[0]. Example: fromScope[0] = 10 and end = 8
                // give a span over [10, 11).
                if (fromScope[0] > end) {
                    editable.append('\n');
                    editText.setSelection(fromScope[0]);
                    end = fromScope[0] + 1;
                }
                editable.setSpan(titleSpan, fromScope[0], end, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return false;
            }
            // Reached only when the target range holds no tab span.
            return !isEnterInput;
        }
        return false;
    }

    /**
     * add TabSpan by the text view's selected content.
     *
     * @param editText view
     */
    public static void addTabSpan(EditText editText) {
        Logger.debug("addTabSpan");
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // Each adjacent pair of offsets is one selected line including its newline.
        Integer[] offsets = getLineOffsets(editText);
        if (offsets == null || offsets.length == 0) {
            return;
        }
        TabSpan tabSpan;
        // Example: offsets [3, 6, 9] give lines [3, 6) and [6, 9). Lines without a tab span get a
        // new one with line index 1.
        for (int i = 0; i < offsets.length - 1; i++) {
            TabSpan[] tabSpans = editable.getSpans(offsets[i], offsets[i + 1], TabSpan.class);
            if (tabSpans == null || tabSpans.length == 0) {
                tabSpan = new TabSpan();
                tabSpan.setLineIndex(1);
                editable.setSpan(tabSpan, offsets[i], offsets[i + 1], Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // the line already has tab spans: increase their levels.
                resetTabSpans(editable, tabSpans);
            }
        }
        // Renumbering runs once, from the first selected line, after every line has changed.
        checkTabSpan(editable, offsets[0]);
    }

    /**
     * Raises each span's level by one and re-sets it at the start and end read before the change,
     * so its range stays the same.
     */
    private static void resetTabSpans(Editable editable, TabSpan[] spans) {
        Logger.debug("addTabSpansBeforeLeadingSpan");
        if (editable == null || spans == null) {
            return;
        }
        for (TabSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            span.increaseLevel();
            editable.setSpan(span, start, end, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * do some operation while character deleted.
     *
     * @param text:  the whole text
     * @param start: original cursor position.
     */
    public static void afterDeleteText(Editable text, int start) {
        // Renumbers from the deletion point using the text as it stands after the delete.
        Logger.debug("afterDeleteText start = " + start);
        checkTabSpan(text, start);
    }

    /**
     * delete tab span.
     *
     * @param text edit text
     * @param start start
     * @param end end
     */
    public static void beforeDeleteText(Editable text, int start, int end) {
        Logger.debugFormat("TabSpanHelper", "beforeDeleteText start = {0} end = {1}", start, end);
        // end must be strictly inside the text, because the character at end is looked up; ranges
        // that fail this change nothing.
        if (text == null || start > end || start < 0 || text.length() <= end) {
            return;
        }
        String originString = text.toString();
        // Newline that ends the line containing end.
        int afterN = originString.indexOf('\n', end);
        TabSpan[] startSpans = text.getSpans(start, start + 1, TabSpan.class);
        TabSpan[] endSpans = text.getSpans(end, end + 1, TabSpan.class);
        // Merging is only done when each end touches at most one tab span; otherwise spans are
        // left alone.
        if (startSpans == null || endSpans == null || startSpans.length > 1 || endSpans.length > 1) {
            Logger.warn("spans is null or spans length is long");
            return;
        }
        // When the deletion starts outside a tab span, the span at end is simply dropped.
        if (startSpans.length == 0) {
            removeTabSpans(text, endSpans);
        } else {
            // Otherwise the start span is stretched over the merged line. It reaches the end
            // span's end or, when the end line has no span, just past that line's newline, or the
            // text end if no newline follows. Example: "ab\ncd\nef" with start 1, end 4 and no
            // span at 4 gives afterN 5 and a span end of 6.
            if (afterN < 0) {
                afterN = text.length() - 1;
            }
            int startSpanStart = text.getSpanStart(startSpans[0]);
            int spanEnd;
            if (endSpans.length != 0) {
                spanEnd = text.getSpanEnd(endSpans[0]);
            } else {
                spanEnd = afterN + 1;
            }
            // The end spans are removed before the start span is re-set, so when both ends share
            // one span it is removed and then re-attached with the new bounds.
            removeTabSpans(text, endSpans);
            text.setSpan(startSpans[0], startSpanStart, spanEnd, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Walks the lines after the span one newline at a time, using the span at each line's newline.
     * It stops at a line with no span or with a smaller level. Deeper lines are skipped without
     * touching the running number, and same-level lines of the same class get that number plus
     * one.
     */
    private static void checkAfterSpan(Spannable text, TitleSpan titleSpan, int start, int end) {
        // A span that reaches the text end has no following lines to renumber.
        if (text == null || end == text.length()) {
            return;
        }
        int number = titleSpan.getNumber();
        int level = titleSpan.getLevel();
        int afterN = text.toString().indexOf('\n', end);
        Logger.debugFormat("TabSpanHelper", "do while number = {0} level = {1} afterN = {2}", number, level, afterN);
        while (true) {
            if (afterN < 0) {
                afterN = text.length() - 1;
            }
            final int finalAfterN = afterN;
            final TitleSpan[] afterSpans = text.getSpans(finalAfterN, finalAfterN + 1, TitleSpan.class);
            if (afterSpans == null || afterSpans.length == 0) {
                break;
            }
            Class type = titleSpan.getClass();
            // A line with a smaller level than the starting span ends the run.
            if (level > afterSpans[0].getLevel()) {
                break;
            }

            // A same-level span of another class is a separate list. It restarts at 1 and
            // everything after it is renumbered recursively; if it is already 1, nothing below
            // needs to change.
            if (level == afterSpans[0].getLevel() && !type.isInstance(afterSpans[0])) {
                if (afterSpans[0].getNumber() == 1) {
                    break;
                }
                Logger.debug("set min_level checkAfterSpan other title span need to update");
                afterSpans[0].setNumber(MIN_LEVEL);
                int spanStart = text.getSpanStart(afterSpans[0]);
                int spanEnd = text.getSpanEnd(afterSpans[0]);
                checkAfterSpan(text, afterSpans[0], spanStart, spanEnd);
                break;
            }
            // Example: level-1 lines of one class where the first is number 2 become 3 and then 4;
            // a level-2 line between them is left as it is.
            if (level == afterSpans[0].getLevel() && type.isInstance(afterSpans[0])) {
                TabSpan tabSpan = afterSpans[0];
                number = number + 1;
                tabSpan.setNumber(number);
            }
            // The last character ends the walk; otherwise the next newline after this one is
            // examined.
            if (text.length() - 1 == afterN) {
                return;
            }
            afterN = text.toString().indexOf('\n', finalAfterN + 1);
        }
    }

    /**
     * Renumbers the first later line whose level equals checkLevel, starting from the line after
     * the one containing start. Lines at other levels are skipped and a line with no span stops
     * the search. The matching line is set with checkSelf, and the lines after it with
     * checkAfterSpan.
     */
    private static void checkLowLevel(Spannable text, int start, int checkLevel) {
        if (text == null) {
            return;
        }
        if (checkLevel < MIN_LEVEL) {
            return;
        }
        if (start < 0 || start >= text.length()) {
            return;
        }
        final int afterN = text.toString().indexOf('\n', start);
        // When the line holding start is the last one, nothing follows it.
        if (afterN < 0 || afterN == text.length() - 1) {
            return;
        }
        // Newline that ends the next line; that line is examined first.
        int afterN2 = text.toString().indexOf('\n', afterN + 1);
        Logger.debugFormat("TabSpanHelper", "checkLowLevel start = {0}  afterN = {1} checkLevel = {2}", start, afterN2, checkLevel);
        while (true) {
            if (afterN2 < 0) {
                afterN2 = text.length() - 1;
            }
            final int finalAfterN2 = afterN2;
            final TitleSpan[] spans = text.getSpans(finalAfterN2, finalAfterN2 + 1,
                    TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return;
            }
            if (checkLevel == spans[0].getLevel()) {
                int spanStart = text.getSpanStart(spans[0]);
                int spanEnd = text.getSpanEnd(spans[0]);
                checkSelf(text, spans[0], spanStart, spanEnd);
                checkAfterSpan(text, spans[0], spanStart, spanEnd);
                break;
            }
            if (text.length() - 1 == afterN2) {
                return;
            }
            afterN2 = text.toString().indexOf('\n', finalAfterN2 + 1);
        }
    }

    /**
     * Keys are levels and values are start offsets, as filled by collectLevels. Each level is
     * checked on its own, in ascending key order.
     */
    public static void checkLowLevels(Spannable text, SparseIntArray levels) {
        if (text == null || levels == null) {
            return;
        }
        int size = levels.size();
        for (int i = 0; i < size; i++) {
            int checkLevel = levels.keyAt(i);
            checkLowLevel(text, levels.valueAt(i), checkLevel);
        }
    }

    /**
     * Sets current's number from the nearest relevant line above it.
     */
    private static void checkSelf(Spannable text, TitleSpan current, int start, int end) {
        if (text == null || current == null) {
            return;
        }
        if (start > end) {
            return;
        }
        final int beforeN;
        // A span starting at offset 0 is on the first line and keeps its number.
        if (start >= 1) {
            // start - 1 is normally the newline ending the previous line, so this index finds that
            // line's span.
            beforeN = text.toString().lastIndexOf('\n', start - 1);
        } else {
            return;
        }
        int index = beforeN;
        while (true) {
            if (index < 0) {
                index = 0;
            }
            final int finalIndex = index;
            final TitleSpan[] spans = text.getSpans(finalIndex, finalIndex + 1,
                    TitleSpan.class);
            // When the line above has no span, the current number is kept.
            if (spans == null || spans.length == 0) {
                return;
            }
            int level = current.getLevel();
            Class titleSpanType = current.getClass();
            // Same level and same class gives the previous number plus one, so 3 above makes 4;
            // same level but another class leaves the number as it is.
            if (level == spans[0].getLevel()) {
                if (!titleSpanType.isInstance(spans[0])) {
                    return;
                }
                int number = spans[0].getNumber();
                number = number + 1;
                if (current.getNumber() == number) {
                    return;
                }
                current.setNumber(number);
                return;
            } else if (level > spans[0].getLevel()) {
                current.setNumber(MIN_LEVEL);
                Logger.debug("set min_level checkSelf level is greater");
                return;
            } else {
                Logger.debug("checkSelf level is less");
                if (index <= 0) {
                    current.setNumber(MIN_LEVEL);
                    Logger.debug("set min_level checkSelf no need check before");
                    return;
                }
                index = text.toString().lastIndexOf('\n', finalIndex - 1);
            }
        }
    }

    /**
     * check text tab span.
     *
     * @param text  any text
     * @param start start line by cursor position
     */
    public static void checkTabSpan(Spannable text, int start) {
        // Main renumbering entry for the line at start; out-of-range starts do nothing.
        Logger.debug("checkTabSpan start = " + start);
        if (text == null || start < 0) {
            return;
        }
        if (start >= text.length()) {
            return;
        }
        TitleSpan[] spans = text.getSpans(start, start + 1, TitleSpan.class);
        // For a title span, it sets its own number, then renumbers the lines after it, then the
        // next runs one level up and one level down.
        if (spans != null && spans.length > 0) {
            int startSpan = text.getSpanStart(spans[0]);
            int endSpan = text.getSpanEnd(spans[0]);
            checkSelf(text, spans[0], startSpan, endSpan);
            checkAfterSpan(text, spans[0], startSpan, endSpan);
            checkLowLevel(text, startSpan, spans[0].getLevel() - 1);
            checkLowLevel(text, startSpan, spans[0].getLevel() + 1);
        } else {
            // Otherwise it uses the tab span level at start, or 1, and checks the next runs at
            // that level and both neighbours; checkLowLevel ignores levels below 1.
            TabSpan[] tabSpans = text.getSpans(start, start + 1, TabSpan.class);
            int level;
            if (tabSpans != null && tabSpans.length > 0) {
                level = tabSpans[0].getLevel();
            } else {
                level = 1;
            }
            checkLowLevel(text, start, level);
            checkLowLevel(text, start, level - 1);
            checkLowLevel(text, start, level + 1);
        }
    }

    /**
     * Update the level of selected TabSpan by -1.
     *
     * @param text text view
     */
    public static void updateTabSpanLevels(EditText text) {
        if (text == null) {
            return;
        }
        Editable editable = text.getText();
        Integer[] offsets = getLineOffsets(text);
        // getLineOffsets never returns null, and with fewer than two offsets the loop does not
        // run.
        for (int index = 0; index < offsets.length - 1; index++) {
            int start = offsets[index];
            int end = offsets[index + 1];
            TabSpan[] tabSpans = editable.getSpans(start, end, TabSpan.class);
            if (tabSpans.length > 0) {
                // Only the first tab span of each line is lowered; one at level 1 is removed. The
                // line is then renumbered from its start.
                decreaseSpanLevel(editable, tabSpans[0], start, end);
                checkTabSpan(editable, start);
            }
        }
    }

    /**
     * collects all level.
     *
     * @param editable editable
     * @param start start
     * @param end  end
     * @param levels collection level
     */
    public static void collectLevels(Editable editable, int start, int end, SparseIntArray levels) {
        if (editable == null || levels == null) {
            return;
        }

        // end must be below the text length, matching the bounds beforeDeleteText accepts.
        if (start > end || start < 0 || editable.length() <= end) {
            return;
        }

        TitleSpan[] spans = editable.getSpans(start, end, TitleSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        for (TitleSpan span : spans) {
            // Every level maps to the same start, and a repeated level overwrites with that same
            // value. The array ends up holding each distinct level once, in the shape
            // checkLowLevels reads.
            levels.put(span.getLevel(), start);
        }
    }

    /**
     * determine whether all selected lines contain TabSpan.
     *
     * @param text text view
     * @return true if so
     */
    public static boolean hasTabSpansOnly(EditText text) {
        if (text == null) {
            return false;
        }
        // An empty selection range yields no offsets and therefore false.
        Integer[] offsets = getLineOffsets(text);
        if (offsets == null || offsets.length == 0) {
            return false;
        }
        Spanned spaned = text.getText();
        for (int i = 0; i < offsets.length - 1; i++) {
            int start = offsets[i];
            int end = offsets[i + 1];
            TabSpan[] spans = spaned.getSpans(start, end, TabSpan.class);
            if (spans == null || spans.length == 0) {
                return false;
            }
            // A line whose spans include one that HtmlHelper reports as type 1 makes the whole
            // result false.
            if (hasLevelOneSpan(spans)) {
                return false;
            }
        }
        return true;
    }

    /**
     * gets all offsets of newline characters within the selection of text view,
     * including the offsets of first char and end char.
     *
     * @param editText text view
     * @return all offsets
     */
    public static Integer[] getLineOffsets(EditText editText) {
        if (editText == null) {
            return EMPTY_OFFSETS;
        }
        CharSequence text = editText.getText();
        int selectingStart = editText.getSelectionStart();
        int selectingEnd = editText.getSelectionEnd();
        // Newline before the line holding the selection start, or -1 on the first line, so start +
        // 1 is that line's first character.
        int start = text.toString().lastIndexOf('\n', selectingStart - 1);
        // Newline ending the line holding the selection end, or the last index when no newline
        // follows.
        int end = text.toString().indexOf('\n', selectingEnd);
        if (end < 0) {
            end = text.length() - 1;
        }
        // Empty text gives start -1 and end -1, so no offsets are returned.
        if (start + 1 > end) {
            return EMPTY_OFFSETS;
        }
        // Example: "ab\ncd\nef" with the cursor at 4 gives start 2 and end 5, so the offsets are
        // [3, 6].
        return findNewlineOffsets(text.toString(), '\n', start + 1, end);
    }

    /**
     * Adds the position after each matching character from start through end, then makes sure
     * start is first and end + 1 is last. When start is not above end, the result has at least two
     * entries.
     */
    private static Integer[] findNewlineOffsets(String text, char what, int start, int end) {
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        if (start > end) {
            return EMPTY_OFFSETS;
        }
        int offset = text.indexOf(what, start);

        // Example: start 3, end 5 and a newline at 5 add 6; prepending 3 gives [3, 6], which
        // already ends at end + 1.
        while (end > offset - 1 && offset != -1) {
            offset++;
            offsets.add(offset);
            offset = text.indexOf(what, offset);
        }
        if (!offsets.contains(start)) {
            offsets.add(0, start);
        }
        if (offsets.lastIndexOf(end + 1) == -1) {
            offsets.add(end + 1);
        }
        return offsets.toArray(new Integer[0]);
    }

    /**
     * gets selection line's the TabSpan flags.
     *
     * @param editText : text view
     * @return [titleWeightFlag,levelFlag].
     * titleWeightFlag: true means the last checked line has a TabSpan that is not a level 1 span of another type.
     * levelFlag: true means some line has no TabSpan or a level below 5.
     * Both are false if a line is not aligned normally.
     */
    public static boolean[] getTabSpanFlags(EditText editText) {
        boolean[] flags = new boolean[]{false, false};
        if (editText == null) {
            return flags;
        }

        Spanned spanned = editText.getText();
        Integer[] offsets = getLineOffsets(editText);
        if (offsets == null || offsets.length == 0) {
            return flags;
        }

        for (int i = 0, j = offsets.length - 1; i < j; i++) {
            int start = offsets[i];
            int end = offsets[i + 1];
            TabSpan[] tabSpans = spanned.getSpans(start, end, TabSpan.class);
            AlignmentSpan[] alignmentSpans = spanned.getSpans(start, end, AlignmentSpan.class);
            // The first line aligned other than normal ends the scan with both flags false,
            // whatever earlier lines set.
            if (alignmentSpans != null
                && alignmentSpans.length > 0
                && alignmentSpans[0].getAlignment()
                != Layout.Alignment.ALIGN_NORMAL) {
                flags[0] = false;
                flags[1] = false;
                return flags;
            }
            // A line without a tab span sets the level flag and leaves the weight flag untouched.
            if (tabSpans == null || tabSpans.length == 0) {
                flags[1] = true;
                continue;
            }
            flags[0] = true;
            if (tabSpans[0].getLevel() < 5) {
                flags[1] = true;
            }
            int spanType = HtmlHelper.getSpanType(tabSpans[0]);
            // The weight flag is rewritten for each line with a tab span, so the last such line
            // decides it; the level flag never goes back to false once set.
            flags[0] = !(tabSpans[0].getLevel() == 1 && spanType != 1);
        }
        return flags;
    }

    /**
     * Set the text line level.
     *
     * @param context   : can not be null
     * @param editText  the edittext
     * @param startSpan : start line
     * @param endSpan   : end line
     * @param level     refers to the style level
     */
    public static void setTabLevel(Context context, EditText editText, int startSpan, int endSpan, int level) {
        if (context == null) {
            Logger.error("TabSpanHelper", "context is null");
            return;
        }
        if (editText == null || startSpan > endSpan || startSpan < 0 || editText.length() < endSpan) {
            return;
        }
        Editable editable = editText.getText();
        // end starts as the newline ending the line that holds startSpan.
        int end = editable.toString().indexOf('\n', startSpan);
        int start;
        if (startSpan > 0) {
            start = editable.toString().lastIndexOf('\n', startSpan - 1);
        } else {
            start = -1;
        }
        if (end < 0) {
            end = editable.length() - 1;
        }
        // This only happens when startSpan equals the text length and no newline follows it; end
        // then becomes the text length.
        if (end < startSpan) {
            end = endSpan;
        }
        // Stepping past the newline makes [start, end) the whole line. Example: "ab\ncd" with
        // startSpan 4 gives end 5 and start 3.
        if (end < editable.length()) {
            end++;
        }
        // 计算起始
        if (start == -1) {
            start = 0;
        } else {
            start++;
            if (startSpan <= start) {
                start = startSpan;
            }
        }
        // handleEnterInput and refreshSpans then work on the text as updateTextStyle leaves it.
        TextStyleManager.updateTextStyle(context, editable, startSpan, endSpan, level);
        handleEnterInput(editText, new int[]{startSpan, endSpan}, level, editable, new int[]{start, end});
        refreshSpans(start, end, editable);
    }

    private static void refreshSpans(int start, int end, Editable editable) {
        if (start < 0 || end > editable.length()) {
            return;
        }
        TabSpan[] tabSpans = editable.getSpans(start, end, TabSpan.class);
        if (tabSpans != null && tabSpans.length > 0) {
            // Every tab span touching the range is moved to exactly [start, end) and then
            // renumbered from start.
            applySpans(editable, tabSpans, start, end);
            checkTabSpan(editable, start);
        }

        // 添加Alignmentspan
        AlignmentSpan[] alignmentSpans = editable.getSpans(start, end, AlignmentSpan.class);
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            // Alignment spans are passed on with the same line range.
            AlignSpanHelper.setAlignSpans(editable, alignmentSpans, start, end);
        }
    }

    /**
     * Returns true when any span's HtmlHelper type is 1; the spans' levels are not read.
     */
    public static boolean hasLevelOneSpan(TabSpan[] tabSpans) {
        if (tabSpans == null || tabSpans.length == 0) {
            return false;
        }
        for (int i = 0; i < tabSpans.length; i++) {
            int spanType = HtmlHelper.getSpanType(tabSpans[i]);
            if (spanType == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * decides whether needs to remove the level span.
     *
     * @param editable editable
     * @param start    start
     * @param end      end
     * @return true needDeleteSpan false
     */
    public static boolean needDeleteSpan(Editable editable, int start, int end) {
        // Returns true when a tab span covers the character at start or at end; end must be below
        // the text length.
        Logger.debug("needDeleteSpan start = " + start + " end = " + end);
        if (editable == null) {
            return false;
        }
        if (editable.length() <= end || start > end || start < 0) {
            return false;
        }
        TabSpan[] startSpans = editable.getSpans(start, start + 1, TabSpan.class);
        TabSpan[] endSpans = editable.getSpans(end, end + 1, TabSpan.class);
        if (startSpans != null && endSpans != null) {
            if (startSpans.length > 0 || endSpans.length > 0) {
                Logger.warn("pans length is long");
                return true;
            }
        } else {
            Logger.warn("spans is null");
            return false;
        }
        return false;
    }

    /**
     * Remove all spans of the type from the editable.
     *
     * @param editable   : the object to remove the span on
     * @param spansClass : the span type to remove
     * @param <T>        type of class
     */
    public static <T> void removeAllSpans(Editable editable, Class<T> spansClass) {
        if (editable == null || spansClass == null) {
            return;
        }

        // The whole-text range collects every attached span of the class, and the list is built
        // before any removal.
        final T[] spans = editable.getSpans(0, editable.length(), spansClass);
        removeSpanList(editable, Arrays.asList(spans));
    }

    private static <T> void removeSpanList(Editable editable, List<T> spans) {
        if (editable == null || spans == null) {
            return;
        }

        for (T span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * getSpanStart and getSpanEnd return -1 for a detached span, so such a span is left alone.
     */
    private static void updateSpanAtRange(Editable editable, TabSpan tabSpan) {
        if (editable == null || tabSpan == null) {
            return;
        }
        int start = editable.getSpanStart(tabSpan);
        int end = editable.getSpanEnd(tabSpan);
        if (start >= 0 && end >= 0) {
            decreaseSpanLevel(editable, tabSpan, start, end);
        }
    }

    /**
     * Example: a span at level 3 drops to 2 and is re-set on the same range; a span at level 1 or
     * below is removed.
     */
    private static void decreaseSpanLevel(Editable editable, TabSpan tabSpan, int start, int end) {
        if (editable == null || tabSpan == null) {
            return;
        }
        if (start < 0 || end > editable.length() || start > end) {
            return;
        }
        int level = tabSpan.getLevel();
        if (level > 1) {
            tabSpan.decreaseLevel();
            editable.setSpan(tabSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            editable.removeSpan(tabSpan);
        }
    }

    /**
     * Remove the tab spans from the Editable object.
     *
     * @param editable editableObject
     * @param tabSpans tabSpans
     */
    public static void removeTabSpans(Editable editable, TabSpan[] tabSpans) {
        // Removes each given span from the text, whatever its level or range.
        if (editable == null || tabSpans == null) {
            return;
        }

        for (TabSpan tabSpan : tabSpans) {
            editable.removeSpan(tabSpan);
        }
    }
}
