/*
 * Binds a LinkedList of speaker transcript entries into RecyclerView rows. Each row shows the
 * speaker name, a start time in mm:ss, the recognised text plus any pending temporary text, and a
 * colored dot and name background. Tapping a name opens SpeakerRenameDialog; a confirmed, changed,
 * non-empty name is cut to 128 characters, shown in the row, stored on the entry and reported
 * through the name-changed callback. A tip bubble is anchored to a row's dot when that row
 * attaches to the window or receives a SHOW_TIPS payload. setSpeakers and updateSpeakersRange
 * store the caller's list itself, and getSpeakers returns that same reference.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.asragent.AsrInfo;
import com.huawei.hinote.asr.asragent.SpeakersViewData;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.asr.realtime.callback.SpeakerNameChangedCallback;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;

import java.util.LinkedList;
import java.util.List;

public class SpeakersInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SpeakersInfoAdapter";

    /**
     * Without a callback, saveSpeakerName still updates the visible text but leaves the entry
     * unchanged and notifies no one.
     */
    private SpeakerNameChangedCallback nameChangedCallback;

    /**
     * 色板中下一个颜色的下标，超出色板范围时重新从0开始
     */
    private int colorIndex = 0;

    /**
     * Six palette colors, read from the application once per adapter and indexed by colorIndex.
     */
    private final List<Integer> colors = ObjectListFactory.createList(AppGlobalContext.getApplication().getColor(R.color.speaker_dot_first),
        AppGlobalContext.getApplication().getColor(R.color.speaker_dot_second), AppGlobalContext.getApplication().getColor(R.color.speaker_dot_third),
        AppGlobalContext.getApplication().getColor(R.color.speaker_dot_four), AppGlobalContext.getApplication().getColor(R.color.speaker_dot_five),
        AppGlobalContext.getApplication().getColor(R.color.speaker_dot_six));

    /**
     * Holds the most recently created bubble; showTipsBubble returns early while it is showing, so
     * a second one is not stacked on top.
     */
    private PopupWindow tipsPopup;

    private LinkedList<SpeakersViewData> speakers = new LinkedList<>();

    /**
     * Set by scrolling or by dismissTips and never reset. Unlike the close button it is not
     * persisted, so it only lasts for this adapter instance.
     */
    private boolean tipsDismissed = false;

    private final boolean tipsEnabled;

    /**
     * Disables name clicks at bind time and suppresses tips; changing it does not rebind rows that
     * are already shown.
     */
    private boolean readOnly;

    public SpeakersInfoAdapter(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    private void onSpeakerItemClick(SpeakersViewData speakersViewData, View view) {
        showRenameDialog(view, speakersViewData);
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Dismisses the bubble on a scroll change only when the previous scrollY was nonzero; a
        // change reported from 0 leaves it up.
        if (tipsPopup != null && tipsPopup.isShowing() && oldScrollY != 0) {
            tipsDismissed = true;
            tipsPopup.dismiss();
        }
    }

    /**
     * Persists show_tips=false, so after the close button the bubble never appears again, even in
     * a new adapter.
     */
    private void onCloseTipsClick(View closeView) {
        tipsPopup.dismiss();
        SpUtils.newInstance().openEditor("speaker_rename").putBoolean("show_tips", false);
    }

    /**
     * Example: a 130-character name keeps its first 128 characters and shows a length toast, while
     * a 128-character name passes unchanged. The row text is updated before the callback check, so
     * the screen changes even without a callback.
     */
    private void saveSpeakerName(String newSpeakerName, Context context, HwTextView speakerNameView, SpeakersViewData speakersViewData) {
        String speakerNameCut = newSpeakerName;
        // 最大支持128个字符
        if (speakerNameCut.length() > 128) {
            speakerNameCut = speakerNameCut.substring(0, 128);
            ToastUtils.showShortToastRes(context, com.huawei.hinote.edit.R.string.hinote_note_title_length);
        }
        speakerNameView.setText(speakerNameCut);
        if (nameChangedCallback == null) {
            Logger.logWarnWithTag(TAG, "saveNewSpeakerName->mSpeakerNameChangedCallback is null");
            return;
        }
        speakersViewData.setSpeakerName(speakerNameCut);
        nameChangedCallback.onSpeakerNameChanged(speakersViewData, speakerNameCut);
    }

    /**
     * Takes the original name from the clicked row's text rather than from the data entry. It
     * gives up if the name view is missing or empty, or if there is no context.
     */
    private void showRenameDialog(View clickSpeakerView, SpeakersViewData speakersViewData) {
        final HwTextView speakerNameView = clickSpeakerView.findViewById(R.id.speaker_name);
        Context context = clickSpeakerView.getContext();
        if (speakerNameView == null || StringUtils.isEmpty(speakerNameView.getText()) || context == null) {
            Logger.logWarnWithTag(TAG, "showRenameDialog->params is error");
            return;
        }
        final String originalName = speakerNameView.getText().toString();
        SpeakerRenameDialog dialog = new SpeakerRenameDialog(context, originalName, new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String newSpeakerName) {
                // The dialog passes a trimmed name, so whitespace-only input arrives empty and is
                // ignored here.
                if (TextUtils.isEmpty(newSpeakerName)) {
                    Logger.logWarnWithTag(TAG, "showRenameDialog->input str is empty");
                    return;
                }
                // Example: original "Speaker 1" and input " Speaker 1 " trim to equal strings, so
                // nothing is saved.
                if (newSpeakerName.equals(originalName)) {
                    Logger.logInfoFormatted(TAG, "showRenameDialog->SpeakerName is same");
                    return;
                }
                saveSpeakerName(newSpeakerName, context, speakerNameView, speakersViewData);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void showTipsBubble(SpeakersViewHolder holder) {
        SpQuery query = SpUtils.newInstance().openQuery("speaker_rename");
        // Missing preference defaults to showing the tip.
        boolean showTips = query.getBooleanOrDefault("show_tips", true);

        boolean dontShowTip = tipsDismissed || !tipsEnabled || readOnly;

        // 点击关闭后不再展示，正在展示时不重复展示
        if (!showTips || (tipsPopup != null && tipsPopup.isShowing()) || dontShowTip) {
            return;
        }

        Context context = SpeakersViewHolder.getDotView(holder).getContext();
        if (context == null) {
            Logger.logWarnWithTag(TAG, "showTipsBubble->content is null");
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.speakers_tips_popu, null);
        // The popup neither takes focus nor closes on outside touches, so the list keeps receiving
        // input while it shows.
        tipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        tipsPopup.setFocusable(false);
        tipsPopup.setOutsideTouchable(false);
        PopupWindowCompat.setWindowLayoutType(tipsPopup, 1999);

        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(v -> this.onCloseTipsClick(v));

        HwBubbleLayout bubbleLayout = view.findViewById(R.id.speaker_tips_bubble_layout);
        int vOffset = DimenUtils.getDimen(context, R.dimen.dimen_4dp);
        // Anchored to the row's dot with a vertical offset taken from the dimen_4dp resource.
        ViewUtils.showBubbleArrowPopup(SpeakersViewHolder.getDotView(holder), bubbleLayout, tipsPopup, vOffset);
    }

    /**
     * Treats the value as milliseconds. Example: 125500 gives 2 minutes and 125500 % 60000 = 5500,
     * then 5 seconds, so "02:05". Negative values give "00:00". Minutes do not wrap into hours, so
     * 6000000 gives "100:00".
     */
    private String formatTime(int startTime) {
        if (startTime < 0) {
            return "00:00";
        }
        int minutes = startTime / 60000;
        int seconds = startTime % 60000 / 1000;

        return new StringBuilder().append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds)).toString();
    }

    private void bindSpeakerData(SpeakersViewHolder holder, SpeakersViewData speakers) {
        // The click listener captures this entry, so a rename always targets the data bound at
        // this time.
        SpeakersViewHolder.getNameLayout(holder).setOnClickListener(v -> this.onSpeakerItemClick(speakers, v));
        SpeakersViewHolder.getNameLayout(holder).setEnabled(!readOnly);

        AsrInfo asrInfo = speakers.getAsrInfo();
        SpeakersViewHolder.getSpeakerNameView(holder).setText(speakers.getSpeakerName());
        String time = formatTime(asrInfo.getBeginTime());
        SpeakersViewHolder.getStartTimeView(holder).setText(time);

        // setText runs before append, so rebinding a recycled row replaces the old text instead of
        // adding to it.
        SpeakersViewHolder.getContentView(holder).setText(asrInfo.getContent());
        SpannableString tempData = speakers.getTempData();
        if (tempData != null) {
            SpeakersViewHolder.getContentView(holder).append(tempData);
        }

        applySpeakerColor(holder, speakers);
    }

    /**
     * 设置说话人序列标签颜色
     *
     * @param holder holder
     * @param speakers speakers
     */
    private void applySpeakerColor(SpeakersViewHolder holder, SpeakersViewData speakers) {
        ImageView dotView = SpeakersViewHolder.getDotView(holder);
        Context context = dotView.getContext();
        if (context == null) {
            Logger.logWarnWithTag(TAG, "initSpeakerViewColor->context is null");
            return;
        }
        Drawable dotDrawable = AppCompatResources.getDrawable(context, R.drawable.speaker_dot);
        if (dotDrawable == null) {
            Logger.logWarnWithTag(TAG, "initSpeakerViewColor->dot drawable is null");
            return;
        }
        // A non-zero stored color wins; 0 means "none yet" and takes palette[colorIndex]. The
        // chosen color is stored back on the entry, so later binds of that entry keep it.
        int pickUpColor;
        // 当超过色板颜色施加范围，就循环着重新填充
        if (colorIndex >= 0 && colorIndex < colors.size()) {
            pickUpColor = speakers.getColorInt() == 0 ? colors.get(colorIndex) : speakers.getColorInt();
            dotDrawable.setTint(pickUpColor);
        } else {
            colorIndex = 0;
            pickUpColor = speakers.getColorInt() == 0 ? colors.get(colorIndex) : speakers.getColorInt();
            dotDrawable.setTint(pickUpColor);
        }
        speakers.setColorInt(pickUpColor);

        Resources.Theme theme = context.getTheme();
        TypedValue contentAlpha = new TypedValue();
        theme.resolveAttribute(android.R.attr.secondaryContentAlpha, contentAlpha, true);
        // Converts the theme's float alpha to 0..255. Example: 0.6 gives (int) 153.0 = 153.
        int dotAlpha = (int) (contentAlpha.getFloat() * 255.0F);
        dotView.setImageAlpha(dotAlpha);
        dotView.setImageDrawable(dotDrawable);

        View nameLayoutView = SpeakersViewHolder.getNameLayout(holder);
        Drawable background = AppCompatResources.getDrawable(context, R.drawable.single_speaker_background);
        if (background == null) {
            Logger.logWarnWithTag(TAG, "initSpeakerViewColor->background is null");
            return;
        }
        background.setTint(pickUpColor);
        TypedValue controlAlphaNormal = new TypedValue();
        // Same float-to-0..255 conversion for the background, read from a second theme attribute.
        theme.resolveAttribute(33620225, controlAlphaNormal, true);
        int finalAlpha = (int) (controlAlphaNormal.getFloat() * 255.0F);
        background.setAlpha(finalAlpha);
        nameLayoutView.setBackground(background);
        // Advances only when the method reaches this point, so the early returns above leave
        // colorIndex unchanged. It advances on every full bind, including binds of entries that
        // already have a color.
        colorIndex++;
    }

    /**
     * Caches the row's child views once per created holder; the static accessors let the adapter
     * read them.
     */
    public static class SpeakersViewHolder extends RecyclerView.ViewHolder {
        private HwTextView speakerNameView;

        private LinearLayout nameLayout;

        private HwTextView startTimeView;

        private HwTextView contentView;

        private ImageView dotView;

        SpeakersViewHolder(@NonNull View itemView) {
            super(itemView);
            speakerNameView = itemView.findViewById(R.id.speaker_name);
            nameLayout = itemView.findViewById(R.id.name_layout);
            startTimeView = itemView.findViewById(R.id.speaker_start_time);
            contentView = itemView.findViewById(R.id.result_text);
            dotView = itemView.findViewById(R.id.dot);
        }

        static HwTextView getContentView(SpeakersViewHolder holder) {
            return holder.contentView;
        }

        static ImageView getDotView(SpeakersViewHolder holder) {
            return holder.dotView;
        }

        static LinearLayout getNameLayout(SpeakersViewHolder holder) {
            return holder.nameLayout;
        }

        static HwTextView getSpeakerNameView(SpeakersViewHolder holder) {
            return holder.speakerNameView;
        }

        static HwTextView getStartTimeView(SpeakersViewHolder holder) {
            return holder.startTimeView;
        }
    }

    /**
     * Notifies only the last num positions. Example: size 10 with num 3 refreshes positions 7 to
     * 9.
     */
    public void updateSpeakersRange(LinkedList<SpeakersViewData> speakers, int num) {
        this.speakers = speakers;
        notifyItemRangeChanged(speakers.size() - num, num);
    }

    public void setNameChangedCallback(SpeakerNameChangedCallback callback) {
        this.nameChangedCallback = callback;
    }

    /**
     * Full refresh; the adapter uses the passed list directly, so later changes the caller makes
     * to it show up on the next bind.
     */
    public void setSpeakers(LinkedList<SpeakersViewData> speakers) {
        this.speakers = speakers;
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any scroll-change listener already set on this RecyclerView.
        recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> this.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ignores foreign holder types and out-of-range positions instead of throwing.
        if (!(holder instanceof SpeakersViewHolder) || !AppCommonUtils.isValidIndex(speakers, position)) {
            Logger.logWarnWithTag(TAG, "onBindViewHolder->params is error");
            return;
        }
        Logger.logDebugFormatted(TAG, "onBindViewHolder->start,position is {0}", position);
        bindSpeakerData((SpeakersViewHolder) holder, speakers.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_speaker_asr_result_item, parent, false);
        return new SpeakersViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!(holder instanceof SpeakersViewHolder)) {
            Logger.logWarnWithTag(TAG, "onViewAttachedToWindow->holder is error");
            return;
        }

        // Each attach tries to show the tip; the checks in showTipsBubble keep this from opening a
        // second bubble.
        showTipsBubble((SpeakersViewHolder) holder);
    }

    public void dismissTips() {
        // Set even when no bubble is showing, so this also blocks future bubbles from this
        // adapter.
        tipsDismissed = true;
        if (tipsPopup == null || !tipsPopup.isShowing()) {
            return;
        }
        tipsPopup.dismiss();
    }

    public LinkedList<SpeakersViewData> getSpeakers() {
        return speakers;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payloads, the base implementation performs the full two-argument bind.
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // Only the first payload is examined; anything other than SHOW_TIPS leaves the row as it
        // is, with no full rebind.
        Object payload = payloads.get(0);
        if (!(payload instanceof SpeakerPayLoadType)) {
            return;
        }
        SpeakerPayLoadType type = (SpeakerPayLoadType) payload;
        if (!SpeakerPayLoadType.SHOW_TIPS.equals(type) || !(holder instanceof SpeakersViewHolder)) {
            return;
        }
        SpeakersViewHolder speakersViewHolder = (SpeakersViewHolder) holder;
        Logger.logDebugFormatted(TAG, "position :{0}", position);
        showTipsBubble(speakersViewHolder);
    }
}
