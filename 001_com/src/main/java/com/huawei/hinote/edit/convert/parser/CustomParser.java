/*
 * Imports a note package in three stages that share one CustomParam. decompressFile streams the
 * zip from its content URI into a fresh temporary folder and sorts the entries into the param:
 * note JSON text, page map, unpacked-file map and digest list. The caller turns the note JSON into
 * a CustomNote. checkValidState then checks that note, the pages and the file digests, and stores
 * the note. importCustomNote writes new database rows with fresh ids and moves each unpacked file
 * into the note's folder the first time a path names it. The singleton's ignoreErrors flag loosens
 * checkValidState for every import that follows, until it is set again.
 */
package com.huawei.hinote.edit.convert.parser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.mapper.NotePageMapper;
import com.huawei.hinote.cloud.mapper.PageElementMapper;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.SignatureUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.convert.loading.ImportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.CustomImportTagManager;
import com.huawei.hinote.edit.convert.model.CustomMd;
import com.huawei.hinote.edit.convert.model.CustomMdContent;
import com.huawei.hinote.edit.convert.model.CustomNote;
import com.huawei.hinote.edit.convert.model.CustomNotePage;
import com.huawei.hinote.edit.convert.model.CustomNotePageContent;
import com.huawei.hinote.edit.convert.model.CustomParam;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.util.CompressUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Reads the app's own note package (".hinote", written by CustomConverter): a zip holding the
 * note JSON ("<name>.jhinote"), one JSON a page ("pages/<id>.jhinote"), the files the note uses
 * ("files/<name>") and the digest list ("custom_md.jhinote"); every JSON entry is gzip-compressed.
 */
public class CustomParser {
    private static final String TAG = "CustomParser";

    private static final String FILE_SUFFIX = ".hinote";

    private static final String ENTRY_SUFFIX = ".jhinote";

    private static final String MD_ENTRY = "custom_md.jhinote";

    private static final String PAGES_DIR = "pages/";

    private static final String FILES_DIR = "files/";

    // The same folder CustomImportTagManager deletes after an import.
    private static final String TEMP_DIR = "tempCustom";

    /**
     * volatile is what makes the double-checked creation in getInstance work: another thread never
     * sees a reference to a half-built object.
     */
    private static volatile CustomParser instance;

    /**
     * One flag for the whole process, because the parser is a singleton; volatile so that a value
     * set on one thread is seen by a check running on another.
     */
    private volatile boolean ignoreErrors;

    private CustomParser() {
    }

    public static CustomParser getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (CustomParser.class) {
                if (instance == null) {
                    instance = new CustomParser();
                }
            }
        }
        return instance;
    }

    public void setIgnoreErrors(boolean isIgnore) {
        ignoreErrors = isIgnore;
    }

    /**
     * The same file-manager picker as PdfParser, for one note package.
     */
    public Intent createPickIntent() {
        // The extras ask for any type and a single file. The package type is not filtered here, so
        // isSupportedFile has to check the picked file afterwards.
        Intent intent = new Intent();
        intent.setAction("com.huawei.hidisk.intent.action.PICK");
        intent.putExtra("key_pick_type", "*/*");
        intent.putExtra("key_pick_num", 1);
        intent.putExtra("key_goto_page", "file");
        return intent;
    }

    /**
     * Decides by name suffix alone, case-insensitively, so "Trip.HINOTE" passes. The zip content
     * is not read until decompressFile, which reports a bad package as a format error.
     */
    public boolean isSupportedFile(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(FILE_SUFFIX);
    }

    private static String getDisplayName(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // For content URIs the provider's display name is used. If the query throws, finds no row
        // or returns a null name, the code falls through to the last path segment, the same source
        // every other scheme uses.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Logger.logWarnWithTag(TAG, "getDisplayName query failed");
            }
        }
        // Can be null for a URI without a path, and isSupportedFile then answers false.
        return uri.getLastPathSegment();
    }

    /**
     * Unpacks the package: the note JSON goes to the param's file name (ImportManager reads it
     * from there), the pages to its page map, the files to a temporary folder (content map: file
     * name to unpacked path) and the digest list to its md.
     */
    public CustomParam decompressFile(ImportParam importParam) {
        CustomParam customParam = new CustomParam();
        // ORIGIN is only a starting value: every return path below replaces it.
        customParam.setImportResultCode(CustomParam.CustomErrorType.ORIGIN);
        Context context = AppGlobalContext.getApplication();
        if (importParam == null || importParam.getUri() == null || context == null) {
            customParam.setImportResultCode(CustomParam.CustomErrorType.PARSER_ERROR);
            return customParam;
        }
        // Free space is checked against the package size before anything is created, so a
        // low-storage result leaves no folder behind.
        if (FileUtils.checkStorageLow(importParam.getFileSize())) {
            customParam.setImportResultCode(CustomParam.CustomErrorType.LOWER_ROM_ERROR);
            return customParam;
        }
        // Each call unpacks into its own nanoTime-named subfolder, so two imports never share
        // files. A false from mkdirs, which also happens when the folder already exists, is
        // reported as low storage.
        File fileDir = new File(new File(context.getFilesDir(), TEMP_DIR), String.valueOf(System.nanoTime()));
        if (!fileDir.mkdirs()) {
            customParam.setImportResultCode(CustomParam.CustomErrorType.LOWER_ROM_ERROR);
            return customParam;
        }
        // Stored before unpacking, so the folder path is in the param even when a later step
        // returns an error or user-stop code.
        customParam.setFilePath(fileDir.getPath());
        try (InputStream inputStream = context.getContentResolver().openInputStream(importParam.getUri());
             ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Checked once before each entry, so a stop is noticed between entries, not during
                // the copy of a large one. Whatever was unpacked so far stays in the folder and in
                // the param.
                if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
                    customParam.setImportResultCode(CustomParam.CustomErrorType.USER_STOP_ERROR);
                    return customParam;
                }
                if (!entry.isDirectory()) {
                    // Backslashes become slashes, so an entry written as "files\a.png" still
                    // matches the "files/" prefix check in readEntry.
                    readEntry(entry.getName().replace('\\', '/'), zipInputStream, fileDir, customParam);
                }
            }
        } catch (ZipException e) {
            Logger.logError(TAG, "decompressFile not a note package");
            customParam.setImportResultCode(CustomParam.CustomErrorType.FORMAT_ERROR);
            return customParam;
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "decompressFile failed");
            customParam.setImportResultCode(CustomParam.CustomErrorType.PARSER_ERROR);
            return customParam;
        }
        // The package counts as complete only if a note JSON entry and at least one page that
        // parses to non-null were read. A stream that is not a zip at all yields no entries, so it
        // also ends here as FORMAT_ERROR.
        boolean isComplete = !TextUtils.isEmpty(customParam.getFileName()) && !customParam.getNotePageMap().isEmpty();
        customParam.setImportResultCode(isComplete ? CustomParam.CustomErrorType.SUCC
                : CustomParam.CustomErrorType.FORMAT_ERROR);
        return customParam;
    }

    private void readEntry(String name, ZipInputStream zipInputStream, File fileDir, CustomParam customParam)
            throws IOException {
        // The text after the last slash. A name ending in a slash yields an empty base name and is
        // skipped.
        String baseName = name.substring(name.lastIndexOf('/') + 1);
        if (baseName.isEmpty()) {
            return;
        }
        // Entries under files/ are copied as raw bytes, not gzip. They are keyed by base name
        // only, so "files/a/x.png" and "files/b/x.png" land in the same file and the later entry
        // wins.
        if (name.startsWith(FILES_DIR)) {
            // Only the base name is used, so an entry can never be written outside fileDir.
            File outFile = new File(fileDir, baseName);
            try (OutputStream outputStream = new FileOutputStream(outFile)) {
                copy(zipInputStream, outputStream);
            }
            customParam.getContentMap().put(baseName, outFile.getPath());
            customParam.addFileLength(outFile.length());
            return;
        }
        // Entries outside files/ that lack the JSON suffix are ignored without any error.
        if (!baseName.endsWith(ENTRY_SUFFIX)) {
            return;
        }
        // The whole entry is read into memory before it is decompressed.
        String json = readGzipJson(zipInputStream);
        if (name.startsWith(PAGES_DIR)) {
            CustomNotePage page = GsonUtils.fromJson(json, CustomNotePage.class);
            if (page != null) {
                // The page key is the base name without its suffix: "pages/p1.jhinote" becomes
                // "p1". A page whose JSON parses to null is dropped.
                customParam.getNotePageMap().put(baseName.substring(0, baseName.length() - ENTRY_SUFFIX.length()), page);
            }
        } else if (MD_ENTRY.equals(baseName)) {
            customParam.setCustomMd(GsonUtils.fromJson(json, CustomMd.class));
        } else {
            // Any other JSON entry is taken as the note. The stored value is the decompressed JSON
            // text itself, and if several such entries exist the last one wins.
            customParam.setFileName(json);
        }
    }

    private static String readGzipJson(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copy(inputStream, outputStream);
        byte[] bytes = CompressUtils.gzipDecompress(outputStream.toByteArray());
        // An empty decompressed result is treated as "not gzip" and thrown as IOException, which
        // decompressFile turns into PARSER_ERROR.
        if (bytes.length == 0) {
            throw new IOException("entry is not gzip data");
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Neither stream is closed here, so the zip stream stays open and can move on to the next
     * entry after the copy.
     */
    private static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * The note must have content with an id and at least one page with content; unless errors
     * are ignored, every page must also name a page that the note's pages hold. A valid note is
     * kept from cloud sync until its import ends (ImportManager unblocks it).
     */
    public boolean checkValidState(CustomParam customParam, CustomNote customNote) {
        // Checks run from cheapest to most expensive: structure first, then each page, then the
        // file digests.
        if (customParam == null || customNote == null || customNote.getCustomNoteContent() == null
                || TextUtils.isEmpty(customNote.getCustomNoteContent().getId())) {
            return false;
        }
        Map<String, CustomNotePage> notePageMap = customParam.getNotePageMap();
        if (notePageMap == null || notePageMap.isEmpty()) {
            return false;
        }
        for (CustomNotePage page : notePageMap.values()) {
            // With ignoreErrors set, pages without content pass here; importCustomNote later skips
            // them.
            if (page.getCustomNotePageContent() == null && !ignoreErrors) {
                return false;
            }
        }
        // ignoreErrors skips the digest check completely, so unpacked files are then imported
        // unchecked.
        if (!ignoreErrors && !isDigestMatched(customParam)) {
            return false;
        }
        // The note is stored and cloud sync blocked only on success. Every false return leaves
        // both untouched.
        customParam.setNote(customNote);
        ApplicationStates.getInstance().blockCloudSync(customNote.getCustomNoteContent().getId());
        return true;
    }

    /**
     * Each unpacked file must match the SHA-256 that the digest list holds for its name (the
     * exporter writes one for every file).
     */
    private static boolean isDigestMatched(CustomParam customParam) {
        // A package with no unpacked files needs no digest list and passes even when none was
        // read.
        if (customParam.getContentMap().isEmpty()) {
            return true;
        }
        CustomMd customMd = customParam.getCustomMd();
        if (customMd == null || customMd.getCustomMdContents() == null) {
            return false;
        }
        // Entries are indexed by fileNameMdStr, which the lookup below matches against the SHA-256
        // hex of each file's base name. If two entries share a key, the later one wins.
        for (CustomMdContent content : customMd.getCustomMdContents()) {
            customParam.getMdContentMap().put(content.getFileNameMdStr(), content);
        }
        for (Map.Entry<String, String> entry : customParam.getContentMap().entrySet()) {
            CustomMdContent content = customParam.getMdContentMap().get(SignatureUtils.sha256Hex(entry.getKey()));
            // One missing or differing digest fails the whole package, whatever the other files
            // hold.
            if (content == null || !fileDigest(entry.getValue()).equals(content.getFileMdStr())) {
                Logger.logWarnWithTag(TAG, "file digest does not match");
                return false;
            }
        }
        return true;
    }

    private static String fileDigest(String path) {
        // The file is hashed in 8 KB chunks, so even a large file is never held in memory at once.
        try (InputStream inputStream = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return SignatureUtils.bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Writes the note as a new note (new ids, so an existing copy stays as it is), its pages,
     * page elements and attachments, with the file paths pointed at the unpacked files, which are
     * moved into the note's own folder. On success the param holds the note (main entity, title
     * = its id) and keeps its format; any failure clears keepFormat.
     */
    public void importCustomNote(CustomParam customParam, CustomNote customNote, ImportParam importParam,
                                 long startTime) {
        NoteMainEntity mainEntity = NoteMapper.instance.toMainEntity(customNote.getCustomNoteContent());
        // If the note content does not map, nothing is written and the format is dropped.
        if (mainEntity == null) {
            customParam.setKeepFormat(false);
            return;
        }
        // A fresh id and a cleared guid make the row a new note. createTime is the caller's start
        // time; modifiedTime is the moment of writing.
        String noteId = UUID.randomUUID().toString();
        mainEntity.setId(noteId);
        mainEntity.setGuid(null);
        mainEntity.setCreateTime(startTime);
        mainEntity.setModifiedTime(System.currentTimeMillis());
        // The title holds the package's own note id, not the new one: that is the id
        // checkValidState blocked from cloud sync.
        customParam.setTitle(customNote.getCustomNoteContent().getId());
        File noteDir = new File(AppGlobalContext.getApplication().getFilesDir(), "custom" + File.separator + noteId);
        if (!noteDir.exists() && !noteDir.mkdirs()) {
            customParam.setKeepFormat(false);
            return;
        }
        // The new id is handed over before any row is written, so it is recorded even if a later
        // insert throws.
        CustomImportTagManager.getInstance().saveNoteMainId(noteId);
        List<NotePageEntity> pageEntities = new ArrayList<>();
        try {
            AppDatabase.getInstance().getNotesMainDao().insertOrReplace(mainEntity);
            for (CustomNotePage page : customParam.getNotePageMap().values()) {
                CustomNotePageContent content = page.getCustomNotePageContent();
                // Pages with no content, or content that does not map, are skipped silently. If
                // every page is skipped, keepFormat ends up false.
                NotePageEntity pageEntity = content == null ? null : NotePageMapper.instance.toPageEntity(content);
                if (pageEntity == null) {
                    continue;
                }
                String pageId = UUID.randomUUID().toString();
                pageEntity.setId(pageId);
                pageEntity.setNotesId(noteId);
                // The thumbnail path is rewritten like every other file path, moving the unpacked
                // image on first use.
                pageEntity.setThumbnail(movedPath(customParam, pageEntity.getThumbnail(), noteDir));
                AppDatabase.getInstance().getNotePageDao().insertOrReplace(pageEntity);
                CustomImportTagManager.getInstance().recordPage(pageEntity);
                pageEntities.add(pageEntity);
                // Elements and attachments are written under the new pageId, after the page row
                // itself.
                importPageElements(customParam, content.getPageElement(), pageId, noteDir);
                importAttachments(customParam, content.getAttachment(), noteId, pageId, noteDir);
            }
            // Note-level attachments pass a null pageId, so each keeps whatever notePageId its
            // mapping produced.
            importAttachments(customParam, customNote.getCustomNoteContent().getAttachment(), noteId, null, noteDir);
        } catch (RuntimeException e) {
            Logger.logError(TAG, "importCustomNote failed");
            customParam.setKeepFormat(false);
            return;
        }
        // Ordered by page number, not by page-map iteration: pages numbered 2, 0, 1 end up 0, 1,
        // 2.
        pageEntities.sort((left, right) -> Integer.compare(left.getPageNumber(), right.getPageNumber()));
        customParam.setPageEntities(pageEntities);
        customParam.setPageCount(pageEntities.size());
        customParam.setMainEntity(mainEntity);
        importParam.setMainEntity(mainEntity);
        // The format is kept only if at least one page row was written.
        customParam.setKeepFormat(!pageEntities.isEmpty());
    }

    private void importPageElements(CustomParam customParam, List<PageElement> elements, String pageId,
                                    File noteDir) {
        if (elements == null) {
            return;
        }
        for (PageElement element : elements) {
            PageElementEntity entity = PageElementMapper.instance.toEntity(element);
            if (entity == null) {
                continue;
            }
            String elementId = UUID.randomUUID().toString();
            entity.setId(elementId);
            entity.setNotePageId(pageId);
            entity.setFilePath(movedPath(customParam, entity.getFilePath(), noteDir));
            AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
            CustomImportTagManager.getInstance().recordPageElement(elementId);
        }
    }

    private void importAttachments(CustomParam customParam, List<Attachment> attachments, String noteId,
                                   String pageId, File noteDir) {
        if (attachments == null) {
            return;
        }
        for (Attachment attachment : attachments) {
            AttachmentEntity entity = AttachmentMapper.INSTANCE.toAttachmentEntity(attachment);
            if (entity == null) {
                continue;
            }
            entity.setId(UUID.randomUUID().toString());
            entity.setNotesId(noteId);
            if (pageId != null) {
                entity.setNotePageId(pageId);
            }
            entity.setFilePath(movedPath(customParam, entity.getFilePath(), noteDir));
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(entity);
            CustomImportTagManager.getInstance().recordAttachment(entity);
        }
    }

    /**
     * A path from the exporting device becomes the path of the unpacked file of the same name,
     * moved into the note's folder; a path with no such file is kept.
     */
    private String movedPath(CustomParam customParam, String path, File noteDir) {
        // Null and empty paths come back unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Only the base name links a path to an unpacked file: "/data/a/img_1.png" looks up
        // "img_1.png".
        String name = path.substring(path.lastIndexOf('/') + 1);
        // pathMap is checked first because a file already moved for an earlier path no longer lies
        // at its unpacked location. A second reference, such as a thumbnail that is also an
        // element, gets the moved path.
        String moved = customParam.getPathMap().get(name);
        if (moved != null) {
            return moved;
        }
        String unpacked = customParam.getContentMap().get(name);
        if (unpacked == null) {
            return path;
        }
        File target = new File(noteDir, name);
        // If the move fails, the exporter's path is kept and nothing is recorded, so a later
        // reference retries the move.
        if (!new File(unpacked).renameTo(target)) {
            return path;
        }
        customParam.getPathMap().put(name, target.getPath());
        // Each moved file is registered with CustomImportTagManager against this param.
        CustomImportTagManager.getInstance().addImportFilePath(customParam, target.getPath());
        return target.getPath();
    }
}
