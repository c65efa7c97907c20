/*
 * Bottom-sheet dialog that walks a speech-to-text job through four screens (BEFORE_START_ONE,
 * STARTING_ONE, STARTING_TWO, TRANSCRIBING_THREE) by showing one of four sibling layouts and
 * hiding the other three. All data and callbacks live in the nested Builder. build() links the
 * dialog back to its Builder, and onCreate reads it to fill the views, so build() must come before
 * show(). setState later switches screens and re-runs the matching show method. Showing posts an
 * event that disables writing, dismissing posts one that re-enables it, and a copy followed by any
 * touch closes the dialog.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.constants.AsrDialogStateType;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.StatusBarUtil;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.AsrDialogItemWidget;
import com.huawei.hinote.edit.message.EnableWritingMsgBody;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;

import huawei.android.widget.EditText;
import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音转写弹窗
 *
 */
public class CommonAsrDialog extends Dialog {
    /**
     * Share of the usable sheet height given to each state layout on tablet layouts; phones use
     * DEFAULT_ASR_HEIGHT_RATIO instead.
     */
    private static final float CHECK_RATIO = 0.7f;

    /**
     * Used as raw pixels in adjustHeight, subtracted once before scaling and once after.
     */
    private static final int DEFAULT_ASR_MARGIN_TO_BOTTOM = 56;

    private static final float DEFAULT_ASR_HEIGHT_RATIO = 0.5f;

    private View beforeStartLayout;

    private View startOneLayout;

    private View startingLayout;

    private View transcribingLayout;

    /**
     * Current screen; updateState maps each value to exactly one show method.
     */
    private AsrDialogStateType state = AsrDialogStateType.BEFORE_START_ONE;

    private CommonAsrDialog.InsertNotesClickListener insertListener;

    private AsrDialogItemWidget itemWidget;

    /**
     * Passed to updateState on the first layout; false leaves the copy and insert buttons as
     * inflated when the transcribing screen appears.
     */
    private Boolean showButtons = Boolean.valueOf(false);

    private HwBottomSheet slidingLayout;

    private Builder builder;

    private TextView startAsrButton;

    private TextView copyButton;

    private TextView insertButton;

    private EditText transcribingContent;

    /**
     * Set after a copy; together with touchAction it lets the next touch dismiss the dialog.
     */
    private boolean copied;

    /**
     * Last MotionEvent action seen, reset to -1 after the copy-then-touch dismissal.
     */
    private int touchAction;

    private ImageView closeButton;

    /**
     * Protected, so callers go through Builder, which supplies the data read during onCreate.
     */
    protected CommonAsrDialog(@NonNull Context context) {
        super(context, R.style.AsrDialogTheme);
    }

    /**
     * Fills the four numbered placeholders of the tips string with 1, 2, 3 and 4.
     */
    private void setItemHints() {
        TextView itemHints = findViewById(R.id.item_hints);
        String hintText = getContext().getString(R.string.asr_before_start_tips,
                Integer.valueOf(1),
                Integer.valueOf(2),
                Integer.valueOf(3),
                Integer.valueOf(4));
        itemHints.setText(hintText);
    }

    /**
     * Layout height is (sheet height - 56) * ratio - 56. For example, a 2000 px phone sheet gives
     * (1944 * 0.5) - 56 = 916, and a tablet gives 1944 * 0.7 - 56 = 1304.8, truncated to 1304.
     */
    private void adjustHeight(ViewGroup.LayoutParams slidingLp, View layout) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (isPadScreen()) {
            params.height = (int) ((slidingLp.height - DEFAULT_ASR_MARGIN_TO_BOTTOM) * CHECK_RATIO - DEFAULT_ASR_MARGIN_TO_BOTTOM);
        } else {
            params.height = (int) ((slidingLp.height - DEFAULT_ASR_MARGIN_TO_BOTTOM) * DEFAULT_ASR_HEIGHT_RATIO - DEFAULT_ASR_MARGIN_TO_BOTTOM);
        }
        layout.setLayoutParams(params);
    }

    /**
     * 复制转写内容后，再次触摸时关闭弹窗
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed. Any real action counts, since MotionEvent
        // actions are never -1.
        touchAction = event.getAction();
        dismissIfTouchUp();
        return false;
    }

    /**
     * After dismissing, both flags are reset, so later touches do nothing until the next copy.
     */
    private void dismissIfTouchUp() {
        if (copied && touchAction != -1) {
            dismiss();
            copied = false;
            touchAction = -1;
        }
    }

    private void showStartingState() {
        beforeStartLayout.setVisibility(View.GONE);
        startOneLayout.setVisibility(View.GONE);
        startingLayout.setVisibility(View.VISIBLE);
        transcribingLayout.setVisibility(View.GONE);
        // The Builder's asr time is formatted as a clock time and inserted into the starting tips
        // using Locale.ROOT.
        String formatTime = NotePadDateUtils.formatClockTime(Builder.getAsrTime(builder));
        TextView startingContent = startingLayout.findViewById(R.id.trans_content);
        String startingText = String
                .format(Locale.ROOT, AppGlobalContext.getApplication().getString(R.string.asr_starting_tips), formatTime);
        startingContent.setText(startingText);
    }

    private void showStartOneState() {
        beforeStartLayout.setVisibility(View.GONE);
        startOneLayout.setVisibility(View.VISIBLE);
        startingLayout.setVisibility(View.GONE);
        transcribingLayout.setVisibility(View.GONE);
    }

    /**
     * A true flag only ever makes copy and insert visible; false leaves their current visibility
     * unchanged.
     */
    private void showTranscribingState(boolean loadError) {
        if (loadError) {
            copyButton.setVisibility(View.VISIBLE);
            insertButton.setVisibility(View.VISIBLE);
        }
        beforeStartLayout.setVisibility(View.GONE);
        startOneLayout.setVisibility(View.GONE);
        startingLayout.setVisibility(View.GONE);
        transcribingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the usage row in priority order. With no result it shows the unknown-error text; while
     * loading it shows the spinner. Otherwise the used time goes on top and the bottom says either
     * that the duration is enough or that time must be bought. It writes into itemWidget, which
     * must already point at the used-time row.
     */
    private void updateItemContent() {
        SpannableStringBuilder spannerStr = new SpannableStringBuilder("");
        if (!Builder.hasResult(builder)) {
            itemWidget.setRightContentTopText(getContext().getString(R.string.unknown_error));
            itemWidget.setRightloadingVisibility(false);
            itemWidget.setRightContentBottomText(spannerStr);
            return;
        }
        if (Builder.isLoading(builder)) {
            itemWidget.setRightloadingVisibility(true);
            itemWidget.setRightContentBottomText(spannerStr);
            return;
        }
        itemWidget.setRightloadingVisibility(false);
        itemWidget.setRightContentBottomVisibility(true);
        itemWidget.setRightContentTopText(TimeUtils.formatDepartureTime(getContext(), Builder.getUsedTime(builder)));
        if (Builder.isDurationEnough(builder)) {
            String durationEnough = getContext().getString(R.string.duration_enough);
            spannerStr = new SpannableStringBuilder(durationEnough);
            itemWidget.setRightContentBottomText(spannerStr);
            return;
        }
        String buyTime = getContext().getString(R.string.buy_time);
        String remainTimeNotEnough = getContext()
                .getResources()
                .getString(R.string.remain_time_not_enough, buyTime);
        spannerStr = new SpannableStringBuilder(remainTimeNotEnough);
        // The underline covers the last buyTime.length() characters. For example, a 20-character
        // message with a 4-character buyTime underlines indexes 16 to 20, which is the link text
        // only when the format ends with it.
        spannerStr.setSpan(new UnderlineSpan(), remainTimeNotEnough.length() - buyTime.length(),
                remainTimeNotEnough.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemWidget.setRightContentBottomText(spannerStr);
        // The buy callback is attached only in this not-enough branch.
        itemWidget.setOnOkClickListener(view -> onBuyClick(view));
    }

    /**
     * These static helpers give the anonymous listeners and the Builder access to private dialog
     * state.
     */
    static InsertNotesClickListener getInsertListener(CommonAsrDialog commonAsrDialog) {
        return commonAsrDialog.insertListener;
    }

    /**
     * Called by Builder.build() to link the dialog to the Builder it reads all its data from.
     */
    static void assignBuilder(CommonAsrDialog commonAsrDialog, Builder builder) {
        commonAsrDialog.setBuilder(builder);
    }

    static EditText getTranscribingContent(CommonAsrDialog commonAsrDialog) {
        return commonAsrDialog.transcribingContent;
    }

    /**
     * Empty text copies nothing and shows no toast.
     */
    private void copyTextToClipboard() {
        String transcribingText = transcribingContent.getText().toString();
        if (!TextUtils.isEmpty(transcribingText)) {
            StringUtils.copyToClipboard(getContext(), transcribingText);
            ToastUtils.showShortText(getContext(), getContext().getString(R.string.copy_suc));
        }
    }

    static void copyFromDialog(CommonAsrDialog dialog) {
        dialog.copyTextToClipboard();
    }

    static void setCopied(CommonAsrDialog commonAsrDialog, boolean copied) {
        commonAsrDialog.copied = copied;
    }

    /**
     * A width of 0 from the column calculation leaves the button's inflated width in place.
     */
    private void applyTextWidth() {
        int btnWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(Builder.getContext(builder));
        if (btnWidth != 0) {
            startAsrButton.setWidth(btnWidth);
        }
    }

    /**
     * Runs once from onCreate. Every view must be found and the listeners bound before
     * updateState, the height adjustment and the width change use them.
     */
    private void initViews() {
        slidingLayout = findViewById(R.id.sliding_layout);
        slidingLayout.setIndicateSafeInsetsEnabled(true);
        slidingLayout.setTouchEnabled(false);
        beforeStartLayout = findViewById(R.id.before_start_one_layout);
        startOneLayout = findViewById(R.id.start_one_layout);
        startingLayout = findViewById(R.id.starting_two_layout);
        transcribingLayout = findViewById(R.id.transcribing_three_layout);
        startAsrButton = findViewById(R.id.btn_start_asr);
        closeButton = findViewById(R.id.close_asr_dialog);
        transcribingContent = transcribingLayout.findViewById(R.id.transcribing_content_tv);
        copyButton = findViewById(R.id.btn_copy_asr);
        insertButton = findViewById(R.id.btn_insert_asr);
        bindClickListeners();
        updateState(showButtons.booleanValue());
        adjustLayoutHeight();
        applyTextWidth();
    }

    /**
     * The tablet check runs only when a Builder exists and its context is an Activity; otherwise
     * phone sizing applies.
     */
    private boolean isPadScreen() {
        if (builder != null && Builder.getContext(builder) instanceof Activity) {
            return NoteUtils.isTabletLayout((Activity) Builder.getContext(builder));
        }
        return false;
    }

    /**
     * ofNullable(...).orElse(null) yields the listener itself or null; a missing listener makes
     * the start tap do nothing.
     */
    private void onStartClick(View view) {
        AsrDialogNextStepClickListener nextStep = Optional.ofNullable(Builder.getNextStepListener(builder))
                .orElse(null);
        if (nextStep != null) {
            nextStep.onNextStep();
        }
    }

    /**
     * With no source-language listener set, the row tap is a no-op.
     */
    private void onLanguageClick(View view) {
        if (Builder.getSourceLanguageListener(builder) != null) {
            Builder.getSourceLanguageListener(builder).onSourceLanguageClick();
        }
    }

    private void onBuyClick(View view) {
        triggerGoToBuy();
    }

    /**
     * A null goToBuyListener makes the buy tap do nothing.
     */
    private void triggerGoToBuy() {
        // 触发购买事件
        if (Builder.getGoToBuyListener(builder) != null) {
            Builder.getGoToBuyListener(builder).onGoToBuy();
        }
    }

    private void setBuilder(CommonAsrDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * Reassigns the itemWidget field, so after the last call it points at that row, and
     * updateItemContent writes into it.
     */
    private void configureItem(int id, String rightTopText, boolean lineVisible, boolean rightIconVisible, int titleResId) {
        itemWidget = beforeStartLayout.findViewById(id);
        itemWidget.setRightContentTopText(rightTopText);
        itemWidget.setLineVisibility(lineVisible);
        itemWidget.setRightIconVisibility(rightIconVisible);
        String itemTitle = getContext().getString(titleResId);
        itemWidget.setTitleText(itemTitle);
        itemWidget.setVisibility(View.VISIBLE);
    }

    /**
     * Re-binds the start button and language row on every entry to this state. The rows are then
     * filled from Builder values: language, file length, asr time and an empty used-time row.
     * Because item_use_time is configured last, updateItemContent targets it.
     */
    private void showBeforeStartState() {
        beforeStartLayout.setVisibility(View.VISIBLE);
        startOneLayout.setVisibility(View.GONE);
        startingLayout.setVisibility(View.GONE);
        transcribingLayout.setVisibility(View.GONE);
        startAsrButton.setEnabled(true);
        startAsrButton.setOnClickListener((View view) -> onStartClick(view));
        String sourceLanguage = Builder.getSourceLanguage(builder);
        AsrDialogItemWidget languageItem = beforeStartLayout.findViewById(R.id.item_language);
        languageItem.setClickable(true);
        languageItem.setRightContentTopText(sourceLanguage);
        languageItem.setLineVisibility(true);
        languageItem.setRightIconVisibility(true);
        languageItem.setTitleText(getContext().getString(R.string.src_language));
        languageItem.setOnOkClickListener((View view) -> onLanguageClick(view));
        languageItem.setVisibility(View.VISIBLE);
        String formattedDuration = NotePadDateUtils.formatDurationMs(Builder.getFileLength(builder));
        configureItem(R.id.item_file_len, formattedDuration, true, false, R.string.hinote_consume_time);
        String asrTimeContentFormat = getContext().getResources().getString(R.string.asr_time_content);
        // The asr time is rendered by formatDepartureTime and then placed into the
        // asr_time_content format with Locale.ENGLISH.
        String formattedAsrDuration = String.format(Locale.ENGLISH, asrTimeContentFormat, TimeUtils.formatDepartureTime(getContext(), Builder.getAsrTime(builder)));
        configureItem(R.id.item_asr_time, formattedAsrDuration, true, false, R.string.asr_time_title);
        configureItem(R.id.item_use_time, "", true, false, R.string.use_time_title);
        updateItemContent();
        setItemHints();
    }

    /**
     * Tablets get a fixed-width sheet through setTabletLayout, while phones are resized only in
     * portrait, so in landscape the inflated sizes stay. The sheet height is screen height minus
     * status bar, for example 2400 - 100 = 2300.
     */
    private void adjustLayoutHeight() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        int orientation = getContext().getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        if (isPadScreen()) {
            setTabletLayout(displayMetrics.heightPixels, statusBarHeight);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams slidingLp = slidingLayout.getLayoutParams();
            slidingLp.height = displayMetrics.heightPixels - statusBarHeight;
            slidingLayout.setLayoutParams(slidingLp);
            adjustHeight(slidingLp, beforeStartLayout);
            adjustHeight(slidingLp, startOneLayout);
            adjustHeight(slidingLp, startingLayout);
            adjustHeight(slidingLp, transcribingLayout);
        }
    }

    /**
     * Anchors the sheet at 0.7 and makes it four columns wide. Each state layout's height is then
     * derived as on phones, but with CHECK_RATIO.
     */
    private void setTabletLayout(int screenHeight, int statusBarHeight) {
        slidingLayout.setAnchorPoint(0.7f);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext());
        ViewGroup.LayoutParams slidingLp = slidingLayout.getLayoutParams();
        slidingLp.height = screenHeight - statusBarHeight;
        slidingLp.width = (int) hwColumnSystem.getColumnWidth(4);
        slidingLayout.setLayoutParams(slidingLp);
        adjustHeight(slidingLp, beforeStartLayout);
        adjustHeight(slidingLp, startOneLayout);
        adjustHeight(slidingLp, startingLayout);
        adjustHeight(slidingLp, transcribingLayout);
    }

    /**
     * Close simply dismisses. Copy marks copied, so the next touch closes the dialog. Insert
     * passes non-empty text to the listener and closes, and does nothing when the text is empty or
     * no listener is set.
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFromDialog(CommonAsrDialog.this);
                setCopied(CommonAsrDialog.this, true);
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String transcribingText = getTranscribingContent(CommonAsrDialog.this).getText().toString();
                if (!TextUtils.isEmpty(transcribingText) && getInsertListener(CommonAsrDialog.this) != null) {
                    getInsertListener(CommonAsrDialog.this).onInsert(transcribingText);
                    dismiss();
                }
            }
        });
    }

    /**
     * Pins the window to the bottom of the screen; skipped when the window is null.
     */
    private void setWindowGravity() {
        Window dlgWindow = getWindow();
        if (dlgWindow != null) {
            dlgWindow.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * A state without a case leaves all four layouts unchanged.
     */
    private void updateState(boolean loadError) {
        switch (state) {
            case BEFORE_START_ONE:
                showBeforeStartState();
                break;
            case STARTING_TWO:
                showStartingState();
                break;
            case STARTING_ONE:
                showStartOneState();
                break;
            case TRANSCRIBING_THREE:
                showTranscribingState(loadError);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        postEnableWriting(true);
        SoftInputUtils.hideSoftInput(slidingLayout);
        super.dismiss();
    }

    public AsrDialogStateType getState() {
        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_asr);
        // The back key can cancel the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // initViews needs the Builder assigned by build(), since the first screen reads its
        // values.
        initViews();
        setWindowGravity();
    }

    /**
     * Posted on the default EventBus: false when shown and true when dismissed.
     */
    public void postEnableWriting(boolean enable) {
        EventBus.getDefault().post(new EnableWritingMsgBody(enable));
    }

    public void setInsertNotesClickListener(@NonNull CommonAsrDialog.InsertNotesClickListener insertListener) {
        this.insertListener = insertListener;
    }

    @Override
    public void show() {
        // When the host activity is invalid, nothing is posted and the dialog is not shown, so
        // writing stays enabled.
        if (DialogUtils.isActivityInvalid(this)) {
            Logger.logWarn("activity is finish");
            return;
        }
        postEnableWriting(false);
        super.show();
    }

    /**
     * Call only after onCreate, because updateState uses views found there; showButtons is
     * unboxed, so it must not be null.
     */
    public void setState(@NonNull AsrDialogStateType state, Boolean showButtons) {
        this.state = state;
        updateState(showButtons.booleanValue());
    }

    /**
     * 语音转写弹窗建造者
     *
     */
    public static class Builder {
        /**
         * Used to create the dialog, for the tablet check and for the column width of the start
         * button.
         */
        private final Context context;

        private CommonAsrDialog dialog;

        private AsrDialogNextStepClickListener nextStepListener;

        private AsrDialogSourceLanguageClickListener sourceLanguageListener;

        private AsrDialogGoToBuyClickListener goToBuyListener;

        private String sourceLanguage;

        private long usedTime;

        private long asrTime;

        private long fileLength;

        private boolean durationEnough;

        private boolean hasResult;

        private boolean loading;

        /**
         * Creates the dialog right away. The setters only store values, which the dialog reads
         * when it lays out and updates its screens.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            this.dialog = new CommonAsrDialog(context);
        }

        /**
         * Returns the same dialog instance each time, linked to this Builder.
         */
        public CommonAsrDialog build() {
            CommonAsrDialog.assignBuilder(dialog, this);
            return dialog;
        }

        public Builder setAsrTime(long asrTime) {
            this.asrTime = asrTime;
            return this;
        }

        public Builder setFileLength(long fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        public Builder setGoToBuyListener(@NonNull CommonAsrDialog.AsrDialogGoToBuyClickListener listener) {
            this.goToBuyListener = listener;
            return this;
        }

        public Builder setNextStepListener(@NonNull CommonAsrDialog.AsrDialogNextStepClickListener listener) {
            this.nextStepListener = listener;
            return this;
        }

        /**
         * Feeds updateItemContent, where a false result takes priority over loading.
         */
        public Builder setResult(@NonNull boolean loading, @NonNull boolean result) {
            this.loading = loading;
            hasResult = result;
            return this;
        }

        public Builder setSourceLanguage(@NonNull String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
            return this;
        }

        public Builder setSourceLanguageListener(@NonNull CommonAsrDialog.AsrDialogSourceLanguageClickListener listener) {
            this.sourceLanguageListener = listener;
            return this;
        }

        public Builder setUsedTime(long usedTime) {
            this.usedTime = usedTime;
            return this;
        }

        public Builder setDurationEnough(boolean durationEnough) {
            this.durationEnough = durationEnough;
            return this;
        }

        /**
         * Package-level static accessors the dialog reads its data through; no value is checked
         * here.
         */
        static Context getContext(Builder builder) {
            return builder.context;
        }

        static AsrDialogNextStepClickListener getNextStepListener(Builder builder) {
            return builder.nextStepListener;
        }

        static AsrDialogSourceLanguageClickListener getSourceLanguageListener(Builder builder) {
            return builder.sourceLanguageListener;
        }

        static String getSourceLanguage(Builder builder) {
            return builder.sourceLanguage;
        }

        static long getUsedTime(Builder builder) {
            return builder.usedTime;
        }

        static boolean hasResult(Builder builder) {
            return builder.hasResult;
        }

        static boolean isLoading(Builder builder) {
            return builder.loading;
        }

        static boolean isDurationEnough(Builder builder) {
            return builder.durationEnough;
        }

        static AsrDialogGoToBuyClickListener getGoToBuyListener(Builder builder) {
            return builder.goToBuyListener;
        }

        static long getFileLength(Builder builder) {
            return builder.fileLength;
        }

        static long getAsrTime(Builder builder) {
            return builder.asrTime;
        }
    }

    /**
     * 购买时长按钮点击事件监听
     *
     */
    public interface AsrDialogGoToBuyClickListener {
        /**
         * Called from the underlined buy text in the usage row.
         */
        void onGoToBuy();
    }

    /**
     * 开始按钮点击事件监听
     *
     */
    public interface AsrDialogNextStepClickListener {
        /**
         * Called when the start button is tapped in the BEFORE_START_ONE screen.
         */
        void onNextStep();
    }

    /**
     * 语言选择按钮点击事件监听
     *
     */
    public interface AsrDialogSourceLanguageClickListener {
        /**
         * Called when the source-language row is tapped.
         */
        void onSourceLanguageClick();
    }

    /**
     * 插入备注按钮点击事件监听
     *
     */
    public interface InsertNotesClickListener {
        /**
         * Receives non-empty transcribed text; the dialog dismisses right after the call.
         */
        void onInsert(String text);
    }
}
