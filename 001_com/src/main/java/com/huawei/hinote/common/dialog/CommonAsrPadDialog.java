/*
 * Tablet bottom-sheet dialog that walks a voice transcription through four panels: a before-start
 * summary, two starting panels, and a transcribing panel with copy and insert buttons. The nested
 * Builder creates the dialog, collects its values and listeners, and build() attaches itself.
 * Every panel method reads its data through the builder field when it runs, so build() must come
 * before the dialog is created and shown. updateState stores a new state and redraws, and each
 * state shows one of the four panels. show and dismiss post EventBus messages that turn writing in
 * the editor off and back on.
 */
package com.huawei.hinote.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.constants.AsrDialogStateType;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.AsrDialogItemPadWidget;
import com.huawei.hinote.edit.message.EnableWritingMsgBody;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;

import huawei.android.widget.EditText;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * pad用语音转写视图
 */
public class CommonAsrPadDialog extends Dialog {
    /**
     * 滑动布局
     */
    private HwBottomSheet slidingLayout;
    /**
     * 拖拽
     */
    private View dragView;
    /**
     * 内容块item
     */
    private AsrDialogItemPadWidget itemWidget;

    /**
     * 分段内容布局
     */
    private LinearLayout segmentContent;

    /**
     * Panel for STARTING_ONE; each state method makes one of the four panels visible and hides the
     * other three.
     */
    private View startOneLayout;

    /**
     * Panel for STARTING_TWO; its trans_content text is filled with the formatted ASR time each
     * time this state is shown.
     */
    private View startingTwoLayout;

    /**
     * Panel for TRANSCRIBING_THREE, holding the transcript field and the copy and insert buttons.
     */
    private View transcribingLayout;

    /**
     * Panel for BEFORE_START_ONE with the language, file length, ASR time and remaining-time rows
     * plus the start button.
     */
    private View beforeStartLayout;

    /**
     * Start button in the before-start panel; its width is set to the default thumbnail width when
     * that width is non-zero.
     */
    private TextView startAsrButton;

    private ImageView closeButton;

    /**
     * Kept between taps so a second tap on the tip icon closes the open bubble instead of opening
     * another.
     */
    private HiNotePopupWindow bubblePopup;

    /**
     * 对话框构建器
     */
    private CommonAsrPadDialog.Builder builder;

    /**
     * 转写内容text，可复制
     */
    private EditText transcribingContent;

    /**
     * 复制按钮
     */
    private TextView copyButton;

    /**
     * 插入按钮
     */
    private TextView insertButton;

    // 上次touch事件的Action类型
    private int lastAction;
    // 是否需要dismiss dialog
    private boolean dismissOnTouch;

    // 初始化时是否显示复制和插入按钮
    private Boolean transcribing = false;

    // 状态
    private AsrDialogStateType state = AsrDialogStateType.BEFORE_START_ONE;

    // 转写内容插入监听器
    private InsertNotesClickListener insertListener;

    /**
     * 构造函数
     * @param context context
     */
    protected CommonAsrPadDialog(Context context) {
        // The sheet theme is fixed here. Builder calls this constructor and build() then attaches
        // the builder, which every Builder.getX(builder) call in the layout code needs.
        super(context, R.style.AsrSheetDialogTheme);
    }

    /**
     * 下一步点击监听
     */
    public interface AsrDialogNextStepClickListener {
        /**
         * 下一步按钮的点击监听
         */
        void onClick();
    }

    /**
     * 语音转写语言设置
     */
    public interface AsrDialogSourceLanguageClickListener {
        /**
         * 语言类型按钮的点击监听
         */
        void onClick();
    }

    /**
     * 剩余时长不足点击监听
     */
    public interface AsrDialogGoToBuyClickListener {
        /**
         * 剩余时长不足-前往购买按钮的点击监听
         */
        void onClick();
    }

    /**
     * Anchors the window to the bottom edge; nothing happens when the dialog has no window.
     */
    private void setBottomGravity() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Picks the panel for the current state. For example, updateState(TRANSCRIBING_THREE, true)
     * shows the transcribing panel and makes copy and insert visible. showTranscribing only
     * matters in that state, and any state outside the four cases leaves the views unchanged.
     */
    private void updateViewsForState(boolean showTranscribing) {
        switch (state) {
            case STARTING_TWO:
                showStartingState();
                break;
            case BEFORE_START_ONE:
                showBeforeStartState();
                break;
            case TRANSCRIBING_THREE:
                showTranscribingState(showTranscribing);
                break;
            case STARTING_ONE:
                showStartOneState();
                break;
            default:
                break;
        }
    }

    /**
     * 设置提示文字
     */
    private void setHintText() {
        // The hint string is formatted with the literal values 1, 2, 3 and 4 as its arguments.
        TextView tips = findViewById(R.id.item_hints);
        tips.setText(getContext().getString(
            R.string.asr_before_start_tips, 1, 2, 3, 4));
    }

    /**
     * Closes the dialog on the first touch after a copy: onCopyClick sets dismissOnTouch, and
     * onTouchEvent records the action and calls this. Both flags are reset so later touches do
     * nothing until the next copy.
     */
    private void dismissIfPending() {
        if (dismissOnTouch && lastAction != -1) {
            dismiss();
            dismissOnTouch = false;
            lastAction = -1;
        }
    }

    private void showStartingState() {
        beforeStartLayout.setVisibility(View.GONE);
        startOneLayout.setVisibility(View.GONE);
        startingTwoLayout.setVisibility(View.VISIBLE);
        transcribingLayout.setVisibility(View.GONE);
        TextView nextContent = startingTwoLayout.findViewById(R.id.trans_content);
        // Formatting with Locale.ROOT keeps the conversions independent of the device locale; the
        // argument is the builder's ASR time rendered as a clock time.
        nextContent.setText(String.format(Locale.ROOT,
            AppGlobalContext.getApplication().getString(R.string.asr_starting_tips),
            NotePadDateUtils.formatClockTime(Builder.getAsrTime(builder))));
    }

    private void showStartOneState() {
        beforeStartLayout.setVisibility(View.GONE);
        startOneLayout.setVisibility(View.VISIBLE);
        startingTwoLayout.setVisibility(View.GONE);
        transcribingLayout.setVisibility(View.GONE);
    }

    /**
     * Copy and insert are only ever made visible in this class, never hidden. Once shown, they
     * stay visible through later transcribing updates that pass false.
     */
    private void showTranscribingState(boolean showTranscribing) {
        if (showTranscribing) {
            copyButton.setVisibility(View.VISIBLE);
            insertButton.setVisibility(View.VISIBLE);
        }
        beforeStartLayout.setVisibility(View.GONE);
        startOneLayout.setVisibility(View.GONE);
        startingTwoLayout.setVisibility(View.GONE);
        transcribingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the remaining-time row, which is itemWidget as last set by setupItem for
     * item_use_time. Without a result it shows unknown_error and an empty bottom line. While
     * loading it shows a spinner. Otherwise it shows the used time and either duration_enough or a
     * buy prompt.
     */
    private void refreshItemContent() {
        itemWidget.showTips();
        // Tapping the tip icon toggles the explanatory bubble anchored to the tapped view.
        itemWidget.setOnTipsClickListener(this::onTipsClick);
        // Empty text that clears the bottom line in the error and loading cases.
        SpannableStringBuilder continueBuy = new SpannableStringBuilder("");
        // hasResult is checked before loading, so a missing result shows the error even when
        // loading is true.
        if (!Builder.isSucceeded(builder)) {
            itemWidget.setRightContentTopText(getContext().getString(R.string.unknown_error));
            itemWidget.setRightloadingVisibility(false);
            itemWidget.setRightContentBottomText(continueBuy);
            return;
        }
        if (Builder.isLoading(builder)) {
            itemWidget.setRightloadingVisibility(true);
            itemWidget.setRightContentBottomText(continueBuy);
            return;
        }
        itemWidget.setRightloadingVisibility(false);
        itemWidget.setRightContentBottomVisibility(true);
        itemWidget.setRightContentTopText(TimeUtils
            .formatDepartureTime(getContext(), Builder.getUsedTime(builder)));
        if (Builder.isDurationEnough(builder)) {
            // 剩余时长充足
            String durationEnough = getContext().getString(R.string.duration_enough);
            SpannableStringBuilder builder = new SpannableStringBuilder(durationEnough);
            itemWidget.setRightContentBottomText(builder);
        } else {
            // 剩余时长不足
            String continueContent = getContext().getResources()
                .getString(R.string.remain_time_not_enough, getContext().getString(R.string.buy_time));
            ForegroundColorSpan span = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.emui_functional_blue, null));
            SpannableStringBuilder buyBuilder = new SpannableStringBuilder(continueContent);
            // Colours only the trailing buy_time text. The span runs from the message length minus
            // the buy_time length up to the end; for example, a 20-character message with
            // 4-character link text spans 16 to 20. This relies on remain_time_not_enough placing
            // its argument at the very end.
            buyBuilder.setSpan(span, continueContent.length() - getContext().getString(R.string.buy_time).length(),
                continueContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemWidget.setRightContentBottomText(buyBuilder);
            // Only in the not-enough case does the row's OK action forward to the go-to-buy
            // listener.
            itemWidget.setOnOkClickListener(this::onOkClick);
        }
    }

    /**
     * 构建滑动区域布局格式
     */
    private void setupSheetLayout() {
        // Column layout is enabled before ViewUtils fits the margins and layout of the sheet, drag
        // view and content. refreshLayout repeats this after resizing the drag view.
        slidingLayout.setColumnEnabled(true);
        ViewUtils.adjustBottomSheetMargins(getContext(), slidingLayout, dragView, segmentContent);
        ViewUtils.adjustBottomSheetLayout(getContext(), slidingLayout, segmentContent);
    }

    /**
     * Lets Builder.build() hand itself to the dialog by forwarding to setBuilder.
     */
    static void attachBuilder(CommonAsrPadDialog p, CommonAsrPadDialog.Builder b) {
        p.setBuilder(b);
    }

    /**
     * 复制转写文字内容
     */
    private void copyText() {
        // Reads the transcript through the platform EditText type. When the text is empty, both
        // the copy and its toast are skipped.
        String copyContent = ((android.widget.EditText) transcribingContent).getText().toString();
        if (!TextUtils.isEmpty(copyContent)) {
            StringUtils.copyToClipboard(getContext(), copyContent);
            ToastUtils.showShortText(getContext(), getContext().getString(R.string.copy_suc));
        }
    }

    // 修改滑动高度
    private void adjustDragHeight() {
        // Sizes the drag area to 80% of heightPixels in landscape and 60% in portrait. For
        // example, a 1600-pixel height gives 1280 or 960; the int cast drops any fraction.
        Configuration configuration = getContext().getResources().getConfiguration();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParam = dragView.getLayoutParams();
            layoutParam.height = (int) (dm.heightPixels * 0.8f);
            dragView.setLayoutParams(layoutParam);
        } else {
            ViewGroup.LayoutParams layoutParam = dragView.getLayoutParams();
            layoutParam.height = (int) (dm.heightPixels * 0.6f);
            dragView.setLayoutParams(layoutParam);
        }
    }


    // 开始转写按钮宽度与缩略图宽度一致
    private void applyThumbnailWidth() {
        // A width of 0 is treated as unavailable and leaves the button at its layout width.
        int thumbnailWidth = ThumbnailUtils.getDefaultWidthByColumnSystem(Builder.getBuilderContext(builder));
        if (thumbnailWidth != 0) {
            startAsrButton.setWidth(thumbnailWidth);
        }
    }

    /**
     * Finds every view by id, so it must run after setContentView. Touch dragging of the sheet is
     * turned off. The first panel drawn follows the state field, which starts as BEFORE_START_ONE,
     * with transcribing false so copy and insert are not forced visible.
     */
    private void initViews() {
        slidingLayout = findViewById(R.id.sliding_layout);
        slidingLayout.setIndicateSafeInsetsEnabled(true);
        slidingLayout.setTouchEnabled(false);
        dragView = findViewById(R.id.dragView);
        segmentContent = findViewById(R.id.segment_content);
        // 语音转写相关视图
        beforeStartLayout = findViewById(R.id.before_start_one_layout);
        startOneLayout = findViewById(R.id.start_one_layout);
        startingTwoLayout = findViewById(R.id.starting_two_layout);
        transcribingLayout = findViewById(R.id.transcribing_three_layout);
        startAsrButton = findViewById(R.id.btn_start_asr);
        closeButton = findViewById(R.id.close_asr_dialog);
        // The transcript is looked up inside the transcribing panel, while the copy and insert
        // buttons are looked up from the dialog root.
        transcribingContent = transcribingLayout.findViewById(R.id.transcribing_content_tv);
        // 转写按钮相关控件
        copyButton = findViewById(R.id.btn_copy_asr);
        insertButton = findViewById(R.id.btn_insert_asr);
        bindClickListeners();
        updateViewsForState(transcribing);
        // 根据屏幕方向修改滑动高度
        adjustDragHeight();
        // 开始转写按钮宽度与缩略图宽度一致
        applyThumbnailWidth();
    }

    /**
     * Each click handler forwards to the matching Builder listener and does nothing when that
     * listener was never set.
     */
    private void onStartClick(View v) {
        if (Builder.getNextStepListener(builder) != null) {
            Builder.getNextStepListener(builder).onClick();
        }
    }

    private void onLanguageClick(View v) {
        if (Builder.getLanguageListener(builder) != null) {
            Builder.getLanguageListener(builder).onClick();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Copies first and then arms dismissOnTouch, so the dialog closes on the next touch it
     * receives rather than at once.
     */
    private void onCopyClick(View v) {
        copyText();
        dismissOnTouch = true;
    }

    /**
     * Hands the transcript to the insert listener and dismisses only when the text is non-empty
     * and a listener is set. Otherwise the tap is ignored and the dialog stays open.
     */
    private void onInsertClick(View v) {
        String insertContent = ((android.widget.EditText) transcribingContent).getText().toString();
        if (!TextUtils.isEmpty(insertContent) && insertListener != null) {
            insertListener.onInsert(insertContent);
            dismiss();
        }
    }

    // 提示
    private void onTipsClick(View v) {
        showBubble(v);
    }

    private void onOkClick(View v) {
        onGoToBuyClick();
    }

    private void setBuilder(CommonAsrPadDialog.Builder b) {
        builder = b;
    }

    private void onGoToBuyClick() {
        if (Builder.getGoToBuyListener(builder) != null) {
            Builder.getGoToBuyListener(builder).onClick();
        }
    }

    /**
     * Configures one read-only row of the before-start panel and stores it in itemWidget. The last
     * call configures item_use_time, so refreshItemContent fills that row afterwards.
     */
    private void setupItem(int viewId, String topText, boolean lineVisibility,
                           boolean rightIconVisibility, int titleId) {
        itemWidget = beforeStartLayout.findViewById(viewId);
        itemWidget.setRightContentTopText(topText);
        itemWidget.setLineVisibility(lineVisibility);
        itemWidget.setRightIconVisibility(rightIconVisibility);
        String asrLanguage = getContext().getString(titleId);
        itemWidget.setTitleText(asrLanguage);
        itemWidget.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the before-start panel each time it is shown. The start button is re-enabled, and
     * the language row is made clickable and opens the language listener. The file length, ASR
     * time and remaining-time rows are filled from the builder, the last one by
     * refreshItemContent.
     */
    private void showBeforeStartState() {
        beforeStartLayout.setVisibility(View.VISIBLE);
        startOneLayout.setVisibility(View.GONE);
        startingTwoLayout.setVisibility(View.GONE);
        transcribingLayout.setVisibility(View.GONE);
        startAsrButton.setEnabled(true);
        startAsrButton.setOnClickListener(this::onStartClick);
        // 源语言按钮
        String srcLanguage = Builder.getSourceLanguage(builder);
        AsrDialogItemPadWidget languageItem = beforeStartLayout.findViewById(R.id.item_language);
        languageItem.setClickable(true);
        languageItem.setRightContentTopText(srcLanguage);
        languageItem.setLineVisibility(true);
        languageItem.setRightIconVisibility(true);
        String asrLanguage = getContext().getString(R.string.src_language);
        languageItem.setTitleText(asrLanguage);
        languageItem.setOnClickListener(this::onLanguageClick);
        languageItem.setVisibility(View.VISIBLE);
        // 文件时长
        setupItem(R.id.item_file_len, NotePadDateUtils.formatDurationMs(Builder.getFileLength(builder)),
            true, false, R.string.hinote_consume_time);
        // 转写时间
        setupItem(R.id.item_asr_time,
            String.format(Locale.ENGLISH,
            getContext().getResources().getString(R.string.asr_time_content),
            TimeUtils.formatDepartureTime(getContext(),
                Builder.getAsrTime(builder))), true, false, R.string.asr_time_title);
        // 剩余可用时长
        setupItem(R.id.item_use_time, "", true, false, R.string.use_time_title);
        // 初始化内容
        refreshItemContent();
        // 提示文字
        setHintText();
    }


    /**
     * Close, copy and insert are wired once during init; the start button and language row get
     * their listeners each time showBeforeStartState runs.
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        copyButton.setOnClickListener(this::onCopyClick);
        insertButton.setOnClickListener(this::onInsertClick);
    }

    /**
     * 显示气泡
     *
     * @param currentView 当前视图
     */
    public void showBubble(View currentView) {
        // 视图不可见时不展示气泡
        if (currentView == null || currentView.getVisibility() != View.VISIBLE) {
            // The tip is only anchored to a view that exists and is currently visible.
            return;
        }
        // A tap while the bubble is open closes it and stops, making the tip icon a toggle.
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
            return;
        }

        Context context = AppGlobalContext.getApplication();
        final View bubbleContentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bubble_layout, null);
        final HwBubbleLayout bubbleLayout = bubbleContentView.findViewById(R.id.bubble_layout);
        final TextView bubbleTv = bubbleContentView.findViewById(R.id.tv_bubble);
        bubbleTv.setText(R.string.hinote_only_ordinary_tablet_use);

        // Focusable and outside-touchable, so a touch outside the popup closes it.
        bubblePopup = new HiNotePopupWindow(bubbleContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        bubblePopup.setFocusable(true);
        bubblePopup.setOutsideTouchable(true);

        // ViewUtils positions the popup against currentView; the 4 dp value is first converted to
        // pixels for the screen density.
        ViewUtils.showBubbleArrowAtWindowEdgeRtl(currentView, bubbleLayout, bubblePopup,
            DimenUtils.dipToPx(context, 4f), false);
    }

    /**
     * 关闭弹窗并恢复书写
     */
    @Override
    public void dismiss() {
        // Re-enables writing and hides the soft keyboard before the platform dismiss. The close
        // button, insert and the post-copy touch all close the dialog through this method.
        postWritingEnabled(true);
        SoftInputUtils.hideSoftInput(slidingLayout);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_asr_pad);
        // 设置布局参数
        final Window window = getWindow();
        if (window != null) {
            // Full width with content height; together with setBottomGravity, the sheet spans the
            // bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(true);
        // Back cancels the dialog, but taps outside it do not.
        setCanceledOnTouchOutside(false);
        // initViews must run first, because setupSheetLayout uses the views it finds.
        initViews();
        // 构建滑动区域布局格式
        setupSheetLayout();
        // 设置底部对齐
        setBottomGravity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 上次用户点击事件的状态
        lastAction = event.getAction();
        dismissIfPending();
        return false;
    }

    /**
     * setInsertNotesClickListener
     *
     * @param listener 插入按钮点击监听器
     */
    public void setInsertNotesClickListener(@NonNull InsertNotesClickListener listener) {
        this.insertListener = listener;
    }


    /**
     * InsertNotesClickListener
     */
    public interface InsertNotesClickListener {
        void onInsert(String notesContent);
    }

    /**
     * 显示弹窗
     */
    @Override
    public void show() {
        // Returning before the post keeps writing enabled when the dialog will not actually
        // appear.
        if (DialogUtils.isActivityInvalid(this)) {
            Logger.logWarn("activity is finish");
            return;
        }
        postWritingEnabled(false);
        super.show();
    }

    /**
     * 刷新布局
     */
    public void refreshLayout() {
        // 根据屏幕方向修改滑动高度
        adjustDragHeight();
        // 构建滑动区域布局格式
        setupSheetLayout();
    }

    /**
     * 发送是否允许书写的消息
     *
     * @param enabled 是否允许书写
     */
    public void postWritingEnabled(boolean enabled) {
        // Posts on the default EventBus; subscribers learn whether writing should be enabled.
        EventBus.getDefault().post(new EnableWritingMsgBody(enabled));
    }

    /**
     * updateState
     *
     * @param newState  新状态
     * @param showButtons  是否显示按钮
     */
    public void updateState(@NonNull AsrDialogStateType newState, Boolean showButtons) {
        // The new state is stored before the redraw so updateViewsForState picks the matching
        // panel. The views must already exist, so call this only after the dialog has been
        // created.
        state = newState;
        updateViewsForState(showButtons);
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Created once in the Builder's constructor, so every build() call returns this same
         * instance.
         */
        private final CommonAsrPadDialog dialog;
        /**
         * Used only to compute the start button's thumbnail-based width.
         */
        private final Context context;
        /**
         * Shown as a clock time on the starting panel and as a departure-time string on the
         * before-start panel.
         */
        private long asrTime;
        private AsrDialogNextStepClickListener nextStepListener;
        private AsrDialogSourceLanguageClickListener languageListener;
        private AsrDialogGoToBuyClickListener goToBuyListener;
        /**
         * Rendered in the file-length row through NotePadDateUtils.formatDurationMs.
         */
        private long fileLength;
        // 剩余时长是否充足
        private boolean durationEnough;
        // 已用时长
        private long usedTime;
        /**
         * Together with hasResult, this chooses the remaining-time row's content: hasResult false
         * shows the error case, otherwise loading true shows the spinner.
         */
        private boolean loading;
        private boolean hasResult;
        /**
         * Shown as-is in the language row.
         */
        private String sourceLanguage;

        /**
         * Builder
         *
         * @param context  Context
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new CommonAsrPadDialog(context);
        }

        /**
         * These static accessors let the dialog read builder state; each one dereferences the
         * builder it is given.
         */
        static long getAsrTime(CommonAsrPadDialog.Builder builder) {
            return builder.asrTime;
        }

        static AsrDialogGoToBuyClickListener getGoToBuyListener(
            CommonAsrPadDialog.Builder builder) {
            return builder.goToBuyListener;
        }

        static AsrDialogNextStepClickListener getNextStepListener(CommonAsrPadDialog.Builder builder) {
            return builder.nextStepListener;
        }

        static AsrDialogSourceLanguageClickListener getLanguageListener(
            CommonAsrPadDialog.Builder builder) {
            return builder.languageListener;
        }

        static Context getBuilderContext(CommonAsrPadDialog.Builder builder) {
            return builder.context;
        }

        static long getFileLength(CommonAsrPadDialog.Builder builder) {
            return builder.fileLength;
        }

        static boolean isDurationEnough(CommonAsrPadDialog.Builder builder) {
            return builder.durationEnough;
        }

        static boolean isSucceeded(CommonAsrPadDialog.Builder builder) {
            return builder.hasResult;
        }

        static boolean isLoading(CommonAsrPadDialog.Builder builder) {
            return builder.loading;
        }

        static String getSourceLanguage(CommonAsrPadDialog.Builder builder) {
            return builder.sourceLanguage;
        }

        static long getUsedTime(CommonAsrPadDialog.Builder builder) {
            return builder.usedTime;
        }

        /**
         * build
         *
         * @return CommonAsrPadDialog
         */
        public CommonAsrPadDialog build() {
            // Attaches this builder before returning. Because the dialog reads values on each
            // redraw, setters called after build() also appear on the next redraw.
            attachBuilder(dialog, this);
            return dialog;
        }

        /**
         *  asr录音时长
         * @param asrTime  asrTime
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setAsrTime(long asrTime) {
            this.asrTime = asrTime;
            return this;
        }

        /**
         * 前往购买
         * @param goToBuyListener  前往购买
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setGoToBuyListener(
            @NonNull AsrDialogGoToBuyClickListener goToBuyListener) {
            this.goToBuyListener = goToBuyListener;
            return this;
        }

        /**
         * 进入下一步
         * @param nextStepListener  进入下一步
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setNextStepListener(
            @NonNull AsrDialogNextStepClickListener nextStepListener) {
            this.nextStepListener = nextStepListener;
            return this;
        }

        /**
         * 语言设置
         * @param languageListener  语言设置
         * @return CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setLanguageListener(
            @NonNull AsrDialogSourceLanguageClickListener languageListener) {
            this.languageListener = languageListener;
            return this;
        }

        /**
         * 时长是否充足
         * @param durationEnough  时长是否充足
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setDurationEnough(boolean durationEnough) {
            this.durationEnough = durationEnough;
            return this;
        }

        /**
         * 设置音频长度
         * @param fileLength  音频长度
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setFileLength(long fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        /**
         * set the state of the result
         *
         * @param loading   result of loading
         * @param succeeded result of success
         * @return builder
         */
        public CommonAsrPadDialog.Builder setResultState(@NonNull boolean loading,
                                                        @NonNull boolean succeeded) {
            // The two flags are stored separately, and refreshItemContent checks succeeded before
            // loading.
            this.loading = loading;
            this.hasResult = succeeded;
            return this;
        }

        /**
         * 设置源语言
         * @param sourceLanguage 源语言
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setSourceLanguage(@NonNull String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
            return this;
        }

        /**
         * 设置已经使用的时长
         * @param usedTime 已经使用的时长
         * @return  CommonAsrPadDialog.Builder
         */
        public CommonAsrPadDialog.Builder setUsedTime(long usedTime) {
            this.usedTime = usedTime;
            return this;
        }
    }
}
