/*
 * Shows a two-item spinner that switches the recording source between microphone and media sound,
 * and reports each change through a callback. The constructors chain down to the four-argument
 * one, which inflates the layout and fills the adapter before it attaches the selection listener.
 * selectedIndex holds the last known position. Both user picks and setRecordSrcSelection update
 * it, so the callback fires only when a reported position differs from it. Position 0 maps to
 * MIC_SOURCE and any other position maps to MEDIA_SOURCE.
 */
package com.huawei.hinote.edit.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.ArrayList;
import java.util.List;

public class RecordSrcExchangeView extends LinearLayout {
    private HwSpinner spinner;

    private int selectedIndex;

    private OnRecordSrcChanged listener;

    public RecordSrcExchangeView(Context context) {
        this(context, null);
    }

    public RecordSrcExchangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordSrcExchangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecordSrcExchangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // initView has to run before bindSpinnerListener, because the listener is attached to the
        // spinner that initView inflates and assigns.
        initView(context);
        bindSpinnerListener();
    }

    private void bindSpinnerListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Logger.logInfoFormatted("RecordSrcExchangeView", "onItemSelected : {0}", position);
                spinner.setSelection(position);
                // Comparing against the stored index keeps the callback silent when the spinner
                // reports the position it already holds. For example, after
                // setRecordSrcSelection(MEDIA_SOURCE) stores 1, a later onItemSelected with
                // position 1 sends nothing.
                if (selectedIndex != position && listener != null) {
                    listener.onSourceChanged(position == 0 ? RecordSrcType.MIC_SOURCE : RecordSrcType.MEDIA_SOURCE);
                }
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initView(Context context) {
        spinner = (HwSpinner) LayoutInflater.from(context).inflate(R.layout.record_src_exchange_layout, this, true).findViewById(R.id.record_spinner);
        // The list order sets the position mapping used by the listener and by
        // setRecordSrcSelection: index 0 is the microphone label and index 1 is the media sound
        // label.
        List<String> dataList = new ArrayList<>(2);
        dataList.add(context.getString(com.huawei.hinote.edit.R.string.hinote_protocol_microphone));
        dataList.add(context.getString(com.huawei.hinote.edit.R.string.hinote_media_sound));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.record_hwspinner_item, 0, dataList);
        adapter.setDropDownViewResource(R.layout.record_hwspinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        selectedIndex = 0;
    }

    public void setOnRecordSrcChangedCallback(OnRecordSrcChanged callback) {
        listener = callback;
    }

    public void setRecordSrcSelection(RecordSrcType type) {
        // Any type other than MIC_SOURCE selects index 1. The index is stored before setSelection,
        // so a selection event that reports this same position does not trigger the callback.
        selectedIndex = type == RecordSrcType.MIC_SOURCE ? 0 : 1;
        spinner.setSelection(selectedIndex);
    }

    public interface OnRecordSrcChanged {
        void onSourceChanged(RecordSrcType type);
    }
}
