/*
 * Reuses the new-note screen and switches on its background display every time it resumes.
 */
package com.huawei.hinote.noteshelf.activity;

public class CenterNewNoteActivity extends NewNoteActivity {
    @Override
    protected void onResume() {
        super.onResume();
        setBackgroundShow(true);
    }
}
