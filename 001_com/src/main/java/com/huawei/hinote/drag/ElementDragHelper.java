/*
 * Handles drops onto one note page editor. An image element dragged from another open page is cut
 * and pasted here. Other clip data becomes merged text and, after permission checks, image and
 * attachment elements. handleDragEvent is the only entry point: a drop goes through
 * handleDropEvent, then either pasteImageAcrossPages or handleFileDrop, which builds entities
 * through a DragService. Image entities are built on a background executor, then
 * applyDroppedElements runs on the UI thread to position and insert them, merge the text and add
 * attachments. The editMode and lastBottomY fields carry state between these steps within one
 * drop, so the steps must run in that order.
 */
package com.huawei.hinote.drag;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.view.DragEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.attachment.loading.AttachmentLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.editor.page.PageEditor;
import com.huawei.hinote.common.SingleItemListUtil;
import com.huawei.hinote.edit.manager.NoteCustomToastManager;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.note.ImageNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;
import com.huawei.hinote.profile.ProfileTipDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ElementDragHelper {
    /**
     * Margin in pixels kept between dropped elements and the page's left, top, right and bottom
     * edges. It is read from the application resources once when the class loads, so the
     * application context must be set by then.
     */
    private static final int edgeMarginPx =
            AppGlobalContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);

    /**
     * Used to request drop and media permissions, to post mode switch messages and to reach the
     * shared EditContext.
     */
    private final Activity activity;
    /**
     * Only used to get this page's drag label, which identifies drops that started on this same
     * page.
     */
    private final NotePageEditContainer pageContainer;
    /**
     * Supplies the layout that picture hint toasts are shown in.
     */
    private final IEditor editor;
    /**
     * Bottom edge, in page-relative units, of the last dropped image. updateLastBottom sets it and
     * mergeTextElements reads it when images were added; it is 0 when there are none.
     */
    private float lastBottomY;

    // 0: no mode switch, 1: text mode, 2: picture mode
    private int editMode = 0;

    public ElementDragHelper(@NonNull Activity activity, NotePageEditContainer pageContainer, IEditor editor) {
        this.activity = activity;
        this.editor = editor;
        this.pageContainer = pageContainer;
    }

    /**
     * Converts the drop point to page-relative offsets, builds text entities from the clip, then
     * either finishes at once or starts the file path. Clips with no file item end here on the
     * calling thread. Otherwise the text entities are held until the image path succeeds or fails.
     * Returns false only when the system refuses the drag-and-drop permission, and that case still
     * inserts the text through the failure path.
     */
    private boolean handleFileDrop(@NonNull DragEvent event, @NonNull NoteManager manager, ClipData clipData, String label) {
        float offsetX = NoteElementUtil.convertToRatioWidth(event.getX(), manager.getPageContext());
        float offsetY = NoteElementUtil.convertToRatioHeight(event.getY(), manager.getPageContext());
        String pageId = manager.getNotePage().getId();
        DragService dragService = new DragServiceImp(label, null);
        List<PageElementEntity> elementEntities = dragService.createTextEntities(
                activity, clipData, pageId, new float[]{offsetX, offsetY});
        // Resets the mode for this drop: 1 when any text was found, 0 otherwise.
        // determineFinalMode may later raise 0 to 2 when images arrive.
        editMode = CollectionUtils.isEmpty(elementEntities) ? 0 : 1;
        if (!dragService.hasFileItem(clipData)) {
            Logger.logInfoFormatted("ElementDragHelper", "handleActionDrop->dragService has no FileElement,is only text element");
            switchEditMode(editMode);
            // Text-only drop: the entries are merged into one element that keeps its own drop
            // height, capped at 0.9.
            mergeTextElements(manager, elementEntities, false);
            disableOtherFocus(manager, editMode);
            return true;
        }
        DragInfo dragInfo = new DragInfo(clipData, pageId, offsetX, offsetY);
        // The success path merges the text under the images. The failure path adds each text
        // entity as it is, without merging.
        Runnable successRunnable = createSuccessRunnable(dragService, activity, manager, dragInfo, elementEntities);
        Runnable failRunnable = createFailureRunnable(activity, manager, elementEntities);
        try {
            // Grants this activity access to the uris carried by the drag event. A
            // SecurityException means access was refused, so only the text is inserted.
            ActivityCompat.requestDragAndDropPermissions(activity, event);
        } catch (SecurityException e) {
            failRunnable.run();
            return false;
        }
        // If either readable uris or the media permission is present, loading starts at once.
        // Otherwise it runs only after the permission request succeeds; a denial inserts only the
        // text elements.
        if (checkUriPermission(clipData) || MediaPermissionUtils.isMediaPermissionGranted(activity, true)) {
            successRunnable.run();
            return true;
        }
        PermissionUtil.requestPermission(activity, MediaPermissionUtils.getMediaPermission(true),
                successRunnable, failRunnable);
        return true;
    }

    /**
     * The part of the clip label after "--" is taken as the id of an image element on another open
     * page. Returns false when there is no such id, no manager or no matching image, so the caller
     * falls back to the file path. Once a match is found it returns true even if this page is
     * full, so the drop is consumed and only a hint is shown.
     */
    private boolean pasteImageAcrossPages(ClipData clipData, PageEditor pageEditor, int dragOverX, int dragOverY) {
        String label = extractLabelPayload(clipData);

        if (StringUtils.isEmpty(label)) {
            return false;
        }
        NoteManager noteManager = pageEditor.getNoteManager();

        if (noteManager == null) {
            return false;
        }
        ImageNote foundNote = findImageNoteInOtherPages(label, noteManager);

        if (foundNote == null) {
            return false;
        }
        // 50 is the per-page picture limit, the same one remainingImageSlots counts against.
        if (noteManager.getPictureCount() >= 50) {
            Logger.logInfoFormatted("ElementDragHelper", "cannot paste image on this page");
            showToast(SingleItemListUtil.toSingleItemList(R.string.hinote_picture_max_hint));
        } else {
            Logger.logInfoFormatted("ElementDragHelper", "cut src image and paste to this page.");
            // The source image is cut first, then pasted at the drop point in pixel coordinates.
            foundNote.onImageCut();
            pageEditor.pasteAtPosition(dragOverX, dragOverY);
        }
        return true;
    }

    /**
     * Runs on the executor thread. It builds image entities for at most the remaining picture
     * slots, collecting hint string ids in hintList. Then it closes the loading dialog and hands
     * everything to the UI thread.
     */
    private void prepareDragElements(DragService dragService, Activity activity, NoteManager noteManager, DragInfo dragInfo, List<PageElementEntity> textElements) {
        List<Integer> hintList = new ArrayList<>();
        List<PageElementEntity> imageElements = dragService.createPictureEntities(activity, dragInfo,
                remainingImageSlots(noteManager), hintList, noteManager.getPageContext());
        LoadingDialogProcessor.getInstance().dismiss();
        // Insertion and mode changes touch views, so they are posted to the UI thread.
        activity.runOnUiThread(() -> applyDroppedElements(imageElements, noteManager, textElements, hintList,
                dragService, activity, dragInfo));
    }

    /**
     * True when the profile of this note supports the "InsertAttachment" feature. Otherwise
     * applyDroppedElements offers an upgrade dialog instead of adding attachments.
     */
    private boolean canInsertAttachment(NoteMainEntity noteMainEntity) {
        return ProfileProcessor.getInstance().isSupportFeature(noteMainEntity, "InsertAttachment");
    }

    /**
     * Failure path for file drops: no images or attachments are added. Each text entity is
     * inserted as its own element with rtype 2, and the mode switch uses the editMode set from the
     * text alone.
     */
    private void onPermissionFailed(Activity activity, NoteManager noteManager, List<PageElementEntity> textElements) {
        if (activity == null || noteManager == null) {
            Logger.logWarnWithTag("ElementDragHelper", "getPermissionFail parameter is null");
            return;
        }
        switchEditMode(editMode);
        insertElements(noteManager, textElements, 2);
        disableOtherFocus(noteManager, editMode);
    }

    /**
     * Body of the executor task; the whole background step happens in prepareDragElements.
     */
    private void runDragTaskInBackground(DragService dragService, Activity activity, NoteManager noteManager, DragInfo dragInfo, List<PageElementEntity> textElements) {
        prepareDragElements(dragService, activity, noteManager, dragInfo, textElements);
    }

    /**
     * Success path: shows a loading dialog, then builds the image entities on the common executor
     * instead of the UI thread. Null arguments are logged and nothing is inserted, not even the
     * text.
     */
    private void onPermissionGranted(DragService dragService, Activity activity, NoteManager noteManager, DragInfo dragInfo, List<PageElementEntity> textElements) {
        if (dragService == null || activity == null || noteManager == null) {
            Logger.logWarnWithTag("ElementDragHelper", "getPermissionSuccess parameter is null");
            return;
        }
        LoadingDialogProcessor.getInstance().showLoading(activity, R.string.rc_loading_data);
        CommonThreadPoolManager.COMMON_EXECUTOR.execute(() -> 
                runDragTaskInBackground(dragService, activity, noteManager, dragInfo, textElements));
    }

    /**
     * UI-thread step after the images are built, and the order matters. Positions are adjusted
     * before lastBottomY is taken from them, and editMode is final before the switch. Images are
     * inserted before the text, so the merged text can sit at lastBottomY. Attachments come last,
     * and only after the note row is read from the database.
     */
    private void applyDroppedElements(List<PageElementEntity> imageElements, NoteManager noteManager, List<PageElementEntity> textElements,
                                      List<Integer> hintList, DragService dragService, Activity activity, DragInfo dragInfo) {
        Logger.logInfoFormatted("ElementDragHelper", "getPermissionSuccessTask picSize: {0}", imageElements.size());
        adjustDroppedElements(imageElements, noteManager);
        boolean isEmpty = CollectionUtils.isEmpty(imageElements);
        // With images and no text editMode becomes 2; with text it stays 1, so text mode wins.
        determineFinalMode(isEmpty);
        updateLastBottom(imageElements);
        switchEditMode(editMode);
        insertElements(noteManager, imageElements, 1);
        // With images present, the merged text is placed at the images' bottom edge instead of at
        // the drop point.
        mergeTextElements(noteManager, textElements, !isEmpty);
        disableOtherFocus(noteManager, editMode);
        showToast(hintList);
        String noteId = noteManager.getNotePage().getNotesId();
        // Reads the note row on the UI thread. A missing row stops here, after the images and text
        // were already inserted.
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity == null) {
            Logger.logWarnWithTag("ElementDragHelper", "getPermissionSuccessTask->dragAttachment noteMainEntity is null");
            return;
        }
        if (canInsertAttachment(noteMainEntity)) {
            List<Integer> attachmentHintList = new ArrayList<>();
            AttachmentLoadingProcessor.getInstance().resetState();
            List<PageElementEntity> attachments = dragService.createAttachmentEntities(activity, dragInfo,
                    remainingAttachmentSlots(noteManager), attachmentHintList, noteManager.getPageContext());
            boolean successFlag = true;
            if (!CollectionUtils.isEmpty(attachments)) {
                handleAttachmentElements(activity, noteManager, attachments);
            } else {
                // successFlag is false when no attachment entity could be built, and
                // showAttachmentResult passes it on to the size limit dialog.
                successFlag = false;
            }
            showAttachmentResult(activity, hintList, attachmentHintList, successFlag);
        } else if (activity instanceof EditActivity) {
            ProfileTipDialogHelper.getInstance()
                    .showUpgradeTipDialog((EditActivity) activity, false, noteMainEntity);
        }
    }

    /**
     * Reducer that keeps its second argument, so a stream reduce over a list yields the last
     * element.
     */
    private static PageElementEntity pickLaterEntity(PageElementEntity first, PageElementEntity second) {
        return second;
    }

    /**
     * Stores the bottom edge, positionY + height, of the last image in list order. For example, a
     * last image at y 0.3 with height 0.25 gives 0.55.
     */
    private void updateLastBottom(List<PageElementEntity> imageElements) {
        if (CollectionUtils.isEmpty(imageElements)) {
            Logger.logDebugFormatted("ElementDragHelper", "refreshImagePosY -> image empty");
            this.lastBottomY = 0.0f;
            return;
        }
        PageElementEntity lastEntity = imageElements.stream()
                .reduce((current, next) -> pickLaterEntity(current, next)).orElse(null);

        if (lastEntity == null) {
            Logger.logDebugFormatted("ElementDragHelper", "refreshImagePosY -> lastEntity null");
            this.lastBottomY = 0.0f;
            return;
        }
        this.lastBottomY = lastEntity.getPositionY() + lastEntity.getHeight();
    }

    /**
     * Moves the whole group by one shared offset so that its bottommost and rightmost elements,
     * found by adjustElementGroup, end up inside the page margins. Each of the two goes through
     * computeMergedPosition, and dx and dy take the smaller, more negative shift, so the element
     * that overflows most decides. Every element is then clamped so no left or top edge falls
     * under the margin. If either index is invalid, nothing moves.
     */
    private void alignElementsToBounds(List<PageElementEntity> elements, int bottomIndex, int rightIndex,
                                        PageContext pageContext) {
        PageElementEntity bottomEntity = CollectionUtils.isValidIndex(elements, bottomIndex)
                ? elements.get(bottomIndex) : null;

        PageElementEntity rightEntity = CollectionUtils.isValidIndex(elements, rightIndex)
                ? elements.get(rightIndex) : null;

        if (bottomEntity == null || rightEntity == null) {
            Logger.logWarnWithTag("ElementDragHelper", "entity is null error.");
            return;
        }
        float[] bottomPos = computeMergedPosition(pageContext, bottomEntity.getPositionX(), bottomEntity.getPositionY(),
                bottomEntity.getHeight(), bottomEntity.getWidth());
        float[] rightPos = computeMergedPosition(pageContext, rightEntity.getPositionX(), rightEntity.getPositionY(),
                rightEntity.getHeight(), rightEntity.getWidth());
        // Example: if the bottom element needs no change and the right element must move left by
        // 0.02, dx is min(0, -0.02) = -0.02, and every element moves left by 0.02.
        float dx = Math.min(bottomPos[0] - bottomEntity.getPositionX(), rightPos[0] - rightEntity.getPositionX());
        float dy = Math.min(bottomPos[1] - bottomEntity.getPositionY(), rightPos[1] - rightEntity.getPositionY());
        for (PageElementEntity element : elements) {
            element.setPositionX(Math.max(element.getPositionX() + dx, 
                    NoteElementUtil.convertToRatioWidth(edgeMarginPx, pageContext)));
            element.setPositionY(Math.max(element.getPositionY() + dy, 
                    NoteElementUtil.convertToRatioHeight(edgeMarginPx, pageContext)));
        }
    }

    /**
     * Reports the attachment outcome in one of two ways. When the loader recorded a size limit
     * (limit > 0), a dialog shows it together with the max-count and name-length flags. Otherwise
     * the last attachment hint, if any, is shown as a toast.
     */
    private void showAttachmentResult(Activity activity, List<Integer> hintList, List<Integer> attachmentHintList,
                                      boolean successFlag) {
        int limit = AttachmentLoadingProcessor.getInstance().getSizeLimit();
        if (limit > 0) {
            if (!CollectionUtils.isEmpty(attachmentHintList)
                    && attachmentHintList.contains(R.string.hinote_attachment_max_hint)) {
                AttachmentLoadingProcessor.getInstance().setAttachmentMaxReached(true);
            }
            if (!CollectionUtils.isEmpty(attachmentHintList)
                    && attachmentHintList.contains(R.string.hinote_attachment_name_length_exceed)) {
                AttachmentLoadingProcessor.getInstance().setNameTooLong(true);
            }
            boolean flag = true;
            // The last dialog argument is true only when limit is 1 and no attachment hint was
            // collected.
            if (limit != 1 || !CollectionUtils.isEmpty(attachmentHintList)) {
                flag = false;
            }
            AttachmentLoadingProcessor.getInstance().showSizeLimitDialog(activity, limit, 
                    false, successFlag, flag);
            return;
        }
        // The attachment toast waits 1050 ms when picture hints were shown and 50 ms otherwise, so
        // it comes after the picture toast.
        int delay = CollectionUtils.isEmpty(hintList) ? 50 : 1050;
        if (!CollectionUtils.isEmpty(attachmentHintList)) {
            ToastUtils.showStringToastDelayed(AppGlobalContext.getApplication(),
                    AppGlobalContext.getApplication().getString(
                            attachmentHintList.get(attachmentHintList.size() - 1)), delay);
        }
    }

    /**
     * Mode 0 leaves the editor mode unchanged; 1 means text and 2 means picture. Picture mode is
     * always sent, with the extra true flag. Text mode is sent only when the editor is not already
     * in it.
     */
    private void switchEditMode(int mode) {
        Logger.logInfoFormatted("ElementDragHelper", "switchEditMode mode: {0}", mode);
        if (mode == 0) {
            return;
        }
        NoteEditMode noteEditMode = mode == 1 ? NoteEditMode.TEXT : NoteEditMode.PICTURE;
        if (noteEditMode == NoteEditMode.PICTURE) {
            SwitchModeMsg.obtain(noteEditMode, true).sendInActivity(activity);
        } else if (EditContext.getInstance(activity).getEditMode() != noteEditMode) {
            SwitchModeMsg.obtain(noteEditMode).sendInActivity(activity);
        }
    }

    /**
     * Adds each entity as its own element and sends one report event 256 per entity. type is the
     * rtype value: in this class 1 for images, 2 for text and 4 for attachments.
     */
    private void insertElements(NoteManager noteManager, List<PageElementEntity> elementEntities, int type) {
        for (PageElementEntity entity : elementEntities) {
            noteManager.addNoteElement(entity, null);
            HiNoteReportManager.getInstance()
                    .report(256, "{\"rtype\":%d}", type);
        }
    }

    /**
     * Joins all text entities into the first one. Plain text is joined with line separators, and
     * the HTML is wrapped in a font tag with the current text brush color and joined with <br>.
     * For entries "a" and "b" with hex color C the HTML is <font color ="#C">a<br>b</font>. Only
     * the first entity is added. Its Y is capped at 0.8 under images or at 0.9 at the drop point.
     */
    private void mergeTextElements(NoteManager manager, List<PageElementEntity> entities, boolean includesPictures) {
        if (CollectionUtils.isEmpty(entities)) {
            Logger.logDebugFormatted("ElementDragHelper", "addTextElementByMerge -> empty collection");
            return;
        }
        StringBuilder htmlBuilder = new StringBuilder(StringUtils.emptyString());
        htmlBuilder.append("<font color =\"#")
                .append(ColorUtils.toHexString(EditContext.getInstance(activity).getEditSpManager().getToolBarTextSp().getBrushColor()))
                .append("\">");
        StringBuilder plainBuilder = new StringBuilder(StringUtils.emptyString());
        for (PageElementEntity entity : entities) {
            String textContent = entity.getContentText();
            plainBuilder.append(textContent);
            plainBuilder.append(System.lineSeparator());
            htmlBuilder.append(textContent).append("<br>");
        }
        // Removes the separator left after the last entry: one character from the plain text and
        // the four characters of <br> from the HTML.
        plainBuilder.deleteCharAt(plainBuilder.length() - 1);
        htmlBuilder.setLength(htmlBuilder.length() - "<br>".length());
        PageElementEntity primaryEntity = entities.get(0);
        if (primaryEntity == null) {
            Logger.logDebugFormatted("ElementDragHelper", "addTextElementByMerge -> firstEntity null");
            return;
        }
        primaryEntity.setContentText(plainBuilder.toString());
        primaryEntity.setHtml(htmlBuilder.append("</font>").toString());
        if (includesPictures) {
            primaryEntity.setPositionY(Math.min(lastBottomY, 0.8f));
        } else {
            primaryEntity.setPositionY(Math.min(primaryEntity.getPositionY(), 0.9f));
        }
        ApplicationStates.getInstance().setHomeShown(true);
        manager.addNoteElement(primaryEntity, null);
        HiNoteReportManager.getInstance().report(256, "{\"rtype\":%d}", 2);
    }

    /**
     * A single image is only pushed inside the top and left margins. A group is moved as a block,
     * so the spacing between images is kept. adjustPicture runs on every entity in both cases,
     * after the margin step.
     */
    private void adjustDroppedElements(List<PageElementEntity> elementEntities, NoteManager noteManager) {
        if (elementEntities.isEmpty()) {
            return;
        }
        PageElementEntity firstEntity = elementEntities.get(0);
        if (elementEntities.size() == 1) {
            clampSingleElement(firstEntity, noteManager.getPageContext());
            elementEntities.forEach(entity -> noteManager.adjustPicture(entity));
            return;
        }
        adjustElementGroup(elementEntities, noteManager, firstEntity);
    }

    /**
     * The group is first shifted right and down by the first element's margin overflow.
     * adjustPicture then runs on each element. Only after that are the bottommost and rightmost
     * edges measured for the final move.
     */
    private void adjustElementGroup(List<PageElementEntity> elements, NoteManager noteManager,
                                     PageElementEntity firstEntity) {
        PageContext pageContext = noteManager.getPageContext();
        if (pageContext == null) {
            Logger.logWarnWithTag("ElementDragHelper", "pageContext null");
            return;
        }

        shiftIntoBounds(elements, firstEntity, pageContext);
        elements.forEach(entity -> noteManager.adjustPicture(entity));

        float maxBottom = 0;
        float maxRight = 0;
        int bottomIndex = 0;
        int rightIndex = 0;
        // Index 0 stays chosen when no edge exceeds 0, so alignElementsToBounds still gets a valid
        // index for a non-empty list.
        for (int i = 0; i < elements.size(); i++) {
            PageElementEntity element = elements.get(i);
            float bottom = element.getPositionY() + element.getHeight();
            if (bottom > maxBottom) {
                maxBottom = bottom;
                bottomIndex = i;
            }

            float right = element.getPositionX() + element.getWidth();
            if (right > maxRight) {
                maxRight = right;
                rightIndex = i;
            }
        }
        alignElementsToBounds(elements, bottomIndex, rightIndex, pageContext);
    }

    /**
     * Raises X and Y to at least the margin in page-relative units. Right and bottom edges are not
     * checked for a single element.
     */
    private void clampSingleElement(PageElementEntity entity, PageContext pageContext) {
        entity.setPositionX(Math.max(entity.getPositionX(), NoteElementUtil.convertToRatioWidth(edgeMarginPx, pageContext)));
        entity.setPositionY(Math.max(entity.getPositionY(), NoteElementUtil.convertToRatioHeight(edgeMarginPx, pageContext)));
    }

    /**
     * Only the first element's position is tested. When it lies within the margin, every element
     * moves by the same delta, so the group's relative layout holds.
     */
    private void shiftIntoBounds(List<PageElementEntity> elements, PageElementEntity firstEntity,
                                  PageContext pageContext) {
        if (firstEntity.getPositionX() < NoteElementUtil.convertToRatioWidth(edgeMarginPx, pageContext)) {
            float delta = NoteElementUtil.convertToRatioWidth(edgeMarginPx, pageContext) - firstEntity.getPositionX();
            for (PageElementEntity element : elements) {
                element.setPositionX(element.getPositionX() + delta);
            }
        }
        if (firstEntity.getPositionY() < NoteElementUtil.convertToRatioHeight(edgeMarginPx, pageContext)) {
            float delta = NoteElementUtil.convertToRatioHeight(edgeMarginPx, pageContext) - firstEntity.getPositionY();
            for (PageElementEntity element : elements) {
                element.setPositionY(element.getPositionY() + delta);
            }
        }
    }

    /**
     * Returns where an element would sit after being pulled inside the right and bottom margins,
     * in page-relative units. Both branches raise the top to pageHeight - margin - height when the
     * bottom edge plus margin reaches the page height. Only the second branch also moves left to
     * pageWidth - margin - width when the right edge overflows. Example: page width 1000 px,
     * margin 30, left 700 and width 280 give 1010 >= 1000, so left becomes 690.
     */
    private float[] computeMergedPosition(PageContext pageContext, float left, float top, float height,
            float width) {
        int leftPx = NoteElementUtil.convertToAbsoluteWidth(left, pageContext);
        int topPx = NoteElementUtil.convertToAbsoluteHeight(top, pageContext);
        int heightPx = NoteElementUtil.convertToAbsoluteHeight(height, pageContext);
        int widthPx = NoteElementUtil.convertToAbsoluteWidth(width, pageContext);
        // Starts from the pixel position; each coordinate is replaced only when its edge
        // overflows.
        float[] adjustedPos = {leftPx, topPx};
        // getPageType and getPageCount give the page's height and width in pixels, the unit of the
        // converted element edges.
        int pageHeight = pageContext.getPageType();
        int pageWidth = pageContext.getPageCount();
        if (pageWidth > leftPx + widthPx + edgeMarginPx) {
            if (pageHeight <= topPx + heightPx + edgeMarginPx) {
                adjustedPos[1] = pageHeight - edgeMarginPx - heightPx;
            }
        } else {
            if (pageHeight <= topPx + heightPx + edgeMarginPx) {
                adjustedPos[1] = pageHeight - edgeMarginPx - heightPx;
            }
            adjustedPos[0] = pageWidth - edgeMarginPx - widthPx;
        }
        adjustedPos[0] = NoteElementUtil.convertToRatioWidth(adjustedPos[0], pageContext);
        adjustedPos[1] = NoteElementUtil.convertToRatioHeight(adjustedPos[1], pageContext);
        return adjustedPos;
    }

    /**
     * Returns true when no non-text item carries a uri, so such clips never trigger the media
     * permission request. A query that throws, returns no cursor or has no rows counts as no
     * access.
     */
    private boolean checkUriPermission(ClipData clipData) {
        int itemCount = clipData.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            // Items with text are skipped; only uri items are probed.
            if (item != null && item.getText() == null) {
                Uri uri = item.getUri();
                if (uri == null) {
                    continue;
                }
                // The first queryable uri decides whether access is already granted
                try (Cursor cursor = AppGlobalContext.getApplication().getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor == null || cursor.getCount() == 0) {
                        Logger.logWarnWithTag("ElementDragHelper", "checkUriPermission->cursor count is 0 or null");
                        return false;
                    }
                    return true;
                } catch (SecurityException | SQLException | IllegalStateException
                         | IllegalArgumentException | NullPointerException e) {
                    Logger.logWarnWithTag("ElementDragHelper", "checkUriPermission->query uri is error");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only raises 0 to 2 when images were added; a text mode of 1 is never overwritten.
     */
    private void determineFinalMode(boolean isEmpty) {
        Logger.logDebugFormatted("ElementDragHelper", "determineFinalMode -> pre mEditMode{0}, isPicturesEmpty{1}",
                editMode, isEmpty);
        if (!isEmpty && editMode == 0) {
            editMode = 2;
        }
        Logger.logDebugFormatted("ElementDragHelper", "determineFinalMode -> post mEditMode{0}", editMode);
    }

    /**
     * Clears the other kind of focus after insertion. Text mode clears the picture selection,
     * picture mode disables text editing, and 0 does nothing.
     */
    private void disableOtherFocus(NoteManager noteManager, int mode) {
        Logger.logInfoFormatted("ElementDragHelper", "disableOtherFocus mode: {0}", mode);
        if (mode == 0) {
            return;
        }
        if (mode == 1) {
            noteManager.clearPictureSelection();
        } else {
            noteManager.disableAllTextEdit();
        }
    }

    /**
     * Inserts the attachments with rtype 4 and switches to attachment mode if the editor is not
     * already in it. It then clears both picture selection and text editing, unlike
     * disableOtherFocus, which clears only one.
     */
    private void handleAttachmentElements(Activity activity, NoteManager noteManager, List<PageElementEntity> attachments) {
        AttachmentLoadingProcessor.getInstance().resetFinishTask();
        insertElements(noteManager, attachments, 4);
        if (EditContext.getInstance(activity).getEditMode() != NoteEditMode.ATTACHMENT) {
            SwitchModeMsg.obtain(NoteEditMode.ATTACHMENT).sendInActivity(activity);
        }
        noteManager.clearPictureSelection();
        noteManager.disableAllTextEdit();
    }

    /**
     * Remaining room under the limit of 10 attachments.
     */
    private int remainingAttachmentSlots(NoteManager noteManager) {
        return 10 - noteManager.getAttachmentCount();
    }

    /**
     * Remaining room under the limit of 50 pictures, the same limit pasteImageAcrossPages checks.
     */
    private int remainingImageSlots(NoteManager noteManager) {
        return 50 - noteManager.getPictureCount();
    }

    /**
     * Returns "" when the clip has no description or no label, which both label parsers treat as
     * no label.
     */
    private String getClipLabel(ClipData clipData) {
        ClipDescription description = clipData.getDescription();

        if (description != null) {
            CharSequence label = description.getLabel();
            if (label != null) {
                return label.toString();
            }
        }
        return "";
    }

    /**
     * Searches the note managers registered on ACTION_DRAG_STARTED and skips the current one by
     * hash code. Returns the first image whose element id equals targetId, or null.
     */
    private ImageNote findImageNoteInOtherPages(String targetId, NoteManager currentManager) {
        List<NoteManager> allManagers = EditContext.getInstance(activity).getNoteManagers();

        for (NoteManager otherManager : allManagers) {
            if (otherManager.hashCode() == currentManager.hashCode()) {
                continue;
            }
            CopyOnWriteArrayList<NoteElement> elements = otherManager.getElements();
            if (CollectionUtils.isEmpty(elements)) {
                continue;
            }
            for (NoteElement element : elements) {
                String elementTag =  element.getElementId();
                if (element instanceof ImageNote && elementTag.equals(targetId)) {
                    return (ImageNote) element;
                }
            }
        }
        return null;
    }
    
    /**
     * Wraps the failure outcome as a runnable, so the same path serves the immediate check and the
     * later PermissionUtil callback.
     */
    private Runnable createFailureRunnable(Activity activity, NoteManager noteManager, List<PageElementEntity> textElements) {
        return () -> onPermissionFailed(activity, noteManager, textElements);
    }
    
    /**
     * Wraps the success outcome the same way as createFailureRunnable.
     */
    private Runnable createSuccessRunnable(DragService dragService, Activity activity, NoteManager noteManager, DragInfo dragInfo, List<PageElementEntity> textElements) {
        return () -> onPermissionGranted(dragService, activity, noteManager, dragInfo, textElements);
    }

    /**
     * Keeps the part before the first "--", which is compared with this page's drag label. "A--B"
     * gives "A", and a label without "--" is returned whole.
     */
    private String stripSuffix(String label) {
        if (!StringUtils.isEmpty(label)) {
            int index = label.indexOf("--");
            if (index != -1) {
                label = label.substring(0, index);
            }
        }
        return label;
    }
    
    /**
     * Keeps the part after the first "--", the image element id used for cross-page moves. "A--B"
     * gives "B", and a label without "--" gives "".
     */
    private String extractLabelPayload(ClipData clipData) {
        String label = getClipLabel(clipData);
        String payload = "";
        if (!StringUtils.isEmpty(label)) {
            int index = label.indexOf("--");
            if (index != -1) {
                payload = label.substring(index + 2);
            }
        }
        return payload;
    }

    /**
     * Shows only the last hint id in the list, inside the editor's content layout; earlier hints
     * are not shown.
     */
    private void showToast(List<Integer> hintList) {
        if (!CollectionUtils.isEmpty(hintList)) {
            Logger.logInfoFormatted("ElementDragHelper", "getPermissionSuccessTask handToastMsg");
            NoteCustomToastManager.getInstance().showWithContent(editor.getPadContentLayout(),
                    AppGlobalContext.getApplication().getString(hintList.get(hintList.size() - 1)), false);
        }
    }

    /**
     * Rejects drops whose label prefix equals this page's own drag label. Then it tries a
     * cross-page image move before falling back to the file path, which gets this page's label for
     * its DragService.
     */
    private boolean handleDropEvent(DragEvent event, PageEditor pageEditor) {
        if (pageEditor == null) {
            Logger.logError("ElementDragHelper", "handleActionDrop fail, pageEditor is null.");
            return false;
        }

        NoteManager noteManager = pageEditor.getNoteManager();

        if (noteManager == null) {
            Logger.logError("ElementDragHelper", "handleActionDrop fail, NoteManager is null.");
            return false;
        }

        ClipData dataExample = event.getClipData();

        if (dataExample == null) {
            Logger.logWarnWithTag("ElementDragHelper", "clipData is null.");
            return false;
        }
        String label = getClipLabel(dataExample);
        label = stripSuffix(label);

        String rcTag = DragLabelUtil.getDragLabel(pageContainer);

        if (StringUtils.isEqual(label, rcTag)) {
            Logger.logWarnWithTag("ElementDragHelper", "drag label is page self.");
            return false;
        }
        if (pasteImageAcrossPages(dataExample, pageEditor, (int) event.getX(), (int) event.getY())) {
            Logger.logInfoFormatted("ElementDragHelper", "drag image cross page success.");
            return true;
        }
        return handleFileDrop(event, noteManager, dataExample, rcTag);
    }

    /**
     * Returns true for the drag states it tracks, returns the drop result for ACTION_DROP, and
     * returns false for any other action.
     */
    public boolean handleDragEvent(DragEvent event, PageEditor pageEditor) {
        if (event == null || pageEditor == null) {
            Logger.logError("ElementDragHelper", "param invalid");
            return false;
        }

        Logger.logDebugFormatted("ElementDragHelper", "handleDragEvent->event.getAction={0}", event.getAction());

        switch (event.getAction()) {
            // Each page that receives the drag start adds its note manager, so a drop can search the
            // other pages.
            case DragEvent.ACTION_DRAG_STARTED:
                EditContext.getInstance(activity).addNoteManager(pageEditor.getNoteManager());
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            case DragEvent.ACTION_DROP:
                Logger.logInfoFormatted("ElementDragHelper", "handleDragEvent->DragEvent.ACTION_DROP start...");
                long startTime = System.currentTimeMillis();
                boolean isDragDropSuccess = handleDropEvent(event, pageEditor);
                // The note managers are cleared after every drop, whatever its result, pairing with
                // the adds in ACTION_DRAG_STARTED.
                EditContext.getInstance(activity).resetNoteManagers();
                Logger.logInfoFormatted("ElementDragHelper",
                        "handleDragEvent->DragEvent.ACTION_DROP time is {0}ms,isDragDropSuccess={1}", 
                        System.currentTimeMillis() - startTime, isDragDropSuccess);
                return isDragDropSuccess;

            default:
                return false;
        }
    }
}
