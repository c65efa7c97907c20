/*
 * Checks whether pasting a clipboard item would take the editor above 10 file elements or 50
 * pictures. File clips are compared against the element editor's attachment count, and picture
 * clips against its picture count. A single element clip adds one, and a lasso clip adds the
 * number of matching elements it contains. Other clip types, and lasso clips with no element list,
 * always return false.
 */
package com.huawei.hinote.edit.editor.thumbnail;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.LassoClipItem;
import com.huawei.hinote.edit.editor.page.element.IElementEditor;

import java.util.Collection;

public class PageElementCheckHelper {
    private final IElementEditor elementEditor;

    public PageElementCheckHelper(@NonNull IElementEditor elementEditor) {
        this.elementEditor = elementEditor;
    }

    // element type 6: file
    private static boolean isFileElement(EleClipItem item) {
        return item.getElementType() == 6;
    }

    // element type 1: picture
    private static boolean isPictureElement(EleClipItem item) {
        return item.getElementType() == 1;
    }

    /**
     * Example: an attachment count of 10 plus one file clip gives 11 > 10, so true; a lasso with 2
     * file elements over a count of 8 gives 10, so false.
     */
    public boolean wouldExceedFileLimit(ClipItem item) {
        if (item instanceof EleClipItem && ((EleClipItem) item).getElementType() == 6) {
            int totalCount = elementEditor.getAttachmentCount() + 1;
            return totalCount > 10;
        } else if (item instanceof LassoClipItem) {
            Collection<EleClipItem> items = ((LassoClipItem) item).getElements();
            if (items == null) {
                return false;
            }
            // Only file elements in the lasso are counted; other elements in it are ignored.
            int total = (int) items.stream()
                    .filter(PageElementCheckHelper::isFileElement)
                    .count() + elementEditor.getAttachmentCount();
            return total > 10;
        }
        return false;
    }

    /**
     * Example: a picture count of 49 plus one picture clip gives 50, which is not above 50, so
     * false; a count of 50 gives 51, so true.
     */
    public boolean wouldExceedPictureLimit(ClipItem item) {
        if (item instanceof EleClipItem && ((EleClipItem) item).getElementType() == 1) {
            int totalCount = elementEditor.getPictureCount() + 1;
            return totalCount > 50;
        } else if (item instanceof LassoClipItem) {
            Collection<EleClipItem> items = ((LassoClipItem) item).getElements();
            if (items == null) {
                return false;
            }
            int total = (int) items.stream()
                    .filter(PageElementCheckHelper::isPictureElement)
                    .count() + elementEditor.getPictureCount();
            return total > 50;
        }
        return false;
    }
}
