package com.huawei.hinote;

import com.huawei.hinote.home.NoteHomeActivity;

/**
 * The home screen under the name its callers use; the screen itself is NoteHomeActivity.
 */
public class HomeActivity extends NoteHomeActivity {
}
