/*
 * Edit text for names that keeps the input method inline and reports when the input method ends
 * composing text. Once marked as a password field, it also blocks copy, cut, paste, insert and
 * select-all from keys and shortcuts. The base widget's input connection is wrapped by
 * EditInputConnection, whose finishComposingText forwards to the listener set on this view.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.uikit.hwedittext.widget.HwEditText;

public class NameEditText extends HwEditText {
    /**
     * Off by default; only setMIsPassWordEditText turns on the key blocking below.
     */
    private boolean mIsPassWordEditText = false;

    private OnFinishComposingListener mFinishComposingListener;

    public NameEditText(@NonNull Context context) {
        super(context);
        setupImeOptions();
    }

    public NameEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setupImeOptions();
    }

    public NameEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupImeOptions();
    }

    /**
     * 设置输入法
     */
    private void setupImeOptions() {
        // With no extract UI and no fullscreen editor, text in landscape is edited in place rather
        // than in the input method's own full-screen field.
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Wraps each connection the base widget creates so that finishComposingText reaches the
        // listener; with mutable false, the wrapper's target cannot be swapped later.
        return new EditInputConnection(inputConnection, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!mIsPassWordEditText) {
            return super.onKeyDown(keyCode, event);
        }
        if (event == null) {
            Logger.logErrorFormatted("NameEditText", "onKeyDown event is null");
            return false;
        }
        // These four keys are consumed by returning true, so the base class never acts on them;
        // other keys fall through.
        switch (keyCode) {
            case KeyEvent.KEYCODE_INSERT:
            case KeyEvent.KEYCODE_CUT:
            case KeyEvent.KEYCODE_COPY:
            case KeyEvent.KEYCODE_PASTE:
                Logger.logWarnFormatted("NameEditText", "onKeyDown KEYCODE" + keyCode + "key event" + event);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With the password flag set, Ctrl and Ctrl+Shift combined with A, C, V or X are consumed.
     * hasModifiers matches only the exact modifier set, so Ctrl+Alt+C still reaches the base
     * class.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (!mIsPassWordEditText) {
            return super.onKeyShortcut(keyCode, event);
        }

        if (event == null) {
            Logger.errorNoTag("event is null");
            return false;
        }

        // Ctrl+A / Ctrl+C / Ctrl+V / Ctrl+X
        if (event.hasModifiers(KeyEvent.META_CTRL_ON) && ((keyCode == KeyEvent.KEYCODE_A) || (keyCode
                == KeyEvent.KEYCODE_C) || (keyCode == KeyEvent.KEYCODE_V || (keyCode == KeyEvent
                .KEYCODE_X)))) {
            Logger.infoNoTag("META_CTRL_ON KEYCODE" + keyCode + "key event" + event);
            return true;
        }
        // Ctrl+Shift+A / C / V / X
        if (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)
                && (keyCode == KeyEvent.KEYCODE_A || (keyCode == KeyEvent.KEYCODE_C) || (keyCode
                == KeyEvent.KEYCODE_V) || (keyCode == KeyEvent.KEYCODE_X))) {
            Logger.infoNoTag("META_CTRL_ON KEYCODE" + keyCode + "key event" + event);
            return true;
        }
        return super.onKeyShortcut(keyCode, event);
    }

    public void setMIsPassWordEditText(boolean mIsPassWordEditText) {
        this.mIsPassWordEditText = mIsPassWordEditText;
    }

    /**
     * 输入法结束组合文本时的监听接口
     */
    public interface OnFinishComposingListener {
        /**
         * 组合文本结束时回调
         */
        void onFinishComposing();
    }

    /**
     * 设置结束组合文本的监听
     * @param listener 监听接口
     */
    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        this.mFinishComposingListener = listener;
    }

    public class EditInputConnection extends InputConnectionWrapper {
        public EditInputConnection(InputConnection inputConnection, boolean mutable) {
            super(inputConnection, mutable);
        }

        /**
         * Runs the wrapped call first and returns its result unchanged. The listener is read at
         * call time, so one set after the connection exists still fires.
         */
        @Override
        public boolean finishComposingText() {
            boolean result = super.finishComposingText();
            if (mFinishComposingListener != null) {
                mFinishComposingListener.onFinishComposing();
            }
            return result;
        }
    }
}
