/*
 * Presenter for the record popup window that routes adapter events to two listeners. List actions
 * on selected positions, such as rename, merge, export, share, drag, checking text, delete and
 * voice to text, go to the model callback, while playback, refresh and edit events go to the view
 * listener. Each forwarder does nothing when its target is null, and the adapter passed through
 * setRecordAdapter is only stored.
 */
package com.huawei.hinote.edit.record;

import android.view.View;

import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.util.List;

/**
 * RecordPopupWindow的presenter
 */
public class RecordPopupWindowPresenter implements IRecordPresenterCallback {
    private RecordSettingAdapter adapter;

    private IRecordViewListener viewListener;

    private IRecordModelCallback modelCallback;

    /**
     * Either argument may be null; the forwarders for that target then drop their events without
     * any log.
     */
    public RecordPopupWindowPresenter(IRecordViewListener viewListener, IRecordModelCallback modelCallback) {
        this.viewListener = viewListener;
        this.modelCallback = modelCallback;
    }

    @Override
    public void onRecordRename(List<Integer> selectedPositions, String newName) {
        if (modelCallback != null) {
            modelCallback.onRecordRename(selectedPositions, newName);
        }
    }

    @Override
    public void onRecordMerges(List<Integer> selectedPositions) {
        if (modelCallback != null) {
            modelCallback.onRecordMerges(selectedPositions);
        }
    }

    @Override
    public void onRecordExport(List<Integer> selectedPositions) {
        if (modelCallback != null) {
            modelCallback.onRecordExport(selectedPositions);
        }
    }

    @Override
    public void onRecordShare(List<Integer> selectedPositions) {
        if (modelCallback != null) {
            modelCallback.onRecordShare(selectedPositions);
        }
    }

    @Override
    public void onRecordDrag(int fromPosition, int toPosition) {
        // Both positions are passed through unchanged.
        if (modelCallback != null) {
            modelCallback.onRecordDrag(fromPosition, toPosition);
        }
    }

    @Override
    public void onRecordCheckVoiceText(List<Integer> selectedPositions) {
        if (modelCallback != null) {
            modelCallback.onRecordCheckVoiceText(selectedPositions);
        }
    }

    @Override
    public void onRecordDelete(List<Integer> selectedPositions) {
        if (modelCallback != null) {
            modelCallback.onRecordDelete(selectedPositions);
        }
    }

    @Override
    public void onRecordVoiceToText(List<Integer> selectedPositions) {
        if (modelCallback != null) {
            modelCallback.onRecordVoiceToText(selectedPositions);
        }
    }

    @Override
    public void onPlayRecorderVoice(int position, boolean isPlay) {
        if (viewListener != null) {
            viewListener.onPlayRecorderVoice(position, isPlay);
        }
    }

    @Override
    public void setRecordAdapter(RecordSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRefreshData(List<Integer> selectedPositions) {
        if (viewListener != null) {
            viewListener.onRefreshData(selectedPositions);
        }
    }

    @Override
    public void onEditRecorderFile(View view, List<Integer> selectedPositions, AudioMeta audioMeta) {
        if (viewListener != null) {
            viewListener.onEditRecorderFile(view, selectedPositions, audioMeta);
        }
    }
}
