/*
 * Opens and closes the ink thumbnail dialog for an edit screen. openNoteUuid creates the dialog
 * portal on first use and gives it the context, editor and access bundle. It shows the dialog
 * unless fragment state is already saved, marks the thumbnail as shown, and applies any search
 * query 200 ms later. turnOff clears the note's cached thumbnails, dismisses the portal, clears
 * the shown flag and calls destroy.
 */
package com.huawei.hinote.thumbnail.protal;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailSupplierProxy;

public class InkThumbnailSwitch extends ThumbnailSwitch {
    private static final String TAG = "InkThumbnailSwitch";

    /**
     * Intentionally empty here; jumping to a page is not done through this method.
     */
    @Override
    public void showNoteAtPage(NoteMainEntity entity, int page) {
    }

    @Override
    public void openNoteUuid(Context context, final String query) {
        // Acts only for an EditActivity that is not finishing; any other context is ignored.
        if (context instanceof EditActivity && !ActivityUtils.isActivityFinishing(context)) {
            Logger.info(TAG, "on");
            if (portal == null) {
                portal = new InkThumbnailDialogPortal();
                if (portal instanceof InkThumbnailDialogPortal) {
                    ((InkThumbnailDialogPortal) portal).setContext(context);
                }
            }
            portal.setEditorView(editorView);
            // Showing commits a fragment transaction, which fails once state has been saved, so
            // the show is skipped then. The shown flag below is still set.
            if (!portal.isStateSaved()) {
                portal.setArguments(super.getAccessBundle());
                portal.show(((EditActivity) context).getSupportFragmentManager(), TAG);
            }
            EditContext.getInstance(context).setThumbnailShown(true);
            if (!StringUtils.isEmpty(query)) {
                // The query is applied after a 200 ms delay posted on the inherited layout view.
                // applyPendingSearch opens the search pad before setting the text.
                layout.postDelayed(() -> applyPendingSearch(query), 200L);
            }
        }
    }

    private void applyPendingSearch(String query) {
        portal.enterSearchPad();
        portal.setSearchQuery(query);
    }

    @Override
    public void turnOff(Context context) {
        if (!(context instanceof EditActivity)) {
            return;
        }
        // metaData may be absent, in which case no cache is cleared.
        if (metaData != null) {
            ThumbnailSupplierProxy.getInstance().clearNoteCache(metaData.getNoteUuid());
        }
        Logger.info(TAG, "Off");
        if (portal != null) {
            portal.dismiss();
        }
        EditContext.getInstance(context).setThumbnailShown(false);
        // destroy runs last, after the portal has been dismissed and the shown flag cleared.
        destroy();
    }
}
