/*
 * Declares callbacks for record-list actions: voice to text, drag, merge, rename, export, share,
 * delete and checking voice text. Each receives the selected positions, except drag, which
 * receives a source and a target position.
 */
package com.huawei.hinote.edit.record;

import java.util.List;

public interface IRecordModelCallback {
    void onRecordVoiceToText(List<Integer> selectedRecordPositions);

    void onRecordDrag(int from, int to);

    void onRecordMerges(List<Integer> selectedRecordPositions);

    void onRecordRename(List<Integer> selectedRecordPositions, String newName);

    void onRecordExport(List<Integer> selectedRecordPositions);

    void onRecordShare(List<Integer> selectedRecordPositions);

    void onRecordDelete(List<Integer> selectedRecordPositions);

    void onRecordCheckVoiceText(List<Integer> selectedRecordPositions);
}
