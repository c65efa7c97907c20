/*
 * Declares the callbacks for the record settings list. It covers the same position-based record
 * actions as the model callback, plus playing a record, setting the RecordSettingAdapter,
 * refreshing data and opening a record file for editing with its view and AudioMeta. Rename also
 * takes the new name.
 */
package com.huawei.hinote.edit.record;

import android.view.View;

import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.util.List;

public interface IRecordPresenterCallback {
    void onRecordCheckVoiceText(List<Integer> selectedRecordPositions);

    void onRecordDelete(List<Integer> selectedRecordPositions);

    void onPlayRecorderVoice(int position, boolean isPlay);

    void onRecordExport(List<Integer> selectedRecordPositions);

    void setRecordAdapter(RecordSettingAdapter recordSettingAdapter);

    void onRecordDrag(int from, int to);

    void onRecordMerges(List<Integer> selectedRecordPositions);

    void onRefreshData(List<Integer> selectedRecordPositions);

    void onEditRecorderFile(View view, List<Integer> selectedRecordPositions, com.huawei.hinote.edit.presenter.model.AudioMeta audioMeta);

    void onRecordShare(List<Integer> selectedRecordPositions);

    void onRecordVoiceToText(List<Integer> selectedRecordPositions);

    void onRecordRename(List<Integer> selectedRecordPositions, String newName);
}
