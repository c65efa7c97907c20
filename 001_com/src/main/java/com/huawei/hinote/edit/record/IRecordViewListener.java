/*
 * Declares view-side callbacks for playing a record, editing a record file from a view, notifying
 * a data change and refreshing given items.
 */
package com.huawei.hinote.edit.record;

import android.view.View;

import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.util.List;

public interface IRecordViewListener {
    void onPlayRecorderVoice(int positon, boolean isPlay);
    void onEditRecorderFile(View v, List<Integer> selectedRecordPositions, com.huawei.hinote.edit.presenter.model.AudioMeta audioMeta);
    void notifyDataSetChanged();
    void onRefreshData(List<Integer> refreshItems);
}
