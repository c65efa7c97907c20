/*
 * Turns a list of recognised speakers into a selectable list of rows, with an "all speakers" row
 * first whose id is -1. speakerIds and speakerNames are parallel lists: index i of one pairs with
 * index i of the other, and the row count comes from speakerIds. When a row is bound, it is
 * highlighted if its id equals selectedSpeakerId. Clicking a row passes its position, shown text
 * and id to the listener, so setOnItemSelectedListener should be called before any row can be
 * clicked.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.asr.asragent.SpeakersViewData;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.edit.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 说话人筛选列表适配器
 */
public class AllSpeakersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = AllSpeakersAdapter.class.getSimpleName();
    /**
     * Holds -1 at index 0 whenever the list is non-empty, followed by ids in first-seen order.
     */
    private final List<Integer> speakerIds = new ArrayList<>();
    private final List<String> speakerNames = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Starts at 0 until setSelectedSpeakerId is called, and is matched against each row's id when
     * the row is bound.
     */
    private int selectedSpeakerId;

    /**
     * 构造方法
     *
     * @param context             context
     * @param allSpeakers         allSpeakers
     */
    public AllSpeakersAdapter(Context context, LinkedList<SpeakersViewData> allSpeakers) {
        // With empty input both lists stay empty, so getItemCount returns 0 and not even the
        // all-speakers row is shown.
        if (CollectionUtils.isEmpty(allSpeakers)) {
            Logger.logWarnWithTag(LOG_TAG, "AllSpeakersAdapter->speakersViewData is null");
            return;
        }
        // 全文转写添加说话人
        speakerIds.add(-1);
        speakerNames.add(context.getString(R.string.hinote_all_speakers));

        // 添加结果中的所有说话人编号
        for (SpeakersViewData speakersViewData : allSpeakers) {
            // 判断说话人id和名字都不重复时，再进行添加
            if (!speakerIds.contains(speakersViewData.getAsrInfo().getSpeakerId())
                    && !speakerNames.contains(speakersViewData.getSpeakerName())) {
                // A speaker is added only if neither its id nor its name is already present. For
                // example, (1,"A") then (2,"A") keeps only id 1 because the name repeats, and
                // (1,"A") then (1,"B") keeps only "A" because the id repeats. A result with id -1,
                // or with the all-speakers label as its name, is always skipped.
                speakerIds.add(speakersViewData.getAsrInfo().getSpeakerId());
                speakerNames.add(speakersViewData.getSpeakerName());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View allSpeakersView = LayoutInflater.from(parent.getContext())
            .inflate(com.huawei.hinote.R.layout.all_speakers_text_view, parent, false);
        return new AllSpeakersViewHolder(allSpeakersView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders created by onCreateViewHolder are bound, and any other holder is left
        // untouched.
        if (!(holder instanceof AllSpeakersViewHolder)) {
            return;
        }
        // 边界判断
        if (!AppCommonUtils.isValidIndex(speakerIds, position)
            || !AppCommonUtils.isValidIndex(speakerNames, position)) {
            return;
        }
        // 给子项赋值
        TextView speaker = AllSpeakersViewHolder.getTextView((AllSpeakersViewHolder) holder);
        // The TextView can be null if the inflated layout lacks the expected id, and its parent
        // row is needed for the background and the click.
        if (speaker == null || speaker.getText() == null || speaker.getParent() == null) {
            Logger.logWarnWithTag(LOG_TAG, "onBindViewHolder->textView is error");
            return;
        }
        if (!(speaker.getParent() instanceof LinearLayout)) {
            Logger.logWarnWithTag(LOG_TAG, "onBindViewHolder->speaker.getParent is error");
            return;
        }
        // The parent row, not the text, takes the selected state, the background and the click.
        LinearLayout speakerRoot = (LinearLayout) speaker.getParent();
        updateItemBackground(speakerIds.get(position), speakerRoot);
        speaker.setText(speakerNames.get(position));
        // The lambda captures the position at bind time, so a rebind is needed after the data
        // shifts.
        speakerRoot.setOnClickListener(v -> onSpeakerClick(position, speaker, v));
    }

    @Override
    public int getItemCount() {
        return speakerIds.size();
    }

    /**
     * 选中用户点击
     *
     * @param position 当前选中说话人
     * @param speaker 当前选中说话人文本内容
     * @param speakerRoot 当前主要布局
     */
    private void onSpeakerClick(int position, TextView speaker, View speakerRoot) {
        Logger.logDebugFormatted(LOG_TAG, "speakerRoot onClick");
        // The name reported is the text currently shown rather than the stored entry in
        // speakerNames.
        String speakerName = speaker.getText().toString();
        listener.onItemSelected(position, speakerName, speakerIds.get(position));
    }

    /**
     * 设置选中说话人，item的布局背景色变换
     *
     * @param speakerId 选中说话人
     * @param speakerRoot 需要进行背景色变换的Item
     */
    private void updateItemBackground(Integer speakerId, LinearLayout speakerRoot) {
        Context context = speakerRoot.getContext();
        if (context == null) {
            Logger.logWarnWithTag(LOG_TAG, "setBackgroundColor->context is null");
            return;
        }
        Drawable selectDrawable = AppCompatResources.getDrawable(context,
            com.huawei.hinote.R.drawable.speaker_name_selected_background);
        if (selectDrawable == null) {
            Logger.logWarnWithTag(LOG_TAG, "setBackgroundColor->drawable is null");
            return;
        }
        // speakerId is an Integer and selectedSpeakerId an int, so the comparison unboxes and
        // compares values, not references.
        if (speakerId == selectedSpeakerId) {
            speakerRoot.setSelected(true);

            // tint主题的颜色，设置alpha的值
            Resources.Theme currentTheme = context.getTheme();
            TypedValue colorInt = new TypedValue();
            currentTheme.resolveAttribute(android.R.attr.colorControlActivated, colorInt, true);
            TypedValue typeFloat = new TypedValue();
            // The float read from this theme attribute is scaled by 255 into an alpha. For
            // example, 0.1 becomes (int) 25.5, which is 25.
            currentTheme.resolveAttribute(33620224, typeFloat, true);

            selectDrawable.setTint(
                ColorUtils.withAlphaMin((int) (typeFloat.getFloat() * 255), colorInt.data));

            speakerRoot.setBackground(selectDrawable);
        } else {
            // 非选中的说话人取消选中状态
            speakerRoot.setSelected(false);
        }
    }

    /**
     * 点击监听
     *
     * @param listeners 点击监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listeners) {
        this.listener = listeners;
    }

    /**
     * 设置选中说话人
     *
     * @param speakerId 选中说话人id
     */
    public void setSelectedSpeakerId(int speakerId) {
        // This only stores the id, so the caller must refresh the adapter before any highlight
        // changes.
        this.selectedSpeakerId = speakerId;
    }

    /**
     * Caches the row's name TextView, which getTextView exposes to the enclosing adapter.
     */
    private static class AllSpeakersViewHolder extends RecyclerView.ViewHolder {
        private final HwTextView textView;

        AllSpeakersViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(com.huawei.hinote.R.id.all_speakers_popup_text);
        }

        /**
         * 获取text view
         *
         * @param holder view holder
         * @return 说话人名字的text view
         */
        static HwTextView getTextView(AllSpeakersViewHolder holder) {
            return holder.textView;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * 说话人点击监听
         *
         * @param position 位置
         * @param speakerName 说话人名称
         * @param speakerId 说话人id
         */
        void onItemSelected(int position, String speakerName, int speakerId);
    }
}
