/*
 * Imports picked or captured images into notes and renders stored image backgrounds for display.
 * batchImport hands each URI to importUri, which saves the file and appends one background
 * attachment and one page to two parallel lists. saveNote then either creates a new image note,
 * titled from the import label, a date in the file name and the next free index, or inserts the
 * pages into the note held by param at its start index. The ImportParam instance carries state
 * between these steps: the converted flag, the main entity and the start index, which saveNote
 * advances so a later call continues after the inserted pages. fetchBitmapByRect crops and scales
 * the part of an image that falls in a view, and the remaining methods build camera and picker
 * intents on a single shared instance.
 */
package com.huawei.hinote.edit.convert.parser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.huawei.android.content.IntentExEx;
import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.model.ParseFileBmpResult;
import com.huawei.hinote.edit.convert.util.ImportImageOrientationUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 导入图片文件解析器
 */
public class ImageParser extends FileParser {
    /**
     * Volatile so that threads passing the unsynchronized null check in getInstance see a fully
     * constructed parser.
     */
    private static volatile ImageParser instance = null;
    private static final Object lock = new Object();
    /**
     * Used with matches(), so the text left after removing the title must be exactly a bracketed
     * number such as "(12)".
     */
    private static final Pattern RE_NUMBER_SUFFIX = Pattern.compile("\\((\\d+)\\)");
    /**
     * File name with a date part: _YYYYMMDD_
     */
    private static final Pattern DATE_PATTERN = Pattern.compile(".*_([0-9]{4})(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])_.*");

    private ImageParser() {
    }

    /**
     * Appends to both lists or to neither, which keeps attachments and pages one-to-one. A URI
     * without a file name, or whose save yields an empty Optional, is skipped without an error.
     */
    private void importUri(Uri uri, ImportParam param, List<NotePageEntity> pagesToImport, List<AttachmentEntity> attachmentsToImport) {
        String fileName = FileUtils.getFileNameFromUri(uri);

        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag("ImageParser", "fileName empty");
            return;
        }

        saveFile(uri, fileName, param).ifPresent(destination -> addImageEntities(attachmentsToImport, param, pagesToImport, destination));
    }

    @Override
    String generateFileId() {
        // isImageFile checks names for this marker.
        return "_image";
    }

    @Override
    public void onRelease() {
        // do nothing currently!
    }

    @Override
    public boolean isAttachmentSupported(AttachmentEntity entity) {
        // The support answer is whatever the orientation utility returns for the attachment.
        return ImportImageOrientationUtil.rotateAttachmentIfNeeded(entity);
    }

    @Override
    public Bitmap decodeBitmap(String path, int w, int h) {
        if (StringUtils.isNullOrLiteralNull(path)) {
            Logger.logWarnWithTag("ImageParser", "the background is null");
            return null;
        }
        // A height argument of 2 selects the edge margin as the compression length; any other
        // height uses the image maximum length.
        int bmpLength = h == 2 ?
            BackgroundUtils.getEdgeMargin() :
            BackgroundUtils.getImageMaxLength();

        return BackgroundUtils.getCompressBitmap(path, bmpLength);
    }

    @Override
    ParseFileBmpResult fetchBitmapByRect(String sourceFile, int pageIndex, Rect target, Rect viewRegion) {
        Logger.logInfoFormatted("ImageParser", "init background by image, the index is {0}", pageIndex);

        // invalid param check
        if (StringUtils.isNullOrLiteralNull(sourceFile) || isInvalidRect(target)
            || isInvalidRect(viewRegion)) {
            Logger.logWarnWithTag("ImageParser", "the params is invalid");
            return null;
        }

        // Reached only when the path and both rectangles passed validation.
        ParseFileBmpResult result = renderBitmap(sourceFile, target, viewRegion);
        Logger.logInfoFormatted("ImageParser", "get bitmap from ori-image file end");
        return result;
    }

    /**
     * Decode the part of the source image shown in the target rectangle
     *
     * @param sourceFile source file to render
     * @param target target rectangle to render
     * @param container container rectangle will be used to render
     * @return the bitmap and its shown region, or null if rendering failed
     */
    private ParseFileBmpResult renderBitmap(@NonNull String sourceFile, @NonNull Rect target, @NonNull Rect container) {
        try {
            // Only the dimensions in the returned options are used here; pixels are decoded later,
            // for the cropped region only.
            BitmapFactory.Options options = BitmapUtils.getImageOptions(sourceFile);

            // The image's full extent in source pixels, anchored at the origin, serves as the
            // bounds for the crop computation.
            Rect imageOriSize = new Rect(0, 0, options.outWidth, options.outHeight);
            if (isInvalidRect(imageOriSize)) {
                Logger.logWarnWithTag("ImageParser", "the imageOriPage is null or the imageOriPage width and height is not zero");

                return null;
            }

            Logger.logInfoFormatted("ImageParser", "start convert imageOriPage to bitmap w={0},h={1}", imageOriSize.width(), imageOriSize.height());

            // 2. Judge the best show rect for bitmap
            RectF realShowRect = computeShowRect(imageOriSize.width(), imageOriSize.height(), target, container);
            // The show rect comes from the inherited computeShowRect. Its size becomes the output
            // bitmap size and its position becomes the returned region, so an invalid rect stops
            // the render before any decoding.
            if (isInvalidRectF(realShowRect)) {
                Logger.logWarnWithTag("ImageParser", "the bmp show rect in imageOriPage is invalid");

                return null;
            }

            // 3. Decode region of imageOriPage
            RectF decode = computeCropRect(imageOriSize, target, realShowRect);
            // The float crop bounds are truncated by int casts. For example, 10.9 becomes 10, so
            // the decoded region may be up to one pixel wider at the edges than computed.
            Optional<Bitmap> regionBitmap = BitmapUtils.getCropBitmapByRegion(sourceFile, new Rect((int) decode.left, (int) decode.top, (int) decode.right, (int) decode.bottom));
            if (!regionBitmap.isPresent()) {
                Logger.logWarnWithTag("ImageParser", "the bmp regionBitmap is invalid");

                return null;
            }

            // 4. Scale bitmap to specific size
            Optional<Bitmap> bitmap = BitmapUtils.resizeBitmap(regionBitmap.get(), (int) realShowRect.width(), (int) realShowRect.height());
            if (!bitmap.isPresent()) {
                Logger.logWarnWithTag("ImageParser", "the bmp resizedBitmap is invalid");

                return null;
            }

            ParseFileBmpResult renderResult = new ParseFileBmpResult();
            renderResult.setBitmap(bitmap.get());
            // The region uses the same truncated coordinates, so callers place the bitmap where
            // the show rect lies.
            renderResult.setRegion(new Rect((int) realShowRect.left, (int) realShowRect.top, (int) realShowRect.right, (int) realShowRect.bottom));
            return renderResult;
        } catch (IllegalArgumentException e) {
            Logger.logError("ImageParser", "pdf render occur IllegalArgumentException");

            return null;
        }
    }

    /**
     * Create image note
     */
    private NoteMainEntity createNoteEntity(ImportParam param) {
        // The category comes from param.getPassword() when it is non-null; otherwise the
        // unclassified system category is used.
        NoteMainEntity noteMainEntity = NoteDbUtils.createEmptyNote();
        NoteCoverManager.getInstance().setNoteCover(noteMainEntity, "document_import_image");
        noteMainEntity.setNoteType(NoteType.IMAGE_NOTE.getNoteType());
        noteMainEntity.setCategoryId(param.getPassword() == null ? "system_category_uuid_unclassified" : param.getPassword());
        return noteMainEntity;
    }

    /**
     * 解析图片
     *
     * @param filepath filepath
     * @return Options
     */
    @NonNull
    private static BitmapFactory.Options decodeBounds(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixel memory is
        // allocated; if the file cannot be decoded, both stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        return options;
    }

    /**
     * 是否输出相机拍摄时的日期
     *
     * @param filename filename
     * @return 相机拍摄时的日期
     */
    @NotNull
    private String parseDateFromName(String filename) {
        // The whole name must match, and the greedy leading ".*" picks the last underscore-wrapped
        // date. "IMG_20210531_101010" yields groups 2021, 05 and 31, which become "20210531".
        Matcher matcher = DATE_PATTERN.matcher(filename);
        if (matcher.matches()) {
            // DATE_PATTERN regex to find groups like 2021 05 31
            return formatLocalDate(NumberUtils.parseIntOrZero(matcher.group(1)),
                    NumberUtils.parseIntOrZero(matcher.group(2)), NumberUtils.parseIntOrZero(matcher.group(3)));
        }

        return "";
    }

    /**
     * 组装日期
     *
     * @param year year
     * @param month month
     * @param day day
     * @return 组装过后的日期 格式yyyyMMdd
     */
    private String formatLocalDate(int year, int month, int day) {
        // A new formatter is created for each call, so no formatter instance is shared between
        // calls.
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The calendar starts at the current time and only its date fields are replaced; the time
        // of day does not reach the yyyyMMdd output. The calendar is lenient, so a regex-valid
        // "20210231" rolls over to "20210303".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 5 is stored as 4.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date value = calendar.getTime();
        String result = sdf.format(value);

        Logger.logDebugFormatted("ImageParser", "get local date : {0}", result);
        return result;
    }

    /**
     * Get the max index from the title like {title}(N), return 0 if there is no such title.
     */
    private int queryMaxIndex(ImportParam param, String title) {
        List<String> titleList = new ArrayList<>();
        // Two title patterns are queried, with and without a space before the bracket, so existing
        // titles in either spelling count toward the maximum.
        titleList.add(MessageFormat.format("{0}{1}", title, "(%)"));
        titleList.add(MessageFormat.format("{0}{1}", title, " (%)"));
        String password = param.getPassword();
        List<NoteMainEntity> noteList;

        // A null or literal "null" password means the unclassified category; otherwise the
        // password value is the category id, and each case uses its own DAO query.
        String categoryId = StringUtils.isNullOrLiteralNull(password) ? "system_category_uuid_unclassified" : param.getPassword();
        if (StringUtils.isNullOrLiteralNull(password)) {
            noteList = NotesMainDaoImpl.getInstance().getNotesByCategoryOrNullAndTitle(categoryId, titleList);
        } else {
            noteList = NotesMainDaoImpl.getInstance().getNotesByCategoryAndTitleImage(categoryId, titleList);
        }
        return maxIndexInTitles(title, noteList);
    }

    public static ImageParser getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ImageParser();
                }
            }
        }
        return instance;
    }

    private int maxIndexInTitles(String title, List<NoteMainEntity> result) {
        int maxIndex = 0;

        if (title != null && !CollectionUtils.isEmpty(result)) {
            for (NoteMainEntity entity : result) {
                // Every occurrence of the title is removed before trimming. With title "Picture
                // 20210531", a note "Picture 20210531 (3)" leaves "(3)" and yields 3, while
                // "Picture 20210531 (2) copy" matches nothing and is ignored.
                String content = entity.getNoteTitle().replace(title, "").trim();
                Matcher matcher = RE_NUMBER_SUFFIX.matcher(content);
                if (matcher.matches()) {
                    int index = NumberUtils.parseIntOrZero(matcher.group(1));
                    if (index > maxIndex) {
                        maxIndex = index;
                    }
                }
            }
        }
        return maxIndex;
    }

    /**
     * Build the note title from the import label, the date in the file name and the next free index
     *
     * @param fileName file name without extension
     * @param param param
     * @param skipDate true to leave out the date found in the file name
     * @return note title
     */
    private String buildNoteTitle(String fileName, ImportParam param, boolean skipDate) {
        // The base is the localized import label. The date is appended only when skipDate is false
        // and a date was found in the name.
        String title = AppGlobalContext.getApplication().getString(R.string.hinote_import_picture);
        if (!skipDate) {
            String date = parseDateFromName(fileName);
            if (!StringUtils.isNullOrLiteralNull(date)) {
                title = MessageFormat.format("{0} {1}", title, date);
            }
        }
        // The index is one above the highest existing suffix. With label "Picture", date 20210531
        // and an existing "(3)", the title is "Picture 20210531 (4)"; with no matches it ends in
        // "(1)".
        return MessageFormat.format("{0} ({1})", title, Integer.valueOf(queryMaxIndex(param, title) + 1));
    }

    public NoteMainEntity batchImport(ImportParam param) {
        long start = System.currentTimeMillis();

        Logger.logInfoFormatted("ImageParser", "batchImportImages start at {0}", start);

        // Returns null for a missing param or URI list; nothing is saved.
        if (param == null || param.getUris() == null) {
            Logger.logWarnWithTag("ImageParser", "param invalid");
            return null;
        }

        List<NotePageEntity> noteEntityList = new ArrayList<>();
        List<AttachmentEntity> attachments = new ArrayList<>();
        // A param with no main entity means a new note will be created; addImageEntities reads
        // this flag to derive page orientation from each image.
        param.setConverted(param.getMainEntity() == null);
        // URI order sets page order, because saveNote numbers the pages in list order.
        for (Uri uri : param.getUris()) {
            importUri(uri, param, noteEntityList, attachments);
        }

        int imageNum = noteEntityList.size();
        // When no URI produced a page, no note is created or changed.
        if (imageNum == 0) {
            Logger.logWarnWithTag("ImageParser", "pageEntities size zero");
            return null;
        }

        NoteMainEntity note = saveNote(param, attachments, noteEntityList);
        // 收集导入图片结束
        long consumeTime = System.currentTimeMillis() - start;
        reportImport(param, note, imageNum, consumeTime);

        Logger.logInfoFormatted("ImageParser", "batchImportImages finish. noteId={0},imageSize={1},consume={2}", note.getId(), imageNum,
                consumeTime);
        return note;
    }

    private void operateLogImportImageInNote(NoteMainEntity mainEntity, int startIndex, int origin, int newPage) {
        if (mainEntity == null) {
            Logger.logError("ImageParser", "operateLogImportImageInNote -> file or noteMainEntity is null");
            return;
        }
        // The id and title are masked before they enter the operation log.
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.IMPORT_IMAGE_IN_NOTE,
                OperaLogUtil.getLogMsg("noteId:%s noteN:%s pageN:%d orgPageC:%d,newPageC:%d", OperaLogUtil.getMaskId(mainEntity.getId()),
                        OperaLogUtil.getMaskName(mainEntity.getNoteTitle()), startIndex, origin, newPage));
    }

    private void operateLogImportImageNewNote(int fileSize, NoteMainEntity mainEntity) {
        if (mainEntity == null) {
            Logger.logError("ImageParser", "operateLogImportImageNewNote -> file or noteMainEntity is null");
            return;
        }
        // fileSize is the number of attachments imported into the new note.
        LogCollectHelper.getInstance().logInsert(InsertNoteType.CREATE_NOTE_IMPORT_IMAGE, OperaLogUtil.getLogMsg("noteId:%s noteN:%s fileS:%d",
                OperaLogUtil.getMaskId(mainEntity.getId()), OperaLogUtil.getMaskName(mainEntity.getNoteTitle()), fileSize));
    }

    /**
     * 根据接口参数组装noteEntity实体
     *
     * @param entity entity
     * @param noteEntity noteEntity
     * @param param param
     */
    private void fillNoteFromAttachment(AttachmentEntity entity, NoteMainEntity noteEntity, ImportParam param) {
        // resolve params information
        String filepath = entity.getFilePath();
        // The note's orientation and ratio both come from the bounds of the first imported image
        // only.
        BitmapFactory.Options options = decodeBounds(filepath);
        noteEntity.setPageOrientation(FileParser.getOrientation(options.outWidth, options.outHeight));
        noteEntity.setPageRatio(FileParser.getPageRatio(options.outWidth, options.outHeight));
        // getBaseName strips the path before the date is searched, so directory names cannot
        // supply a date.
        String title = buildNoteTitle(getBaseName(filepath), param, false);
        noteEntity.setNoteTitle(title);
    }

    private static void addImageEntities(List<AttachmentEntity> attachmentsToImport, ImportParam param, List<NotePageEntity> pagesToImport, File file) {
        String imagePath = FileUtils.getCanonicalPathOrNull(file);
        if (StringUtils.isEmpty(imagePath)) {
            Logger.logWarnWithTag("ImageParser", "getCanonicalPath empty");
            return;
        }
        // Runs before the bounds are read below, so the page orientation reflects the file as it
        // stands after the rotation utility has run.
        ImportImageOrientationUtil.rotateImageFileIfNeeded(imagePath);

        AttachmentEntity backgroundAttachment = NotePageDbUtils.createAttachment();
        // Marks the attachment as type 3, the type of this page background attachment.
        backgroundAttachment.setAttachType(3);
        backgroundAttachment.setFilePath(imagePath);
        // The extend data starts from an empty string, so it holds only this one key.
        backgroundAttachment.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memonote"));

        attachmentsToImport.add(backgroundAttachment);

        NotePageEntity pageEntity = new NotePageEntityBuilder().build();
        // The page points at its attachment by id, and index 0 marks it as the page's background
        // attachment.
        pageEntity.setBkgAttachmentId(backgroundAttachment.getId());
        pageEntity.setBkgAttachmentIndex(0);
        pageEntity.setBackground(param.getEncodingName()); // backgroundFilling
        BitmapFactory.Options options = decodeBounds(imagePath);
        // New notes take orientation from the image's width and height; imports into an existing
        // note use param.getTotal() for every page.
        pageEntity.setPageOrientation(
                param.isConverted() ? FileParser.getOrientation(options.outWidth, options.outHeight) : param.getTotal());
        // When the feature is not disabled, this param.getScale() value is later overwritten in
        // saveNote by the note's own ratio.
        pageEntity.setPageRatio(HiNoteUtils.isDisabledFeature() ? FileParser.getPageRatio(options.outWidth, options.outHeight) : param.getScale());

        pagesToImport.add(pageEntity);
    }

    @NonNull
    private NoteMainEntity saveNote(ImportParam param, List<AttachmentEntity> attachments, List<NotePageEntity> pages) {
        NoteMainEntity noteEntity = param.getMainEntity();

        // Storing the new entity in param makes a later batchImport with the same param take the
        // existing-note branch. attachments.get(0) is reached only after batchImport confirmed at
        // least one page, and pages and attachments are added in pairs.
        if (noteEntity == null) {
            noteEntity = createNoteEntity(param);
            param.setMainEntity(noteEntity);
            fillNoteFromAttachment(attachments.get(0), noteEntity, param);
            operateLogImportImageNewNote(attachments.size(), noteEntity);
        } else {
            // Called with the start index, the note id and the number of new pages before the
            // count query below, so originPageCount is read after this call and before the new
            // pages are added.
            NotePageDaoImpl.getInstance().batchUpdatePageNumber(param.getStartIndex(), noteEntity.getId(), pages.size());
            String noteId = noteEntity.getId();
            int originPageCount = (int) AppDatabase.getInstance().getNotePageDao().queryPageCountsByNoteId(noteId);// 原有总页数
            int newPageCount = pages.size();// 新增页数
            operateLogImportImageInNote(noteEntity, param.getStartIndex(), originPageCount, newPageCount);
        }
        int pageNumber = param.getStartIndex();

        // build page main entity
        for (NotePageEntity e : pages) {
            e.setNotesId(noteEntity.getId());
            // Pre-increment numbers pages from startIndex + 1. A start index of 2 with three pages
            // gives 3, 4 and 5, and 5 becomes the new start index.
            e.setPageNumber(++pageNumber);
            // Every imported page gets its color from param.getMaxCount().
            e.setPageColor(param.getMaxCount());
            if (!HiNoteUtils.isDisabledFeature()) {
                e.setPageRatio(noteEntity.getPageRatio());
            }
        }
        param.setStartIndex(pageNumber);

        for (AttachmentEntity attachment : attachments) {
            attachment.setNotesId(noteEntity.getId());
        }
        // Attachments are stored before the pages that reference them by id.
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachments.toArray(new AttachmentEntity[0]));
        NotePageDaoImpl.getInstance().addPages(pages);

        // update cloudStatus to wait sync
        noteEntity.setCloudSyncState(1);

        // update time for record in SQL database
        noteEntity.setModifiedTime(System.currentTimeMillis());
        // Flags the note for cloud sync and stamps the modification time in the same update.
        NotesMainDaoImpl.getInstance().updateNote(noteEntity);
        return noteEntity;
    }

    /**
     * createCaptureIntent
     *
     * @param cameraUri cameraUri
     * @return 拍照Intent
     */
    public Intent createCaptureIntent(Uri cameraUri) {
        // The captured photo is written to cameraUri rather than returned in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定华为相机保存相机资源
        if (AppCommonUtils.isPackageEnabled(AppGlobalContext.getApplication(), "com.huawei.camera")) {
            // The intent is pinned to the named camera package only when that package is enabled;
            // otherwise any capture handler may answer.
            intent.setPackage("com.huawei.camera");
        }
        // The grant flags let the capturing app write the photo to cameraUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        return intent;
    }

    /**
     * createPickIntent
     *
     * @return 图片搜索Intent
     */
    public Intent createPickIntent() {
        // 调用云空间文件选择器
        Intent intent = new Intent();
        // Limited to a single image and opens the picture page of the picker.
        intent.setAction("com.huawei.hidisk.intent.action.PICK");
        intent.putExtra("key_pick_type", "image/*");
        intent.putExtra("key_pick_num", 1);
        intent.putExtra("key_goto_page", "picture");
        return intent;
    }

    /**
     * Create image pick intent
     *
     * @param multi true if open multi selection in gallery, otherwise false.
     * @return A new intent
     */
    public Intent createImagePickIntent(boolean multi) {
        // In e-ink mode the picker always allows one image, whatever multi says.
        if (ScreenUtils.isEInkMode()) {
            final Intent intent = new Intent("com.huawei.hidisk.intent.action.PICK");
            intent.putExtra("key_pick_type", "image/*");
            intent.putExtra("key_pick_num", 1);
            IntentExEx.addHwFlags(intent, 8);
            intent.putExtra("key_goto_page", "picture");
            return intent;
        }
        // The standard pick action on image types is used outside e-ink mode.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // open multi-select function when it is available.
        if (multi) {
            i.putExtra("support-multipick-items", true);
            // Multi-selection is capped at 50 images and asks for the result as URIs.
            i.putExtra("max-select-count", 50);
            i.putExtra("return-uris-for-multipick", true);
        }
        return i;
    }

    /**
     * Check if the name of a file is specific
     * @param name name of file
     * @return true if it is specific image, otherwise false
     */
    public boolean isImageFile(String name) {
        // Matches the marker anywhere in the name, so "a_image_b.png" counts, while an empty name
        // is rejected.
        return !StringUtils.isEmpty(name) && name.contains(this.generateFileId());
    }
}
