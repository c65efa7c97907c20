package com.huawei.hinote.common.utils.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * KeyBoardUtils
 *
 */
public class KeyBoardUtils {
    private static final String TAG = "KeyBoardUtils";

    private KeyBoardUtils() {
    }

    /**
     * set selection of Text safely
     *
     * @param editText editText
     */
    public static void selectAllTextSafely(EditText editText) {
        Optional.ofNullable(editText).ifPresent(KeyBoardUtils::selectAllText);
    }

    /**
     * hide SoftKeyBoard
     *
     * @param context Context
     * @param view View
     */
    public static void hideSoftKeyBoard(Context context, View view) {
        if (view == null || context == null) {
            Logger.error(TAG, "showSoftKeyBoard view is null");
            return;
        }

        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(service instanceof InputMethodManager)) {
            Logger.error(TAG, "showSoftKeyBoard inputMethodManager check failed");
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) service;
        // HIDE_NOT_ALWAYS does not hide a keyboard that was shown explicitly with SHOW_FORCED. A
        // view with no window token cannot hide anything.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Judge if key board is Connected
     *
     * @param context context
     * @return is  Connect KeyBoard
     */
    public static boolean isKeyboardConnected(Context context) {
        if (context == null) {
            Logger.error(TAG, "isConnectKeyBoard context is null");
            return false;
        }

        // Any reported hardware keyboard type other than none counts as connected, whether or not
        // it is currently exposed.
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    /**
     * A number is positive
     *
     * @param value A number
     */
    private static boolean isPositive(Integer value) {
        // Unboxing throws a NullPointerException on null, but the Optional chain only passes
        // non-null lengths.
        return value > 0;
    }

    /**
     * set select text
     *
     * @param editText editText
     * @param maxLength max length
     */
    private static void selectText(EditText editText, Integer maxLength) {
        // The length comes from the text at call time. If the text changes before selection,
        // setSelection can throw when the end passes the new length.
        editText.setSelection(0, maxLength);
    }

    /**
     * Set Select All Text
     *
     * @param editText editText
     */
    private static void selectAllText(EditText editText) {
        Optional.ofNullable(editText.getText())
            .map(Editable::toString)
            .map(String::length)
            .filter(KeyBoardUtils::isPositive)
            .ifPresent(maxLength -> selectText(editText, maxLength));
    }

    /**
     * show keyboard and select all text
     *
     * @param context Context
     * @param editText edit text
     */
    private static void showKeyBoardAndSelectAll(Context context, EditText editText) {
        showSoftKeyBoard(context, editText);
        selectAllTextSafely(editText);
    }

    /**
     * request focus, then show keyboard and select all text after a short delay
     *
     * @param context Context
     * @param editText edit text
     */
    public static void requestFocusAndShowKeyboard(Context context, EditText editText) {
        if (editText == null) {
            Logger.error(TAG, "editText is null");
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // The 300 ms delay lets the focus change settle before the keyboard is asked for; an
        // immediate request can be ignored. The runnable holds the context until it runs.
        editText.postDelayed(() -> showKeyBoardAndSelectAll(context, editText),
                300);
    }

    /**
     * showSoftKeyBoard
     *
     * @param context Context
     * @param view view
     */
    private static void showSoftKeyBoard(Context context, View view) {
        if (view == null || context == null) {
            Logger.error(TAG, "showSoftKeyBoard view is null");
            return;
        }

        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(service instanceof InputMethodManager)) {
            Logger.error(TAG, "showSoftKeyBoard inputMethodManager check failed");
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) service;
        // SHOW_IMPLICIT is only a request and can be ignored, for example when a hardware keyboard
        // is attached or the view is not focused.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
