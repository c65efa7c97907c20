/*
 * Bottom-sheet dialog that shows handwriting recognized as text and lets the user copy it or
 * insert it into the note. It is made through Builder, whose build links the dialog to the
 * builder; the builder supplies the context for size calculations and the insert listener, so
 * build must run before the dialog is shown. It starts in a waiting state with both buttons
 * disabled; onRecognizeFinished(true) switches to the editable result, which setRecognizedText
 * fills. Closing goes through cancel, which posts an event enabling writing before dismissing.
 */
package com.huawei.hinote.edit.recognize;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.message.EnableWritingMsgBody;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;

import huawei.android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

public class WritingToTextDialog extends Dialog {
    private HwBottomSheet bottomSheet;

    private View startingLayout;

    private View transcribingLayout;

    private EditText editView;

    private ImageView closeButton;

    private TextView copyButton;

    private TextView insertButton;

    private LinearLayout dragContent;

    private ConstraintLayout dragView;

    /**
     * false shows the starting layout, true the result layout with copy and insert enabled.
     */
    private boolean finalView = false;

    /**
     * Set by Builder.build and read for the context, listener and dialog, so it must be set before
     * onCreate runs.
     */
    private Builder builder;

    /**
     * Protected so instances come from Builder; the theme follows e-ink mode at construction time.
     */
    protected WritingToTextDialog(Context context) {
        super(context, ScreenUtils.isEInkMode() ? R.style.ink_writing_to_text_dialog_style
                : R.style.writing_to_text_dialog_style);
    }

    public interface InsertNotesListener {
        /**
         * 转换文字插入监听器
         *
         * @param text 插入文字
         */
        void onInsert(CharSequence text);
    }

    /**
     * Hands the EditText's own Editable, not a String copy, to the listener, then closes through
     * cancel and reports type INSERT_BUTTON under event 283. The listener is called without a null
     * check, so one must be set on the builder.
     */
    private void insertText() {
        Editable text = editView.getText();
        builder.listener.onInsert(text);
        builder.dialog.cancel();
        ToastUtils.showShortText(
                builder.context,
                builder.context.getString(com.huawei.hinote.edit.R.string.hinote_insert_sus));
        HiNoteReportManager.getInstance().report(283, "{\"type\":%d}", InsertFlag.INSERT_BUTTON);
    }

    /**
     * Empty text gives no copy, toast or report; otherwise the text is copied and type COPY_BUTTON
     * is reported. The dialog stays open.
     */
    private void copyText() {
        String textBeforeCopy = editView.getText().toString();
        if (!TextUtils.isEmpty(textBeforeCopy)) {
            StringUtils.copyToClipboard(getContext(), textBeforeCopy);
            ToastUtils.showShortText(getContext(),
                    getContext().getString(com.huawei.hinote.edit.R.string.hinote_copy_suc));
            HiNoteReportManager.getInstance().report(283, "{\"type\":%d}", InsertFlag.COPY_BUTTON);
        }
    }

    /**
     * Runs on every sheet layout change but acts only when the top moved outside portrait. A top
     * going from positive to negative shrinks the sheet to 40% of screen height; otherwise a
     * downward move past 40% plus one pixel grows it to 60%: with 1000 px the threshold is 401, so
     * top going from 300 to 450 sets 600 px.
     */
    private void resizeForLayout(int top, int oldTop) {
        final float resizePercentMin = 0.4f;
        final float resizePercentMax = 0.6f;
        Configuration configuration = getContext().getResources().getConfiguration();
        if (top != oldTop && configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (oldTop > 0 && top < 0) {
                setDialogHeight(resizePercentMin);
            } else {
                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                int resizeThreshold = (int) (displayMetrics.heightPixels * resizePercentMin + 1);
                if (top > oldTop && top > resizeThreshold) {
                    setDialogHeight(resizePercentMax);
                }
            }
        }
    }

    /**
     * Must follow initViews since it uses the found buttons; changes backgrounds, icon and text
     * colour only in e-ink mode.
     */
    private void applyInkStyle() {
        if (ScreenUtils.isEInkMode()) {
            View inkMainLayout = findViewById(R.id.mainDragView);
            inkMainLayout.setBackgroundResource(R.drawable.dialog_ink_writing_to_text_frame);
            closeButton.setImageResource(R.drawable.ic_ink_bottomsheet_close);
            copyButton.setBackgroundResource(R.drawable.ink_writing_to_text_button_bg);
            insertButton.setBackgroundResource(R.drawable.ink_writing_to_text_button_bg);
            copyButton.setTextColor(getContext().getColor(R.color.black));
            insertButton.setTextColor(getContext().getColor(R.color.black));
        }
    }




    /**
     * Needs the content view set first. dragView and dragContent exist only in the non-e-ink
     * layout and stay null otherwise. Ends by applying the state and a 60% height, which reads
     * builder.context.
     */
    private void initViews() {
        bottomSheet = findViewById(R.id.sliding_layout);
        bottomSheet.setIndicateSafeInsetsEnabled(true);
        bottomSheet.setTouchEnabled(false);
        if (!ScreenUtils.isEInkMode()) {
            dragView = findViewById(R.id.drag_view);
            dragContent = findViewById(R.id.drag_content);
        }
        startingLayout = findViewById(R.id.starting_layout);
        transcribingLayout = findViewById(R.id.transcribing_layout);
        editView = transcribingLayout.findViewById(R.id.writing_item_edit_view);
        closeButton = findViewById(R.id.close_dialog);
        copyButton = findViewById(R.id.btn_copy);
        insertButton = findViewById(R.id.btn_insert_notes);
        bindListeners();
        updateUiForState();
        setDialogHeight(0.6f);
    }

    private static class InsertFlag {
        public static final int INSERT_BUTTON = 0;

        public static final int COPY_BUTTON = 1;
    }

    /**
     * Sizes the sheet to a fraction of display height and the inner views to that height minus
     * fixed dp: starting 56, transcribing 72, edit box 172. With 2000 px and 0.6 the sheet is 1200
     * px; at density 3 the edit box is 1200 − 516 = 684 px.
     */
    private void setDialogHeight(float heightPercent) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.height = (int) (dm.heightPixels * heightPercent);
        bottomSheet.setLayoutParams(params);

        final int startLayoutHight = 56;
        ViewGroup.LayoutParams params1 = startingLayout.getLayoutParams();
        params1.height = params.height - DimenUtils.dipToPx(builder.context, startLayoutHight);
        startingLayout.setLayoutParams(params1);

        final int transcribingLayoutHeight = 72;
        ViewGroup.LayoutParams params2 = transcribingLayout.getLayoutParams();
        params2.height = params.height - DimenUtils.dipToPx(builder.context, transcribingLayoutHeight);
        transcribingLayout.setLayoutParams(params2);

        final int editViewHeight = 172;
        editView.setHeight(params.height - DimenUtils.dipToPx(builder.context, editViewHeight));
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dialog.cancel();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText();
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText();
            }
        });

        // Sees every layout pass of the sheet, including those after setDialogHeight changes its
        // params.
        bottomSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                resizeForLayout(top, oldTop);
            }
        });
    }

    private void setWindowGravity() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Touches views, so it only works after initViews.
     */
    private void updateUiForState() {
        Logger.logInfoFormatted("WritingToTextDialog", "setDialogUiFromType mIsFinalView:" + finalView);
        if (finalView) {
            showResultState();
        } else {
            showStartingState();
        }
    }

    private void postWritingEnabled(boolean enable) {
        EventBus.getDefault().post(new EnableWritingMsgBody(enable));
    }

    private void showStartingState() {
        startingLayout.setVisibility(View.VISIBLE);
        transcribingLayout.setVisibility(View.GONE);
        copyButton.setEnabled(false);
        insertButton.setEnabled(false);
    }

    private void showResultState() {
        copyButton.setEnabled(true);
        insertButton.setEnabled(true);
        transcribingLayout.setVisibility(View.VISIBLE);
        startingLayout.setVisibility(View.GONE);
    }






    /**
     * Uses dragView and dragContent, found only outside e-ink mode, so callers skip it there.
     */
    private void setupSheetLayout() {
        bottomSheet.setColumnEnabled(true);
        ViewUtils.adjustBottomSheetMargins(getContext(), bottomSheet, dragView, dragContent);
        ViewUtils.adjustBottomSheetLayout(getContext(), bottomSheet, dragContent);
    }

    /**
     * Reached from the close button, insert and a back press, since the dialog is cancelable;
     * enables writing and hides the keyboard before dismissing.
     */
    @Override
    public void cancel() {
        postWritingEnabled(true);
        SoftInputUtils.hideSoftInput(bottomSheet);
        builder.dialog.dismiss();
    }

    /**
     * Must run after onCreate, because the state switch touches views found there; false returns
     * to the waiting state.
     */
    public void onRecognizeFinished(boolean isFinalView) {
        this.finalView = isFinalView;
        Logger.logInfoFormatted("WritingToTextDialog", "writing recognize finish, change UI.");
        updateUiForState();
    }

    /**
     * Resets the sheet to 60% height, undoing any 40% left by resizeForLayout; null configs are
     * ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        Logger.logInfoFormatted("WritingToTextDialog", "onConfigurationChanged: {0}", newConfig.orientation);
        SoftInputUtils.hideSoftInput(bottomSheet);
        setDialogHeight(0.6f);
        if (!ScreenUtils.isEInkMode()) {
            setupSheetLayout();
        }
    }

    /**
     * Order matters: the content view must exist before initViews looks up views, and the builder
     * must be set because initViews sizes the dialog through builder.context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ScreenUtils.isEInkMode()) {
            setContentView(R.layout.dialog_writing_to_text_ink);
        } else {
            setContentView(R.layout.dialog_writing_to_text);
        }
        setCancelable(true);
        initViews();
        applyInkStyle();
        setWindowGravity();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (!ScreenUtils.isEInkMode()) {
            setupSheetLayout();
        }
    }

    /**
     * Ignored before onCreate, while editView is null, and for null or empty text, so an earlier
     * result stays.
     */
    public void setRecognizedText(String text) {
        if (editView != null && !TextUtils.isEmpty(text)) {
            editView.setText(text);
        }
    }

    /**
     * Creates the dialog at once; build only links it back, so repeated build calls return the
     * same dialog.
     */
    public static class Builder {
        private final WritingToTextDialog dialog;

        private final Context context;

        private InsertNotesListener listener;

        public Builder(@NonNull Context context) {
            this.context = context;
            dialog = new WritingToTextDialog(context);
        }

        public WritingToTextDialog build() {
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setInsertNotesListener(@NonNull InsertNotesListener listener) {
            this.listener = listener;
            return this;
        }
    }

}
