/*
 * Lets callers turn dropped clip data into text, picture and attachment elements for a page, and
 * wrap an attachment or a file path into a CirculationEntity for startDragAndDrop.
 */
package com.huawei.hinote.drag;

import android.app.Activity;
import android.content.ClipData;
import android.view.View;

import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;

import java.util.List;

/**
 * Turns what is dropped on a page into page elements, and a note's files into drags that leave
 * the app.
 */
public interface DragService {
    CirculationEntity createAttachmentDragEntity(View view, String attachmentPath);

    /**
     * The attachment view asks for its drag under this name.
     */
    default CirculationEntity createCirculationEntity(View view, String attachmentPath) {
        // Only delegates, so implementations supply createAttachmentDragEntity alone.
        return createAttachmentDragEntity(view, attachmentPath);
    }

    CirculationEntity createHiNoteDragEntity(String path);

    boolean hasFileItem(ClipData clipData);

    /**
     * touchPos carries the drop point on the page, and pageId names the target page.
     */
    List<PageElementEntity> createTextEntities(Activity activity, ClipData clipData, String pageId, float[] touchPos);

    /**
     * DragInfo supplies the clip data, page and point; the size argument states how many pictures
     * may still be added.
     */
    List<PageElementEntity> createPictureEntities(Activity activity, DragInfo dragInfo, int availablePictureSize,
        List<Integer> hintIds, PageContext pageAttr);

    List<PageElementEntity> createAttachmentEntities(Activity activity, DragInfo dragInfo,
        int availableAttachmentSize, List<Integer> hintIds, PageContext pageAttr);
}
