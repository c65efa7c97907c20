/*
 * Settings screen with two entries: one opens the default template picker, and the other edits the
 * export watermark text. The watermark row shows the saved text. After the dialog is confirmed,
 * the text is saved and read back, so the row matches what was stored.
 */
package com.huawei.hinote.noteshelf.activity;

import android.os.Bundle;

import com.huawei.hinote.R;
import com.huawei.hinote.common.dialog.WaterMarkDlg;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.widget.SettingItemWidget;
import com.huawei.hinote.data.utils.WaterMarkUtils;

/**
 * 设置：新建笔记的默认模板, 导出图片的水印
 */
public class SettingsActivity extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_note_template).setOnClickListener(
                view -> NewNoteActivity.startTemplateActivity(this));
        SettingItemWidget watermark = findViewById(R.id.settings_watermark);
        watermark.setTitleText(getString(R.string.hinote_settings_watermark));
        watermark.setContentText(WaterMarkUtils.getWaterMarkContent(this));
        // The dialog is seeded with the saved text read at click time, so it reflects earlier
        // edits made in this screen.
        watermark.setOnClickListener(view -> new WaterMarkDlg(this, WaterMarkUtils.getWaterMarkContent(this),
                new BaseDialog.DlgBtnClickListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(String text) {
                        WaterMarkUtils.saveWaterMarkContent("addWatermarkContent", text);
                        // Reading the value back, rather than showing the typed text, keeps the
                        // row equal to what getWaterMarkContent returns.
                        watermark.setContentText(WaterMarkUtils.getWaterMarkContent(SettingsActivity.this));
                    }
                }).show());
    }
}
