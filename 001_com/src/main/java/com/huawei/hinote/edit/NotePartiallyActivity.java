/*
 * An editor activity variant that reports itself partial and editable, and shows the part cursor
 * view once the toolbar is set up.
 */
package com.huawei.hinote.edit;

import android.view.View;

public class NotePartiallyActivity extends NoteVersionUpdateActivity {

    @Override
    protected void initEditorView() {
        super.initEditorView();
    }

    @Override
    protected boolean isPartially() {
        return true;
    }

    @Override
    protected boolean isReadOnly() {
        return false;
    }

    @Override
    protected void initTwoTollBarView(final boolean onOff) {
        super.initTwoTollBarView(onOff);
        final View mPartCursorView = mBinding.partCursorView;
        // Made visible only when the binding provides this view.
        if (mPartCursorView != null) {
            mPartCursorView.setVisibility(View.VISIBLE);
        }
    }
}
