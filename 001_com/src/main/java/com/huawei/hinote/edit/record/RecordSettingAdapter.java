/*
 * RecyclerView adapter for the list of recordings in the popup window, one row per AudioMeta
 * showing name, date with duration, transcription status and play, edit, drag and check controls.
 * The window type set through setWindowType decides which controls are visible; rows bound while
 * it is unset keep their previous visibility and log an error. Selection is kept both in each
 * AudioMeta's select flag and in selectedPositions; row clicks update them and report through the
 * presenter callback, which receives the same list instance every time. updateData replaces the
 * rows and rebuilds selectedPositions from the flags but calls no notify method itself.
 */
package com.huawei.hinote.edit.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 */
public class RecordSettingAdapter extends RecyclerView.Adapter<RecordSettingAdapter.RecordSettingViewHolder> {
    /**
     * Rows owned by the adapter; the constructor and updateData copy the caller's elements into it
     * rather than keeping the caller's list.
     */
    private List<AudioMeta> audioList = new ArrayList<>();

    private List<AudioMeta> metaList = new ArrayList<>();

    /**
     * Adapter indexes of the selected rows; it is changed in place and handed to the presenter, so
     * the receiver holds this same object.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    private Context context;

    private IRecordPresenterCallback presenterCallback;

    private RecordWindowType windowType;

    /**
     * RecordSettingAdapter构造函数
     *
     * @param audioList 音频元数据列表
     * @param context 上下文对象
     * @param callback 录音设置回调接口
     */
    public RecordSettingAdapter(List<AudioMeta> audioList, Context context, IRecordPresenterCallback callback) {
        this.audioList.clear();
        // The argument must be non-null: addAll throws on null, whereas updateData simply skips a
        // null list.
        this.audioList.addAll(audioList);
        this.context = context;
        this.presenterCallback = callback;
    }

    /**
     * 更新数据
     *
     * @param audioList 新的音频元数据列表
     */
    public void updateData(List<AudioMeta> audioList) {
        if (audioList != null) {
            this.audioList.clear();
            this.audioList.addAll(audioList);
        }
        // Selection is rebuilt from the item flags even when the argument is null, so it matches
        // the kept rows; for example flags [false, true, true] give [1, 2].
        selectedPositions.clear();
        for (int i = 0; i < this.audioList.size(); i++) {
            if (this.audioList.get(i).isIsSelect()) {
                selectedPositions.add(i);
            }
        }
    }

    /**
     * 设置窗口类型
     *
     * @param windowType 窗口类型
     */
    public void setWindowType(RecordWindowType windowType) {
        this.windowType = windowType;
    }

    @Override
    public RecordSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.recorder_popup_window_setting_layout, parent, false);
        return new RecordSettingViewHolder(listItem);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecordSettingViewHolder holder, int position) {
        // An out-of-range position returns early, so the recycled row keeps whatever it showed
        // before.
        if (!CollectionUtils.isValidIndex(audioList, position)) {
            Logger.logWarnWithTag("RecordSettingAdapter", "onBindViewHolder index invalid");
            return;
        }
        AudioMeta audioMeta = audioList.get(position);
        updateWindowVisibility(holder, audioMeta);
        updateTransStatus(holder, audioMeta, position);
        bindTime(holder, audioMeta);
        holder.fileName.setText(audioMeta.getName());
        holder.playButton.setImageDrawable(audioMeta.isPlaying() ? context.getDrawable(R.drawable.ic_recorder_pause) :
            context.getDrawable(R.drawable.ic_recorder_play_norm));
        // The tag records the icon state so handlePlayClick can flip it without a rebind; on each
        // bind it is reset from the model's playing flag.
        holder.playButton.setTag(audioMeta.isPlaying());
        holder.playButton.setOnClickListener(v -> onPlayClick(holder, position, v));
        holder.editButton.setOnClickListener(v -> onEditClick(position, audioMeta, v));
        holder.checkBox.setOnClickListener(v -> onCheckClick(position, audioMeta, v));
    }

    private void updateWindowVisibility(@NonNull RecordSettingViewHolder holder, AudioMeta audioMeta) {
        // 根据不同的窗口类型设置不同的可见性
        if (windowType == RecordWindowType.RECORD_EDIT_WINDOW) {
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(audioMeta.isIsSelect());
            holder.editButton.setVisibility(View.GONE);
        } else if (windowType == RecordWindowType.RECORD_SETTING_WINDOW) {
            holder.dragHandle.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);
        } else if (windowType == RecordWindowType.VOICE_TO_TEXT_WINDOW) {
            holder.dragHandle.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(audioMeta.isIsSelect());
            holder.editButton.setVisibility(View.GONE);
        } else {
            Logger.logError("RecordSettingAdapter", "window type is error");
        }
    }

    private void bindTime(RecordSettingViewHolder holder, AudioMeta audioMeta) {
        // Date and duration share one text view separated by a space, for example a short date
        // followed by 02:05.
        String date = TimeUtils.formatDateTimeShort(context, audioMeta.getCreateTime());
        String timeFormatted = formatDuration(audioMeta.getDuration());
        holder.totalTime.setText(date + " " + timeFormatted);
    }

    private String formatDuration(int duration) {
        // 如果持续时间小于0，返回默认的时长
        if (duration < 0) {
            return "00:00";
        }
        // 计算分钟、秒
        int minutes = duration / 60000;
        int seconds = duration % 60000 / 1000;
        // 格式化输出 分钟、秒
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%02d", minutes)).append(":").append(
            String.format("%02d", seconds));
        return stringBuilder.toString();
    }

    private void updateTransStatus(RecordSettingViewHolder holder, AudioMeta audioMeta, int position) {
        int status = audioMeta.getTransStatus();
        // This runs for each bound row, so binding a full screen sends the same selection to the
        // presenter once per bound row.
        this.presenterCallback.onRefreshData(selectedPositions);
        // 根据音频转换状态设置UI元素的可见性和文本
        if (status == 0) {
            holder.statusContainer.setVisibility(View.GONE);
            holder.statusText.setText("");
        } else if (status == 1) {
            holder.statusContainer.setVisibility(View.VISIBLE);
            holder.statusText.setText(com.huawei.hinote.edit.R.string.hinote_doing_voice_to_text);
        } else if (status == 2) {
            holder.statusContainer.setVisibility(View.VISIBLE);
            holder.statusText.setText(com.huawei.hinote.edit.R.string.hinote_record_done_voice_to_text);
        } else {
            Logger.logError("RecordSettingAdapter", "record status is error");
        }
    }

    private void onCheckClick(int position, AudioMeta audioMeta, View v) {
        toggleSelection(position, audioMeta);
    }

    private void onEditClick(int position, AudioMeta audioMeta, View v) {
        handleEditClick(position, audioMeta, v);
    }

    private void onPlayClick(RecordSettingViewHolder holder, int position, View v) {
        handlePlayClick(holder, position);
    }

    private void handlePlayClick(@NonNull RecordSettingViewHolder holder, int position) {
        // A missing or non-Boolean tag counts as not playing.
        boolean isPlaying = holder.playButton.getTag() instanceof Boolean && (Boolean) holder.playButton.getTag();

        if (presenterCallback != null) {
            // The icon and tag flip at once, and the presenter receives the state from before the
            // click, so true means the row was playing before it was tapped.
            holder.playButton.setImageDrawable(
                isPlaying ? context.getDrawable(R.drawable.ic_recorder_play_norm)
                    : context.getDrawable(R.drawable.ic_recorder_pause));
            holder.playButton.setTag(!isPlaying);
            presenterCallback.onPlayRecorderVoice(position, isPlaying);
        }

        // In setting mode a play click makes the clicked row the only selection; in edit mode the
        // existing selection is only re-sent.
        if (windowType == RecordWindowType.RECORD_SETTING_WINDOW) {
            selectedPositions.clear();
            selectedPositions.add(position);
            presenterCallback.onRefreshData(selectedPositions);
        }

        if (windowType == RecordWindowType.RECORD_EDIT_WINDOW) {
            presenterCallback.onRefreshData(selectedPositions);
        }
    }

    private void handleEditClick(int position, AudioMeta audioMeta, View v) {
        if (presenterCallback != null) {
            // Editing always targets one row, so any multi-selection is replaced by the clicked
            // position before the callback.
            selectedPositions.clear();
            selectedPositions.add(position);
            presenterCallback.onEditRecorderFile(v, selectedPositions, audioMeta);
        }
    }

    private void toggleSelection(int position, AudioMeta audioMeta) {
        // The flag is flipped first and selectedPositions follows it, and the contains checks keep
        // duplicates out; toggling row 2 twice starting from [0] gives [0, 2] and then [0].
        audioMeta.setIsSelect(!audioMeta.isIsSelect());
        if (audioMeta.isIsSelect()) {
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
        } else {
            if (selectedPositions.contains(position)) {
                // The Integer cast selects remove(Object); without it remove(int) would drop the
                // element at index position instead of the value.
                selectedPositions.remove((Integer) position);
            }
        }
        presenterCallback.onRefreshData(selectedPositions);
    }

    @Override
    public int getItemCount() {
        return audioList == null ? 0 : audioList.size();
    }

    /**
     * Looks up each row's views once from recorder_popup_window_setting_layout, so binding does
     * not repeat findViewById.
     */
    public static class RecordSettingViewHolder extends RecyclerView.ViewHolder {
        /**
         * 录音文件名
         */
        TextView fileName;

        /**
         * 录音页面右侧转文字状态
         */
        TextView statusText;

        /**
         * 录音页面右侧转文字状态容器
         */
        View statusContainer;

        /**
         * 录音页面时长文本
         */
        TextView totalTime;

        /**
         * 播放按钮
         */
        ImageView playButton;

        /**
         * 编辑按钮
         */
        ImageView editButton;

        /**
         * 拖拽按钮
         */
        ImageView dragHandle;

        /**
         * checkbox
         */
        CheckBox checkBox;

        /**
         * recyclerView 各个控件声明
         *
         * @param root 局部根view
         */
        public RecordSettingViewHolder(@NonNull View root) {
            super(root);
            fileName = root.findViewById(R.id.recorder_file_name);
            statusText = root.findViewById(R.id.recorder_status);
            statusContainer = root.findViewById(R.id.recorder_status_container);
            totalTime = root.findViewById(R.id.recorder_file_total_time);
            playButton = root.findViewById(R.id.recorder_start_play);
            editButton = root.findViewById(R.id.recorder_file_edit);
            dragHandle = root.findViewById(R.id.recorder_drag);
            checkBox = root.findViewById(R.id.record_check_box);
        }
    }
}
