package com.huawei.hinote.noteshelf.activity;

import android.os.Bundle;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.CommonBaseActivity;

/**
 * 设置：新建笔记的默认模板
 */
public class SettingsActivity extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_note_template).setOnClickListener(
                view -> NewNoteActivity.startTemplateActivity(this));
    }
}
