/*
 * Shows the current page in an editable jump field and the rest of a formatted page line in a
 * total label, and turns typed page numbers into page-jump messages. setPageInfo acts only in
 * e-ink mode: it stores both numbers, limits the field to the digit count of the total, hides the
 * keyboard and rewrites both views. Pressing Enter or the IME Done or Next action runs goToPage,
 * which parses the input, clamps it to the valid range and sends a PageLayoutMsg for the chosen
 * page.
 */
package com.huawei.hinote.edit.editor.ink;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.filter.MaxLengthFilter;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.message.PageLayoutMsg;

import huawei.android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * InkEditor页码View封装类
 */
public class InkPageNumberHelper {
    private static final String TAG = "PageNumberHelper";

    /**
     * Matches a run of digits; updatePageNumberText uses the first run in the formatted text as
     * the jump field's text.
     */
    private static final Pattern PAGE_NUMBER_PATTERN = Pattern.compile("(\\d+)");

    private final Context context;

    private EditText jumpPageView = null;
    private TextView totalPageView = null;

    /**
     * Both stay 0 until setPageInfo runs in e-ink mode; goToPage restores these values on invalid
     * input.
     */
    private int totalPages = 0;
    private int currentPage = 0;

    /**
     * 构造方法
     *
     * @param context    context
     * @param noteViewLayout     noteViewLayout
     */
    public InkPageNumberHelper(@NonNull Context context, @NonNull ViewGroup noteViewLayout) {
        this.context = context;
        initViews(noteViewLayout);
    }

    private void bindEditorAction() {
        jumpPageView.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private void bindKeyListener() {
        jumpPageView.setOnKeyListener((v, keyCode, event) -> onKeyPressed(v, keyCode, event));
    }

    /**
     * Empty, non-integer or non-positive input restores the stored page. A number too large for
     * int becomes totalPages + 1 and so falls into the clamp. Example: with 5 pages, input 3 jumps
     * to page 3, and input 9 shows and sends page 5.
     */
    private void goToPage() {
        if (jumpPageView == null) {
            Logger.logWarnWithTag(TAG, "goToPage mJumpPageView is null");
            return;
        }

        String str = jumpPageView.getText().toString();
        if (StringUtils.isEmpty(str) || !NumberUtils.isInteger(str)) {
            // 输入无效，重置页码
            setPageInfo(totalPages, currentPage);
            return;
        }

        int jumpPageInt;
        try {
            jumpPageInt = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            jumpPageInt = totalPages + 1;
            Logger.logWarnFormatted(TAG, "The number entered is too large,unable to parse,jumpPageStr:{0}",
                    str);
        }

        if (jumpPageInt <= 0) {
            setPageInfo(totalPages, currentPage);
            return;
        } else if (jumpPageInt <= totalPages) {
            setPageInfo(totalPages, jumpPageInt);
            PageLayoutMsg.obtain(jumpPageInt).sendInActivity(context, false);
        } else {
            setPageInfo(totalPages, totalPages);
            PageLayoutMsg.obtain(totalPages).sendInActivity(context, false);
        }
    }

    private void hideInputMethod() {
        Object object = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (object instanceof InputMethodManager) {
            InputMethodManager imm = (InputMethodManager) object;
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(jumpPageView.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * initViews
     *
     * @param noteViewLayout noteViewLayout
     */
    private void initViews(@NonNull ViewGroup noteViewLayout) {
        totalPageView = noteViewLayout.findViewById(R.id.total_page_number);
        jumpPageView = noteViewLayout.findViewById(R.id.summary_page_number);
        // With either view missing, no listeners are bound and later updates return early.
        if (jumpPageView == null || totalPageView == null) {
            Logger.logWarnWithTag(TAG, "initInkPageView mJumpPageView is null");
            return;
        }

        // Places the cursor after any existing text.
        if (jumpPageView.getText() != null) {
            jumpPageView.setSelection(jumpPageView.getText().length());
        }

        bindKeyListener();
        bindEditorAction();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {
            return false;
        }

        goToPage();
        return true;
    }

    /**
     * Only the ACTION_DOWN of Enter counts, so one key press triggers one jump instead of one for
     * down and one for up.
     */
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        goToPage();
        return true;
    }

    /**
     * Splits the localized page string at the end of its first digit run: the digits go to the
     * jump field and the remainder to the total label. Example: a formatted text of "3/12" gives
     * "3" and "/12", and in e-ink RTL layout the leading slash moves to the end, giving "12/".
     * Text with no digits changes nothing, and when the digits end the text the total label keeps
     * its old value.
     */
    private void updatePageNumberText() {
        if (jumpPageView == null || totalPageView == null) {
            Logger.logWarnWithTag(TAG, "updateInkPageNumber mJumpPageView or mJumpTotalView is null");
            return;
        }

        hideInputMethod();
        String text = context
            .getString(com.huawei.hinote.edit.R.string.hinote_note_page_number_data, currentPage, totalPages);
        Matcher matcher = PAGE_NUMBER_PATTERN.matcher(text);
        String pageNumberStr = null;
        int index = -1;
        if (matcher.find()) {
            pageNumberStr = matcher.group();
            index = matcher.end();
        }
        if (StringUtils.isEmpty(pageNumberStr)) {
            return;
        }

        jumpPageView.setText(pageNumberStr);
        String pageLine = index >= 0 && index < text.length() ? text.substring(index) : null;
        if (StringUtils.isEmpty(pageLine)) {
            Logger.logWarnFormatted(TAG, "updateInkPageNumber--->pageLine is {0}", pageLine);
            return;
        }
        // 页面编号的处理
        if (ScreenUtils.isEInkMode() && ViewUtils.isRtlLayout() && pageLine.startsWith("/")) {
            pageLine = pageLine.substring(1) + "/";
        }
        totalPageView.setText(pageLine);
        // The cursor is hidden after each update.
        jumpPageView.setCursorVisible(false);
    }

    /**
     * setPageInfo
     *
     * @param totalSum totalSum
     * @param page page
     */
    public void setPageInfo(int totalSum, int page) {
        if (ScreenUtils.isEInkMode() && jumpPageView != null && context != null) {
            // The input limit is the digit count of the total. Example: 120 total pages allow at
            // most 3 characters.
            String totalPageStr = String.valueOf(totalSum);
            jumpPageView.setFilters(new InputFilter[]{new MaxLengthFilter(context, totalPageStr.length())});
            this.totalPages = totalSum;
            this.currentPage = page;
            updatePageNumberText();
        }
    }
}
