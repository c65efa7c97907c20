package com.huawei.hinote.edit.record;

import android.view.View;

import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.util.List;

/**
 * Presenter side of recording list actions. Positions refer to the current list.
 */
public interface IRecordPresenterCallback {
    void onCheckVoiceText(List<Integer> selectedRecordPositions);

    void onDelete(List<Integer> selectedRecordPositions);

    /**
     * refreshItems is one item count, not a list of positions.
     */
    void onRefreshItem(int refreshItems, boolean refreshRecordPlayTime);

    void onExport(List<Integer> selectedRecordPositions);

    void setRecordSettingAdapter(RecordSettingAdapter recordSettingAdapter);

    void onDrag(int from, int to);

    void onMerge(List<Integer> selectedRecordPositions);

    void onRefreshData(List<Integer> selectedRecordPositions);

    void onEdit(View view, List<Integer> selectedRecordPositions, com.huawei.hinote.edit.presenter.model.AudioMeta audioMeta);

    void onShare(List<Integer> selectedRecordPositions);

    void onVoiceToText(List<Integer> selectedRecordPositions);

    void onRename(List<Integer> selectedRecordPositions, String newName);
}
