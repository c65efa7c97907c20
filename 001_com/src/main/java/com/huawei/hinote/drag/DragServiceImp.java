/*
 * Converts drag-and-drop clip data into note page elements and builds outgoing drag payloads for
 * stored files. The public create*Entities methods check the drag input, split ClipData items into
 * text and URI items, and sort URIs into supported images and other files. Pictures are decoded
 * and saved as bitmaps, and other files are stream-copied into the page's attachment directory;
 * each stored path is then wrapped in a PageElementEntity. Picture builds fill
 * stickerSplitsByPath, which createPictureEntity reads and addPictureEntities clears, and set
 * allItemsSupported, which buildPicturePath reads, so both fields carry state between steps of one
 * drop. Outgoing drags copy a file to a temporary or cache location, grant it to share targets and
 * wrap it with a shadow builder in a CirculationEntity labelled with dragLabel.
 */
package com.huawei.hinote.drag;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.SvgUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.PermissionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.attachment.loading.AttachmentLoadingProcessor;
import com.huawei.hinote.edit.attachment.utils.AttachmentUtils;
import com.huawei.hinote.edit.constants.RichMediaAttachmentType;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.utils.ShareUtils;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 主要功能包括:
 * 1. 解析并构建文本、图片、附件等多类型实体;
 * 2. 构建可拖拽数据项，包括文件拖拽等场景;
 * 3. 管理文件复制、持久化存储与壳牌（ShadowBuilder）创建。
 */
public class DragServiceImp implements DragService {
    private static final String TAG = "DragServiceImp-";

    /**
     * Image MIME types that isImage rejects even though they start with "image/".
     */
    private static final String[] IGNORED_MIME_TYPES = {
            "image/xml"
    };

    // <文件路径, 拉伸区域>
    private Map<String, String> stickerSplitsByPath = new HashMap<>();

    // Drag item label
    private final String dragLabel;
    /**
     * Set by createPictureEntities to whether every URI item was an accepted image;
     * buildPicturePath adds the generic add-failed hint only while this is true.
     */
    private boolean allItemsSupported;

    /**
     * @param targetId pageId
     * @param subId subPageId
     */
    public DragServiceImp(String targetId, String subId) {
        // Label attached to outgoing ClipData; for example targetId "p1" with subId "s2" gives
        // "p1--s2", and an empty subId gives just "p1".
        dragLabel = StringUtils.isEmpty(subId) ? targetId : targetId + "--" + subId;
    }

    /**
     * 判断是否为图片(通过后缀)
     *
     * @return 是否为图片
     */
    private static boolean hasImageExtension(UriImage origin) {
        if (origin == null) {
            return false;
        }
        if (origin.getFileName() == null) {
            return false;
        }
        // Lower-casing with Locale.ROOT makes the suffix test case-insensitive regardless of
        // device locale, so "A.JPG" matches.
        String fileName = origin.getFileName().toLowerCase(Locale.ROOT);
        // Only these three suffixes count; for example "a.png" returns false here, so such a file
        // is accepted only through its MIME type in isImage.
        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".svg");
    }

    /**
     * Accepts a URI as an image by three checks in order: a generic octet-stream type whose file
     * name carries one specific prefix, then any "image/" MIME type not in IGNORED_MIME_TYPES,
     * then a content URI whose name ends in an image suffix.
     */
    private boolean isImage(UriImage origin) {
        if (origin == null) {
            return false;
        }

        String mimeType = origin.getMimeType();
        boolean mimeTypeStartsWithOctetStream = mimeType != null &&
                mimeType.startsWith("application/octet-stream");
        // An octet-stream MIME type on its own says nothing about the content, so it is accepted
        // only with this file name prefix; other octet-stream files fall through to the suffix
        // check at the end.
        if (origin.getFileName() != null && mimeTypeStartsWithOctetStream) {
            String fileName = origin.getFileName().toLowerCase(Locale.ROOT);
            if (fileName.startsWith(".com.google.chrome")) {
                return true; // this is a bypass for Google Chrome "mime type" field.
            }
        }
        // For example "image/png" returns true and "image/xml" returns false without reaching the
        // suffix check.
        if (mimeType != null && mimeType.startsWith("image/")) {
            for (String ignoredMimeType : IGNORED_MIME_TYPES) {
                if (mimeType.equals(ignoredMimeType)) {
                    return false;
                }
            }
            return true;
        }
        // Otherwise accept content URIs whose file name has an image extension.
        return isContentUri(origin) && hasImageExtension(origin);
    }

    private boolean isValidDragInput(Activity activity, ClipData clipData, String pageId,
                                     float[] touchPos) {
        // touchPos needs at least two entries because index 0 and 1 are read as the x and y drop
        // position.
        return !(activity == null || clipData == null || TextUtils.isEmpty(pageId)
                || touchPos == null || touchPos.length < 2);
    }

    private PageElementEntity buildTextEntity(String pageId, float[] touchPos, CharSequence itemText) {
        // Every text item is placed at the raw drop point, so several dropped texts share one
        // position.
        return createTextEntity(itemText, pageId, touchPos[0], touchPos[1]);
    }

    private boolean isSupportedImageUri(Uri uri) {
        // Wraps the URI with the application's base context so its MIME type and file name can be
        // read for isImage.
        UriImage origin = new UriImage(AppGlobalContext.getApplication().getBaseContext(), uri);
        return isImage(origin);
    }

    private void reportAttachmentAdded(long size, String attachmentFileName) {
        RichMediaAttachmentType type = AttachmentUtils.getAttachmentType(attachmentFileName);
        // Files whose name maps to no attachment type are not reported.
        if (type == null) {
            return;
        }
        // Placeholders are filled in order with a fixed way value of 1, the attachment type's
        // value and the size in bytes.
        HiNoteReportManager.getInstance().report(303, "{\"way\":%d,\"type\":%d,\"size\":%d}", 1,
                type.getValue(), size);
    }

    private void recordAttachmentPath(List<String> attachmentPaths, long size, String attachmentPath) {
        // Reports the add, marks the stored file with security level S3, then records the path for
        // entity creation.
        reportAttachmentAdded(size, attachmentPath);
        DataSafeUtils.setSecurityLevelS3(attachmentPath);
        attachmentPaths.add(attachmentPath);
    }

    private void addUnsupportedHint(List<Uri> inputItems, List<Integer> hintIds, int notSupportSize) {
        // Called after each unsupported item with the running count, so the hint changes as the
        // loop goes; with three URIs that are all unsupported, the first two calls set the "some
        // not supported" hint and the third replaces it with "not supported".
        if (notSupportSize == inputItems.size()) {
            hintIds.clear();
            hintIds.add(R.string.hinote_image_no_support);
        } else {
            hintIds.clear();
            hintIds.add(R.string.hinote_some_image_no_support);
        }
        // Also flags the shared loading processor so the unsupported-image state is visible beyond
        // this hint list.
        AttachmentLoadingProcessor.getInstance().setImageNotSupported(true);
    }

    @NonNull
    private List<String> buildAttachmentPaths(List<Uri> uris, String pageId,
                                              int availableAttachmentSize, List<Integer> hintIds) {
        List<String> attachmentFilePaths = new ArrayList<>();
        // Counts only files actually saved, so skipped or failed items do not use up the
        // attachment quota.
        int countAttachmentSize = 0;
        int oversizedAttachmentSize = 0;
        int notSupportSize = 0;
        for (Uri uri : uris) {
            if (uri == null) {
                Logger.logError(TAG, "getBuildAttachmentFilePath->buildFilepath fail,uri is null.");
                continue;
            }
            // Stops once the saved count reaches the quota; with availableAttachmentSize 2, a
            // third URI after two saves sets the max hint and ends the loop.
            if (availableAttachmentSize - countAttachmentSize == 0) {
                hintIds.clear();
                hintIds.add(R.string.hinote_attachment_max_hint);
                break;
            }
            long uriContentSize = FileUtils.getUriContentSize(uri);
            // Unreadable or invalid sizes are skipped without adding any hint.
            if (!FileUtils.isValidSize(uriContentSize)) {
                Logger.logError(TAG, "getBuildAttachmentFilePath->file size is error");
                continue;
            }
            String attachmentFileName = FileUtils.getFileNameFromUri(uri);
            RichMediaAttachmentType type = AttachmentUtils.getAttachmentType(attachmentFileName);
            // A null or UNKNOWN type counts as unsupported and replaces the hint list through
            // addUnsupportedHint.
            if (type == null || type == RichMediaAttachmentType.UNKNOWN) {
                notSupportSize++;
                addUnsupportedHint(uris, hintIds, notSupportSize);
                continue;
            }
            // 30 MB
            if (uriContentSize > 31457280L) {
                // Files over 30 MB are not saved; the running oversize count goes to the loading
                // processor instead of into hintIds.
                oversizedAttachmentSize++;
                AttachmentLoadingProcessor.getInstance().setSizeLimit(oversizedAttachmentSize);
            } else if (FileUtils.checkStorageLow(uriContentSize)) {
                Logger.logInfoFormatted(TAG, "getBuildAttachmentFilePath->buildFilePath storage is full");
                hintIds.clear();
                hintIds.add(R.string.hinote_note_pad_full_storage);
            } else {
                // A too-long name skips the file only while hintIds is empty; when another hint is
                // already present this branch is not taken and the file goes on to be saved.
                if (AttachmentUtils.isFileNameLengthExceed(attachmentFileName) && CollectionUtils.isEmpty(hintIds)) {
                    hintIds.add(R.string.hinote_attachment_name_length_exceed);
                    continue;
                }
                String attachmentPath = saveAttachmentFile(attachmentFileName, uri, pageId);
                // An empty path means saving failed; the item is dropped without a hint.
                if (StringUtils.isEmpty(attachmentPath)) {
                    continue;
                }
                countAttachmentSize++;
                recordAttachmentPath(attachmentFilePaths, uriContentSize, attachmentPath);
            }
        }
        return attachmentFilePaths;
    }

    /**
     * Validates and decodes one dropped image and saves it as a bitmap, returning its stored path
     * or "" when it is rejected; hintIds is updated to explain the rejection.
     */
    private String buildPicturePath(Activity activity, Uri uri, List<Integer> hintIds, int historyAddPicCount, int availablePic) {
        Logger.logInfoFormatted(TAG, "buildFilePath addPicCount: {0}, availablePic: {1}", historyAddPicCount, availablePic);
        if (activity == null) {
            Logger.logError(TAG, "buildFilepath fail,activity is null.");
            return "";
        }
        if (uri == null) {
            Logger.logError(TAG, "buildFilepath fail,uri is null.");
            return "";
        }

        long size = FileUtils.getUriContentSize(uri);
        if (!FileUtils.isValidSize(size)) {
            Logger.logError(TAG, "file size is error");
            return "";
        }
        // Low storage replaces any earlier hints so only the full-storage message remains.
        if (FileUtils.checkStorageLow(size)) {
            Logger.logInfoFormatted(TAG, "buildFilePath storage is full");
            hintIds.clear();
            hintIds.add(R.string.hinote_note_pad_full_storage);
            return "";
        }
        // Files still being written through the media store are given time to reach their final
        // size before decoding.
        waitForStableSize(uri, size);
        Bitmap bitmap = BitmapUtils.decodeSizedBitmapFromUri(activity, uri, false);
        if (bitmap != null) {
            // historyAddPicCount is a local copy, so this increment only affects the limit check
            // below; the caller keeps its own count.
            historyAddPicCount++;
        }
        // With availablePic 3 and two pictures already saved, a decoded third gives 3 and passes,
        // while a fourth gives 4 and gets the max hint; availablePic 0 always gets the max hint.
        if (historyAddPicCount > availablePic || availablePic == 0) {
            hintIds.clear();
            hintIds.add(R.string.hinote_picture_max_hint);
            return "";
        } else if (bitmap == null && SvgUtils.isSvgFile(uri.getPath())) {
            hintIds.clear();
            hintIds.add(R.string.hinote_image_no_support);
            return "";
        } else if (bitmap == null && CollectionUtils.isEmpty(hintIds) && allItemsSupported && historyAddPicCount == 0) {
            hintIds.add(R.string.hinote_attachment_add_failed);
            return "";
        }else if (historyAddPicCount > 0 && !CollectionUtils.isEmpty(hintIds) && hintIds.contains(R.string.hinote_attachment_add_failed)) {
            hintIds.clear();
        }
        return FileUtils.saveBitmapByUri(activity, bitmap, uri);
    }

    /**
     * Only media-store file URIs are polled; all others return at once.
     */
    private static void waitForStableSize(Uri uri, long size) {
        if (uri == null) {
            return;
        }
        if (!uri.toString().startsWith("content://media/external/file/")) {
            return;
        }
        long startTimeMs = System.currentTimeMillis();
        boolean sizeStable = false;
        int stableRetryCount = 0;
        // Polls the size until the same value is read three times in a row, restarting the count
        // whenever it changes; the loop ends after at most about 1000 ms even if the size keeps
        // changing.
        while (!sizeStable) {
            long uriContentSize = FileUtils.getUriContentSize(uri);
            if (uriContentSize != size) {
                sizeStable = false;
                stableRetryCount = 0;
                // A new size becomes the value the next reads must match.
                size = uriContentSize;
            } else if (stableRetryCount >= 2) {
                sizeStable = true;
            } else {
                stableRetryCount += 1;
            }
            if (System.currentTimeMillis() - startTimeMs >= 1000) {
                sizeStable = true;
            }
        }
    }

    private void addAttachmentEntities(List<PageElementEntity> pageElementAttrs, List<String> attachmentPaths, String pageId) {
        for (String attachmentPath : attachmentPaths) {
            PageElementEntity attachmentAttr = createAttachmentEntity(attachmentPath, pageId);
            pageElementAttrs.add(attachmentAttr);
        }
    }

    /**
     * Each text item becomes one text entity at the same drop point, keeping the ClipData order.
     */
    private void addTextEntities(List<PageElementEntity> pageElementAttrs, List<ClipData.Item> items, String pageId, float[] touchPos) {
        items.stream()
                .map(ClipData.Item::getText)
                .<PageElementEntity>map(itemText -> buildTextEntity(pageId, touchPos, itemText))
                .forEach(pageElementAttrs::add);
    }

    private void addPictureEntities(List<PageElementEntity> pageElementAttrs, List<String> picPaths, String pageId, float[] touchPos, PageContext pageAttr) {
        // The index feeds createPictureEntity's offset so multiple pictures cascade from the drop
        // point.
        int picIndex = 0;
        for (String picPath : picPaths) {
            DataSafeUtils.setSecurityLevelS3(picPath);
            pageElementAttrs.add(createPictureEntity(picPath, pageId, picIndex, touchPos, pageAttr));
            picIndex++;
        }
        // Sticker splits are only needed while the entities are built, so the map is cleared once
        // all of them exist, before the next drop reuses it.
        stickerSplitsByPath.clear();
    }

    private PageElementEntity createAttachmentEntity(String attachmentPath, String pageId) {
        PageElementEntity entity = new PageElementEntity();
        entity.setId(StringUtils.generateUuid());
        entity.setCloudSyncState(1);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setIsDelete(0);
        // Attachments use element type 6, unlike text (0) and pictures (1).
        entity.setElementType(6);
        entity.setNotePageId(pageId);
        entity.setFilePath(attachmentPath);
        // No coordinates are set here; the entity is flagged so its position is chosen later, and
        // createAttachmentEntities sets the counters used for that.
        entity.setNeedDecideLastPosition(true);
        return entity;
    }

    private String saveAttachmentFile(String attachmentName, Uri fileUri, String pageId) {
        // Both the name and the page id are needed to build the target path; either being empty
        // returns "" and the caller skips the file.
        if (StringUtils.isEmpty(attachmentName) || StringUtils.isEmpty(pageId)) {
            Logger.logInfoFormatted(TAG, "getBuildAttachmentFilePath->fileName or notePageId is full");
            return "";
        }

        // 处理带后缀的文件
        String fileExtName = FileUtils.getSuffix(attachmentName);
        // A ".zip" file is stored under a fixed internal suffix; createAttachmentDragEntity turns
        // that suffix back into ".zip" when the attachment is dragged out.
        if (".zip".equals(fileExtName)) {
            fileExtName = ".hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602";
        }
        // Gets a name that differs from same-suffix attachments already on the page, or the
        // original name if there are none.
        String resultPath = findExistingAttachment(attachmentName, pageId, fileExtName);

        // Appends a timestamp of date and minute, then "_" with seconds and milliseconds, so
        // repeated saves of one name get distinct file names unless they fall in the same
        // millisecond.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm_ssSSS");
        String nowTime = formatter.format(LocalDateTime.now());
        // Removing illegal characters from the whole name keeps it usable as a file name on disk.
        resultPath = FileUtils.removeIllegalChars(AttachmentUtils.getFileNameWithoutSuffix(resultPath) + nowTime + fileExtName);
        // Attachments go into the page's own "attachment" directory, which is also the directory
        // findExistingAttachment lists.
        String attachmentPath = AttachmentUtils.getAttachmentParentPath(pageId, "attachment") + File.separator + resultPath;
        File tempFile = new File(attachmentPath);
        if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
            Logger.logInfoFormatted(TAG, "create file");
            if (!tempFile.getParentFile().mkdirs()) {
                Logger.logWarnWithTag(TAG, "create file dir failed");
                return "";
            }
        }
        // try-with-resources closes both streams on every path, including the early return for a
        // null input stream.
        try (InputStream inputStream = AttachmentUtils.getAttachmentInputStream(fileUri);
             FileOutputStream fos = new FileOutputStream(tempFile)) {
            if (inputStream == null) {
                Logger.logError(TAG, "inputStream is null");
                return "";
            }
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
            fos.flush();
            return attachmentPath;
        } catch (IOException | SecurityException e) {
            Logger.logError(TAG, "save file failed");
            return "";
        }
    }

    private List<String> resolveAttachmentPaths(Activity activity, List<Uri> inputItems, String pageId,
                                                int availableAttachmentSize, List<Integer> hintIds) {
        if (activity == null || CollectionUtils.isEmpty(inputItems)) {
            Logger.logError(TAG, "getBuildAttachmentFilePath->activity or supportAttachmentItems is null");
            return CollectionUtils.newEmptyArrayList();
        }
        // A zero quota adds the max hint without clearing hints already in the list and saves
        // nothing.
        if (availableAttachmentSize == 0) {
            Logger.logInfoFormatted(TAG, "getBuildAttachmentFilePath->availableAttachmentSize is 0");
            hintIds.add(R.string.hinote_attachment_max_hint);
            return CollectionUtils.newEmptyArrayList();
        }
        return buildAttachmentPaths(inputItems, pageId, availableAttachmentSize, hintIds);
    }

    private List<String> buildPicturePaths(Activity activity, List<Uri> supportPicItems, int availablePic, List<Integer> hintIds) {
        List<String> supportPicPath = new ArrayList<>();
        // Counts only pictures that were saved, so a rejected URI does not move the limit check in
        // buildPicturePath.
        int addPicCount = 0;
        for (Uri uri : supportPicItems) {
            String picPath = buildPicturePath(activity, uri, hintIds, addPicCount, availablePic);
            // 判断是否需要添加图片
            if (!hintIds.isEmpty() && !hintIds.contains(R.string.hinote_attachment_add_failed)) {
                // Any hint other than the generic failure ends the whole loop, so the remaining
                // URIs are not processed; the generic failure lets the loop go on so a later
                // picture can still succeed.
                break;
            }
            if (TextUtils.isEmpty(picPath)) {
                continue;
            }
            // 判断是否来源于贴纸
            String uriKey = "sticker" + uri.hashCode();
            String picSticker = SharedPreferencesUtil.getStringOrDefault(ApplicationContext.getContext(), uriKey, "");
            // Empty or literal "null" values mean no sticker; a found value is removed from
            // preferences so it applies to this drop only.
            if (!StringUtils.isNullOrLiteralNull(picSticker)) {
                stickerSplitsByPath.put(picPath, picSticker);
                SharedPreferencesUtil.clearPreferences(ApplicationContext.getContext(), uriKey);
            }
            supportPicPath.add(picPath);
            addPicCount++;
        }
        return supportPicPath;
    }

    /**
     * Sorts items by content: an item with text goes only to the text list even if it also has a
     * URI, and an item with a URI but no text goes only to the non-text list.
     */
    private List<ClipData.Item> filterClipItems(ClipData clipData, boolean isText) {
        List<ClipData.Item> filteredItems = new LinkedList<>();
        int itemCount = clipData.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            if (item == null) {
                continue;
            }
            if (item.getText() != null) {
                if (isText) {
                    filteredItems.add(item);
                }
            } else if (item.getUri() != null && !isText) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Returns attachmentName unchanged when the page has no attachments or none match, otherwise a
     * generated unique base name plus fileExtName.
     */
    private String findExistingAttachment(String attachmentName, String pageId, String fileExtName) {
        String existingPath = attachmentName;
        List<String> existingAttachmentList = AttachmentUtils.getAttachmentFileList(pageId, "attachment");
        if (!CollectionUtils.isEmpty(existingAttachmentList)) {
            // 对于有多条记录时，查看是否需要修改附件名字
            String suffix = FileUtils.getSuffix(attachmentName);
            List<String> sameSuffixList = new ArrayList<>();
            String existingFileName;
            String tempName = AttachmentUtils.removeUniqueSuffix(attachmentName);
            if (StringUtils.isEmpty(tempName)) {
                tempName = AttachmentUtils.getFileNameWithoutSuffix(attachmentName);
            }
            String tempExistingFileName;
            for (String name : existingAttachmentList) {
                // Only files with the same suffix as the new name are compared.
                if (!FileUtils.getSuffix(name).equals(suffix)) {
                    continue;
                }
                tempExistingFileName = AttachmentUtils.removeUniqueSuffix(name);
                if (StringUtils.isEmpty(tempExistingFileName)) {
                    tempExistingFileName = AttachmentUtils.getFileNameWithoutSuffix(name);
                }
                // This is a substring test, so a short base name such as "a" also matches files
                // like "banana" and adds them to the names the unique name must avoid.
                if (tempExistingFileName.contains(tempName)) {
                    sameSuffixList.add(tempExistingFileName);
                }
            }
            if (!CollectionUtils.isEmpty(sameSuffixList)) {
                existingFileName = AttachmentUtils.generateUniqueName(sameSuffixList,
                        AttachmentUtils.getFileNameWithoutSuffix(attachmentName));
                existingPath = existingFileName + fileExtName;
            }
        }
        return existingPath;
    }

    private PageElementEntity createPictureEntity(String picPath, String pageId, int picIndex, float[] touchPos, PageContext pageAttr) {
        PageElementEntity entity = new PageElementEntity();
        entity.setId(StringUtils.generateUuid());
        entity.setCloudSyncState(1);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setIsDelete(0);
        entity.setElementType(1);
        entity.setNotePageId(pageId);
        // Each later picture is shifted by 16 more units before conversion to page ratios; indexes
        // 0, 1 and 2 give offsets 0, 16 and 32 in both directions.
        int offset = picIndex * 16;
        // The drop position is applied only when the page is found in the page store; otherwise
        // the position fields keep their defaults.
        if (NotePageDaoImpl.getInstance().getPageInfo(pageId) != null) {
            entity.setPositionX(touchPos[0] + NoteElementUtil.convertToRatioWidth(offset, pageAttr));
            entity.setPositionY(touchPos[1] + NoteElementUtil.convertToRatioHeight(offset, pageAttr));
        }
        entity.setFilePath(picPath);
        entity.setNeedDecideLastPosition(false);
        entity.setId(UUID.randomUUID().toString());
        // A picture with sticker splits gets type 1 and stores those splits for stretching.
        if (!StringUtils.isNullOrLiteralNull(stickerSplitsByPath.get(picPath))) {
            entity.setType(1);
            entity.setStretchSplits(stickerSplitsByPath.get(picPath));
        }
        return entity;
    }

    /**
     * Keeps only URIs that isImage accepts, in their original order; the rest are handled as
     * attachments by createAttachmentEntities.
     */
    private List<Uri> toSupportedUris(List<ClipData.Item> inputItems) {
        return inputItems.stream()
                .map(ClipData.Item::getUri)
                .filter(this::isSupportedImageUri)
                .collect(Collectors.toList());
    }

    /**
     * Copies the file behind the URI into a new UUID-named subfolder of the temporary drag
     * directory under its name with the unique suffix removed, then returns a URI for that copy or
     * empty on any failure.
     */
    @Nullable
    private Optional<Uri> prepareDragUri(Optional<Uri> attachmentUri) {
        Optional<Uri> fileUri = attachmentUri;
        // 检查文件路径是否为空
        if (!fileUri.isPresent()) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity final fileUri is null");
            return Optional.empty();
        }
        String dragFileName = FileUtils.getFileNameFromUri(fileUri.get());
        if (StringUtils.isEmpty(dragFileName)) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity dragFileName is null");
            return Optional.empty();
        }
        String tempFileDir = AttachmentUtils.makeTempDragDir();
        if (StringUtils.isEmpty(tempFileDir)) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity makeTempDragDir is null");
            return Optional.empty();
        }

        String fileBaseName = AttachmentUtils.removeUniqueSuffix(dragFileName);
        String fileExtName = FileUtils.getSuffix(dragFileName);
        // The UUID folder keeps copies of files with the same name apart, so the cleaned name can
        // be reused as is.
        String finalFilePath = tempFileDir + File.separator + StringUtils.generateUuid()
                + File.separator + fileBaseName + fileExtName;
        File tempFile = new File(finalFilePath);
        if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
            Logger.logInfoFormatted(TAG, "create file");
            if (!tempFile.getParentFile().mkdirs()) {
                Logger.logWarnWithTag(TAG, "create file dir failed");
                return Optional.empty();
            }
        }
        // 处理文件
        if (!tempFile.exists()) {
            if (!FileUtils.copyFileBuffered(AttachmentUtils.getFilePathForUri(AppGlobalContext.getApplication(), fileUri.get()),
                    tempFile.getPath())) {
                Logger.logWarnWithTag(TAG, "getAttachmentEntity->copyDragFile is fail");
                return Optional.empty();
            }
        }
        return AttachmentUtils.getFileUri(AppGlobalContext.getApplication(), tempFile);
    }

    private PageElementEntity createTextEntity(CharSequence itemText, String pageId,
                                               float positionX, float positionY) {
        PageElementEntity textEntity = new PageElementEntity();
        textEntity.setId(StringUtils.generateUuid());
        textEntity.setCloudSyncState(1);
        textEntity.setCreateTime(System.currentTimeMillis());
        textEntity.setModifiedTime(System.currentTimeMillis());
        textEntity.setIsDelete(0);
        textEntity.setElementType(0);
        textEntity.setNotePageId(pageId);
        // New text boxes get a fixed size as a fraction of the page: 0.378 wide and 0.04 high.
        textEntity.setWidth(0.378F);
        textEntity.setHeight(0.04F);
        textEntity.setPositionX(positionX);
        textEntity.setPositionY(positionY);
        textEntity.setContentText(itemText.toString());
        // The HTML copy is escaped so the text shows literally; for example "<b>" is stored as
        // "&lt;b&gt;" inside the span.
        textEntity.setHtml("<span>" + TextUtils.htmlEncode(itemText.toString()) + "</span>");
        return textEntity;
    }

    /**
     * Checks the URI's text form for the content scheme; a missing UriImage or URI returns false.
     */
    private static boolean isContentUri(UriImage origin) {
        if (origin == null) {
            return false;
        }
        if (origin.getUri() == null) {
            return false;
        }
        String scheme = origin.getUri().toString();
        return scheme == null ? false : scheme.startsWith("content://");
    }

    /**
     * Builds an outgoing drag for a stored attachment: resolves its URI, restores a zip name when
     * needed, copies it to a temporary drag location, grants access and wraps it in a
     * CirculationEntity; any failure returns null.
     */
    @Override
    public CirculationEntity createAttachmentDragEntity(View view, String attachmentPath) {
        if (view == null || StringUtils.isEmpty(attachmentPath)) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity->view or attachmentPath is null");
            return null;
        }
        Logger.logDebugFormatted(TAG, "getAttachmentEntity attachmentPath is {0}", attachmentPath);

        Optional<Uri> attachmentUri = FileUtils.getFileUri(AppGlobalContext.getApplication(), attachmentPath);
        if (!attachmentUri.isPresent()) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity fileUri is null");
            return null;
        }
        // The last path segment supplies the suffix used to spot stored zip files.
        String attachmentFileName = FileUtils.getLastSegment(attachmentPath);
        if (StringUtils.isEmpty(attachmentFileName)) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity fileName is null");
            return null;
        }
        // 处理 .hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602 后缀文件
        if (".hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602".equals(
                FileUtils.getSuffix(attachmentFileName))) {
            // Files stored under the internal zip suffix are first copied to the temp drag
            // directory under a ".zip" name, so the receiver sees the original file type.
            String tempFileDirPath = AttachmentUtils.makeTempDragDir();
            if (StringUtils.isEmpty(tempFileDirPath)) {
                Logger.logWarnWithTag(TAG, "getAttachmentEntity->tempFileDirPath is null");
                return null;
            }
            String dstFilePath = tempFileDirPath + File.separator
                    + AttachmentUtils.getFileNameWithoutSuffix(attachmentFileName)
                    + ".zip";
            File tempFile = new File(dstFilePath);
            // An existing copy at that path is reused instead of copied again.
            if (!tempFile.exists()) {
                if (!FileUtils.copyFileBuffered(attachmentPath, dstFilePath)) {
                    Logger.logWarnWithTag(TAG, "getAttachmentEntity->copyFile is fail");
                    return null;
                }
            }
            attachmentUri = AttachmentUtils.getFileUri(AppGlobalContext.getApplication(), tempFile);
        }

        // The chosen URI, original or restored zip, is copied once more into its own temporary
        // folder before it is shared.
        Optional<Uri> fileUri = prepareDragUri(attachmentUri);
        if (!fileUri.isPresent()) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntity->final fileUri is null");
            return null;
        }
        // Access is granted to share targets before the ClipData is built, so the drop target can
        // read the URI.
        PermissionUtils.grantUriToShareTargets(AppGlobalContext.getApplication(), fileUri.get());
        ClipData createFileClipData = ClipData.newUri(AppGlobalContext.getApplication().getContentResolver(),
                dragLabel, fileUri.get());
        // The drag shadow matches the size of the view being dragged.
        AttachmentDragShadowBuilder fileDragBuilder  = new AttachmentDragShadowBuilder(view, view.getWidth(), view.getHeight());
        CirculationEntity entity = new CirculationEntity(createFileClipData,
                fileDragBuilder, null, 259);

        return entity;
    }

    /**
     * Returns true at the first item that has a URI and no text; items with text never count even
     * if they also carry a URI.
     */
    @Override
    public boolean hasFileItem(ClipData clipData) {
        if (clipData == null) {
            Logger.logWarnWithTag(TAG, "hasFileElement fail, invalid input");
            return false;
        }
        int itemCount = clipData.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            if (item == null) {
                continue;
            }
            if (item.getText() != null) {
                continue;
            } else if (item.getUri() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<PageElementEntity> createPictureEntities(Activity activity, DragInfo dragInfo,
                                                                int availablePictureSize,
                                                                List<Integer> hintIds,
                                                                PageContext pageAttr) {
        Logger.logInfoFormatted(TAG,"getPictureEntities availablePictureSize: {0}", availablePictureSize);
        if (dragInfo == null
                || pageAttr == null) {
            Logger.logWarnWithTag(TAG, "dragInfo or pageAttr is null");
            return CollectionUtils.newEmptyArrayList();
        }
        ClipData clipData = dragInfo.getClipData();
        String pageId = dragInfo.getPageId();
        // The drop point is copied into an array so it can go through isValidDragInput and the
        // placement helpers.
        float[] touchPos = {dragInfo.getX(), dragInfo.getY()};
        if (!isValidDragInput(activity, clipData, pageId, touchPos)) {
            Logger.logWarnWithTag(TAG, "getPictureEntities fail, invalid input");
            return CollectionUtils.newEmptyArrayList();
        }
        List<ClipData.Item> inputItems = filterClipItems(clipData, false);
        List<Uri> originalList = inputItems.stream()
                .map(ClipData.Item::getUri)
                .collect(Collectors.toList());
        // supportPicItems keeps the accepted images, while originalList keeps every URI item, so
        // their sizes show whether anything was filtered out.
        List<Uri> supportPicItems = toSupportedUris(inputItems);
        // For example three dropped URIs of which two are images gives false, so a failed decode
        // does not add the generic failure hint.
        allItemsSupported = CollectionUtils.safeSize(originalList) == CollectionUtils.safeSize(supportPicItems);
        List<String> supportPicPath = buildPicturePaths(activity, supportPicItems, availablePictureSize, hintIds);
        Logger.logInfoFormatted(TAG, "getPictureEntities inputPicSize: {0}, supportPicSize: {1}, supportPicPathSize: {2}",
                inputItems.size(), supportPicItems.size(), supportPicPath.size());
        // An empty list is returned when no picture was saved, with hintIds explaining why where a
        // hint applies.
        if (supportPicPath.isEmpty()) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<PageElementEntity> pageElementAttrs = new ArrayList<>();
        addPictureEntities(pageElementAttrs, supportPicPath, pageId, touchPos, pageAttr);
        return pageElementAttrs;
    }

    @Override
    public List<PageElementEntity> createTextEntities(Activity activity, ClipData clipData,
                                                             String pageId, float[] touchPos) {
        if (!isValidDragInput(activity, clipData, pageId, touchPos)) {
            Logger.logWarnWithTag(TAG, "getTextEntities fail, invalid input");
            return CollectionUtils.newEmptyArrayList();
        }
        List<PageElementEntity> pageElementAttrs = new ArrayList<>();
        // Only items carrying text are used; URI-only items are left for the picture and
        // attachment paths.
        List<ClipData.Item> inputItems = filterClipItems(clipData, true);
        addTextEntities(pageElementAttrs, inputItems, pageId, touchPos);
        return pageElementAttrs;
    }

    @Override
    public List<PageElementEntity> createAttachmentEntities(Activity activity, DragInfo dragInfo,
                                                                   int availableAttachmentSize,
                                                                   List<Integer> hintIds,
                                                                   PageContext pageAttr) {
        if (dragInfo == null
                || pageAttr == null) {
            Logger.logWarnWithTag(TAG, "dragInfo or pageAttr is null");
            return CollectionUtils.newEmptyArrayList();
        }
        ClipData clipData = dragInfo.getClipData();
        float[] touchPos = {dragInfo.getX(), dragInfo.getY()};
        String pageId = dragInfo.getPageId();
        if (!isValidDragInput(activity, clipData, pageId, touchPos)) {
            Logger.logWarnWithTag(TAG, "getPictureEntities fail, invalid input");
            return CollectionUtils.newEmptyArrayList();
        }
        // Uses the same non-text items as createPictureEntities, so one drop's URIs are split
        // between the two methods.
        List<ClipData.Item> inputItems = filterClipItems(clipData, false);
        List<Uri> supportPicItems = toSupportedUris(inputItems);
        List<Uri> originList = inputItems.stream()
                .map(ClipData.Item::getUri)
                .collect(Collectors.toList());
        // Removes the accepted images so only the remaining files become attachments and no URI is
        // stored both ways.
        originList.removeAll(supportPicItems);

        List<String> attachmentFilePaths = resolveAttachmentPaths(activity, originList, pageId,
                availableAttachmentSize, hintIds);
        // Here a drop with nothing saved returns null, not an empty list, so callers must check
        // for null.
        if (CollectionUtils.isEmpty(attachmentFilePaths)) {
            Logger.logWarnWithTag(TAG, "getAttachmentEntities->attachmentFilePaths is null");
            return null;
        }
        // 创建附件元素
        List<PageElementEntity> pageElementAttrs = new ArrayList<>();
        addAttachmentEntities(pageElementAttrs, attachmentFilePaths, pageId);
        // 调整位置
        float realAttachWidth = NoteElementUtil.convertToRatioWidth(ScreenUtils.isLandscape(activity)
                ? DimenUtils.getDimen(activity, R.dimen.dimen_24dp)
                : (Utils.isTablet() ? DimenUtils.getDimen(activity, R.dimen.dimen_36dp)
                : DimenUtils.getDimen(activity, R.dimen.dimen_24dp)), pageAttr);
        float realAttachHeight = NoteElementUtil.convertToRatioHeight(
                DimenUtils.getDimen(activity, R.dimen.dimen_24dp), pageAttr);
        // The right edge limit is 0.60 of the page by default, 0.45 on phones in portrait, 0.50 on
        // tablets in portrait, and 0.4 in landscape when pageType is greater than pageCount.
        float limitWidth = 0.60f;
        if (!Utils.isTablet() && !ScreenUtils.isLandscape(activity)) {
            limitWidth = 0.45f;
        }
        if (Utils.isTablet() && !ScreenUtils.isLandscape(activity)) {
            limitWidth = 0.50f;
        }
        if (pageAttr.getPageType() > pageAttr.getPageCount() && ScreenUtils.isLandscape(activity)) {
            limitWidth = 0.4f;
        }
        float limitHeight = 0.8f;
        // The limits shrink by one step per extra attachment so the whole cascade stays on the
        // page; with three attachments, a 0.05 step and a 0.60 limit, the limit becomes 0.50.
        limitWidth = limitWidth - realAttachWidth * (pageElementAttrs.size() - 1);
        limitHeight = limitHeight - realAttachHeight * (pageElementAttrs.size() - 1);
        // The entities get no coordinates here; the clamped drop point is converted to absolute
        // units and stored in the shared edit counters, where later placement of the flagged
        // attachments can read it.
        EditContext.getInstance(activity).getCounter().set(
                NoteElementUtil.convertToAbsoluteWidth(Math.min(touchPos[0], limitWidth), pageAttr));
        EditContext.getInstance(activity).getOtherCounter().set(
                NoteElementUtil.convertToAbsoluteHeight(Math.min(touchPos[1], limitHeight), pageAttr));
        return pageElementAttrs;
    }

    /**
     * Builds an outgoing drag for a note file: copies it into the app cache dir, grants the copy
     * to share targets and wraps it with a shadow built from the original path; returns null if
     * the copy fails.
     */
    @Override
    public CirculationEntity createHiNoteDragEntity(String path) {
        Uri tempUri = Uri.fromFile(new File(path));
        tempUri = ShareUtils.copyUriToFile(AppGlobalContext.getApplication(), tempUri,
                AppGlobalContext.getApplication().getCacheDir(), true);
        if (tempUri == null) {
            return null;
        }
        PermissionUtils.grantUriToShareTargets(AppGlobalContext.getApplication(), tempUri);
        ClipData createFileClipData = ClipData.newUri(AppGlobalContext.getApplication().getContentResolver(),
                dragLabel, tempUri);
        HiNoteDragShadowBuilder builder = new HiNoteDragShadowBuilder(path);
        CirculationEntity entity = new CirculationEntity(createFileClipData,
                builder, null, 259);

        return entity;
    }
}
