/*
 * Exports notes, single pages or page lists to PDF, TXT, images, a document, the custom .hinote
 * format and audio, and returns content URIs for the written files. Paths are built here and the
 * writing is left to the converter classes. Single exports mostly follow one order: validate the
 * input, check the shared loading processor for cancellation, set its progress total, put a
 * sanitized title into the ExportParam's output path, build a timestamped path that avoids
 * existing names, then call the converter. Batch methods first add up page counts over all notes
 * and stop before writing anything when storage is reported low; they then export note by note and
 * reset the one shared ExportParam between notes. Batch TXT export instead gives each note its own
 * param copy and runs the notes in parallel on a common thread pool.
 */
package com.huawei.hinote.edit.convert.export;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.report.event.ExportFaultEvent;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.model.ExportResult;
import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 导出笔记实现类
 */
public class ExportProcessor {
    /**
     * 每个pdf最多包含1000页笔记
     */
    private static final int MAX_PER_PDF_PAGE_NUM = 1000;
    /**
     * 音频导出进度单位 50MB
     */
    private static final int EXPORT_MAX_SIZE_BATCH = 50 * 1024 * 1024;
    /**
     * 每页笔记预估占用空间 4M
     */
    private static final int PAGE_TODOC_BYTE_MUL = 4 * 1024 * 1024;

    /**
     * 单例实例
     */
    private static volatile ExportProcessor instance;
    /**
     * 通用锁
     */
    private static final Object lock = new Object();
    /**
     * 日志标签
     */
    private static final String TAG = "ExportProcessor";
    /**
     * 点号
     */
    private static final String DOT = ".";
    /**
     * 名称长度
     */
    private static final int FILE_NAME_MAX_LEN = 50;

    /**
     * Private, so instances come only from getInstance. The class has no per-instance fields; the
     * single instance only hosts the non-static export methods and the inner ExportTxtTask, which
     * needs an enclosing instance.
     */
    private ExportProcessor() {
    }

    /**
     * 判断导出任务是否已取消或已被新任务替换
     *
     * @param param 导出参数
     * @return 已取消返回 true
     */
    public static boolean isExportCancelled(ExportParam param) {
        // A null param counts as not cancelled, so a caller without a param is never stopped by
        // this check.
        if (param == null) {
            return false;
        }
        // The task is stale when the param's task time no longer matches the loading processor's
        // current task time, or when that processor's cancel flag is set; either one alone returns
        // true. copyExportParam carries the task time over, so copies are judged the same way as
        // the original.
        return param.getTaskTime() != ExportLoadingProcessor.getInstance().getTaskTime()
                || ExportLoadingProcessor.getInstance().isCancelled();
    }

    /**
     * Returns true when storage is too low, so callers stop on true and go on on false. The
     * estimate is pages times 4 MiB and is computed in long: 600 pages ask for 2,516,582,400
     * bytes, which is beyond Integer.MAX_VALUE.
     */
    private boolean checkStorageEnough(int notePagesNum) {
        long exportNeedBytes;
        // A zero or negative count logs and returns false, which callers read as enough space, so
        // an empty page count does not block the export.
        if (notePagesNum <= 0) {
            Logger.logError(TAG, " get notePages error, notePagesNum is zero.");
            return false;
        } else {
            // 每页按 4M 预估导出所需空间
            exportNeedBytes = ((long) notePagesNum) * PAGE_TODOC_BYTE_MUL;
            // 存储空间不足时返回 true
            return FileUtils.checkStorageLow(exportNeedBytes);
        }
    }

    /**
     * 生成可访问的 URI
     *
     * @param context 上下文
     * @param file    转换后生成的文件
     * @return uri
     */
    public static Optional<Uri> getAccessibleFileUri(Context context, File file) {
        // A null context or file gives an empty Optional instead of an exception.
        if (context == null || file == null) {
            Logger.logWarnWithTag(TAG, "getAccessAbleFileUri params is null");
            return Optional.empty();
        }
        // A file that was never written, or has been removed, gives no URI, so callers only get
        // URIs for files on disk at this moment.
        if (!file.exists()) {
            return Optional.empty();
        }
        // FileProvider maps the file to a content URI under the fixed authority, which must match
        // a provider declared in the manifest. A file outside that provider's configured paths
        // makes FileProvider throw IllegalArgumentException, and it is not caught here.
        return Optional.ofNullable(FileProvider.getUriForFile(context, "com.huawei.hinote",
                file));
    }

    /**
     * Cleans the audio name the same way getSafeNoteTitle cleans a title: strip illegal
     * characters, strip every dot, cut to 50 characters, then trim. An empty result at any step
     * means the path gets no name prefix; a name made only of dots, for example, ends up empty.
     */
    private static String getSafeAudioName(AudioMeta audioMeta) {
        String name = FileUtils.removeIllegalChars(audioMeta.getName());
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        name = removeDots(name);
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        // The cut comes before the trim, so a 50-character slice that ends in spaces gets shorter
        // still; a 60-letter name keeps only its first 50 letters.
        if (name.length() > FILE_NAME_MAX_LEN) {
            name = name.substring(0, FILE_NAME_MAX_LEN);
        }
        return name.trim();
    }

    /**
     * String.replace takes the dot literally, not as a regex, so every dot is removed:
     * "v1.2.final" becomes "v12final". A name without dots is returned unchanged and untrimmed,
     * and the warning is logged in that case as well.
     */
    private static String removeDots(String name) {
        if (StringUtils.isEmpty(name) || !name.contains(DOT)) {
            Logger.logWarnWithTag(TAG, "dotFilter noteTitle is empty or not contain dot");
            return name;
        }
        String result = name.replace(DOT, "");
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        return result.trim();
    }

    /**
     * 获得音频的保存路径
     *
     * @param audioMeta 音频对象
     * @param fileDir   保存路径文件夹
     * @param fileName  文件名称
     * @param pageNum   序号
     * @return 文件路径
     */
    public static String getAudioFilePath(AudioMeta audioMeta, String fileDir, String fileName, int pageNum) {
        // Any missing input returns an empty path, which callers must treat as failure.
        if (audioMeta == null || StringUtils.isEmpty(fileDir) || StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "getFilePath params is null");
            return "";
        }
        // The timestamp and page number are joined directly, followed by a space and fileName.
        // With timestamp T, pageNum 2 and fileName "x.mp3" this gives "T2 x.mp3"; an audio named
        // "memo.1" turns it into "memo1_T2 x.mp3" under fileDir.
        String newName = TimeUtils.getTimestampForFile() + pageNum + " " + fileName;
        String audioName = getSafeAudioName(audioMeta);
        if (!StringUtils.isEmpty(audioName)) {
            newName = audioName + "_" + newName;
        }
        // Unlike getCustomFilePath and getPageFilePath, this result does not go through
        // getNoRepeatFilePath, so an existing file at the same path does not lead to a different
        // name.
        return fileDir + File.separator + newName;
    }

    /**
     * Passes the whole list to the AudioConverter singleton, which builds the files and their URIs
     * under fileDir.
     */
    private List<Uri> convertAudio(Context context, List<AudioMeta> audioMetas, String fileDir,
            ExportParam param) {
        AudioConverter converter = AudioConverter.getInstance();
        return converter.generateAudioUris(context, audioMetas, fileDir, param);
    }

    /**
     * 获得自定义路径
     *
     * @param param    参数
     * @param fileDir  保存路径文件夹
     * @param fileType 文件类型
     * @return 文件路径
     */
    public static String getCustomFilePath(ExportParam param, String fileDir, String fileType) {
        // Any missing input returns an empty path, which every caller here checks for before
        // converting.
        if (param == null || StringUtils.isEmpty(fileDir) || StringUtils.isEmpty(fileType)) {
            Logger.logWarnWithTag(TAG, "getFilePath params is null");
            return "";
        }
        // Builds "<outputPath>_<timestamp><fileType>" and drops the title and underscore when
        // outputPath is empty. Title "Trip", timestamp T and ".pdf" give "Trip_T.pdf". Unlike
        // getPageFilePath, the name never carries a page number.
        StringBuilder newFileName = new StringBuilder();
        String outputPath = param.getOutputPath();
        if (!StringUtils.isEmpty(outputPath)) {
            newFileName.append(outputPath);
            newFileName.append("_");
        }
        newFileName.append(TimeUtils.getTimestampForFile()).append(fileType);
        // The joined path goes through getNoRepeatFilePath, so when "Trip_T.pdf" already exists
        // the result is "Trip_T(1).pdf".
        return getNoRepeatFilePath(fileDir + File.separator + newFileName);
    }

    /**
     * 获得导出文件的路径
     *
     * @param param    参数
     * @param fileDir  保存路径文件夹
     * @param pageNum  页码，-1 表示不带页码
     * @param fileType 文件类型
     * @return 文件路径
     */
    public static String getPageFilePath(ExportParam param, String fileDir, int pageNum, String fileType) {
        // Same checks and empty-string failure as getCustomFilePath; the difference is the
        // optional page number.
        if (param == null || StringUtils.isEmpty(fileDir) || StringUtils.isEmpty(fileType)) {
            Logger.logWarnWithTag(TAG, "getFilePath params is null");
            return "";
        }
        String newName;
        // Only -1 leaves the page number out. 0 and every other value are added after a space, so
        // page 3 with ".pdf" gives "T 3.pdf", or "Trip_T 3.pdf" with title "Trip", before the
        // duplicate-name check.
        if (pageNum == -1) {
            newName = TimeUtils.getTimestampForFile() + fileType;
        } else {
            newName = TimeUtils.getTimestampForFile() + " " + pageNum + fileType;
        }
        String outputPath = param.getOutputPath();
        if (!StringUtils.isEmpty(outputPath)) {
            newName = outputPath + "_" + newName;
        }
        return getNoRepeatFilePath(fileDir + File.separator + newName);
    }

    /**
     * Replaces the param's output path with the note's safe title before the path is built, so any
     * title the caller set is overwritten. Every failure here returns Uri.EMPTY rather than null.
     */
    private Uri convertToDoc(Context context, int pageId, ExportParam param, NoteMainEntity note,
            List<NotePageEntity> notePageEntityList) {
        param.setOutputPath(getSafeNoteTitle(note));
        // An existing cache subfolder under the app cache directory is deleted recursively first,
        // so files from an earlier conversion are gone before this one builds its path.
        File docCache = new File(context.getCacheDir(), "/WpsCache/");
        if (docCache.exists()) {
            FileUtils.deleteFileRecursively(docCache);
        }
        String filePath;
        try {
            // getCanonicalPath resolves the converter's cache folder and can throw IOException;
            // that is reported as an export fault and ends the export. The file gets an ".xml"
            // extension, and the page id is used as its page number.
            filePath = getPageFilePath(param, DocConverter.getWpsCacheDir(context).getCanonicalPath(), pageId, ".xml");
        } catch (IOException e) {
            reportExportFault(3, 1, 1);
            return Uri.EMPTY;
        }
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Uri.EMPTY;
        }
        // DocConverter receives the whole page list and the prepared path and produces the URI.
        return DocConverter.generateNotePageDocUri(context, notePageEntityList, filePath, param);
    }

    /**
     * Returns 0 when the name equals the base exactly, n when it has the form "prefix(n)" and the
     * base starts with that prefix, and -1 in every other case, so that collectRepeatIndexes can
     * drop non-matches.
     */
    private static int parseRepeatIndex(String noteTitle, String iterFileName) {
        // 判断名称是否相同
        if (noteTitle.equals(iterFileName)) {
            return 0;
        }
        // 判断名称是否符合 "名称(数字)"
        Matcher repeatIndexM = Pattern.compile("(.+)\\((\\d+)\\)").matcher(iterFileName);
        // find() with a greedy first group takes the last parenthesised number: "Trip(2)(5)"
        // splits into "Trip(2)" and "5". The parentheses need not end the name, because find()
        // searches within the string instead of matching all of it.
        if (!repeatIndexM.find()) {
            return -1;
        }
        // 序号以0开头 不满足需求
        String folderName = repeatIndexM.group(1);
        String count = repeatIndexM.group(2);
        if (folderName == null || count == null) {
            return -1;
        }
        // A leading zero rejects the entry, so "Trip(0)" and "Trip(07)" count as no match; only
        // numbers written from 1 upward are accepted.
        if (count.startsWith("0")) {
            return -1;
        }

        // 原名称不以 matcher 前缀开头 返回-1
        if (!noteTitle.startsWith(folderName)) {
            // The base must start with the captured prefix. For base "Trip" and name "Trip(4)" the
            // prefix is "Trip", so this test passes and 4 is returned.
            return -1;
        }
        // The digits are parsed with NumberUtils.parseIntOrZero, and any negative result is
        // treated as no match.
        int repeatIndex = NumberUtils.parseIntOrZero(count);
        if (repeatIndex < 0) {
            return -1;
        }
        Logger.logDebugFormatted(TAG, "not repeat index:{0}", repeatIndex);
        return repeatIndex;
    }

    /**
     * Maps every sibling to its repeat index, drops the -1 entries and sorts in ascending order,
     * so the caller can take the last element as the highest index in use. With base "Trip" and
     * siblings "Trip.pdf", "Trip(1).pdf", "Trip(3).pdf" and "Other.pdf", the list is [0, 1, 3].
     */
    private static List<Integer> collectRepeatIndexes(File[] filePaths, String fileName) {
        return Arrays.stream(filePaths).map(file -> getRepeatIndex(fileName, file))
                .filter(index -> isValidIndex(index)).sorted().collect(Collectors.toList());
    }

    /**
     * Stores the note's safe title in the param, makes a new folder for this note's images under
     * fileDir and lets ImageConverter write the pages there. If the folder cannot be made, an
     * empty list is returned and no image is written.
     */
    private List<Uri> convertImages(Context context, NoteMainEntity note,
            List<NotePageEntity> notePageEntities, String fileDir, ExportParam param) {
        String noteTitle = getSafeNoteTitle(note);
        param.setOutputPath(noteTitle);
        String filePath = getImageDirPath(fileDir, noteTitle);
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "getImageUri fileDirPath is fail");
            return CollectionUtils.newEmptyArrayList();
        }
        return ImageConverter.exportNotePageImages(context, notePageEntities, filePath, param);
    }

    /**
     * 获取ExportProcessor实例
     *
     * @return ExportProcessor
     */
    public static ExportProcessor getInstance() {
        // Double-checked locking. The unlocked read skips the lock once the instance exists. The
        // second check under the lock keeps two threads that both saw null from creating two
        // instances. The volatile field lets other threads see the fully built object.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ExportProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Same cleanup as getSafeAudioName, applied to the title: "My.trip.notes" becomes
     * "Mytripnotes". Callers store the result in the param's output path; an empty result only
     * removes the title prefix from file names.
     */
    private String getSafeNoteTitle(NoteMainEntity note) {
        String noteTitle = FileUtils.removeIllegalChars(note.getNoteTitle());
        if (StringUtils.isEmpty(noteTitle)) {
            return "";
        }
        noteTitle = removeDots(noteTitle);
        if (StringUtils.isEmpty(noteTitle)) {
            return "";
        }
        if (noteTitle.length() > FILE_NAME_MAX_LEN) {
            noteTitle = noteTitle.substring(0, FILE_NAME_MAX_LEN);
        }
        return noteTitle.trim();
    }

    /**
     * 检查文件是否存在，并返回不重复的文件名称
     *
     * @param filePath 原始文件路径
     * @return string 文件路径（可能重复 可能不重复）
     */
    private static synchronized String getNoRepeatFilePath(String filePath) {
        // Returns the path unchanged when nothing exists there. Otherwise it scans the siblings in
        // the parent folder, finds the highest repeat index in use for the same base name and
        // appends that index plus one in parentheses: with "Trip.pdf" and "Trip(2).pdf" present,
        // "Trip.pdf" becomes "Trip(3).pdf". The method is static synchronized, so concurrent
        // calls, such as those from parallel TXT tasks, run one at a time.
        Logger.logDebugFormatted(TAG, "start get no repeat file path");
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return filePath;
        }
        String tempFileName = file.getName();
        String suffix = "";
        // Only a regular file is split at its last dot: "a.b.pdf" gives base "a.b" and suffix
        // ".pdf". A directory keeps its full name and gets no suffix, so an image folder "X"
        // becomes "X(1)".
        if (file.isFile()) {
            int index = tempFileName.lastIndexOf(".");
            if (index != -1) {
                suffix = tempFileName.substring(index);
                tempFileName = tempFileName.substring(0, index);
            }
        }
        File folder = file.getParentFile();
        if (folder == null) {
            Logger.logWarnWithTag(TAG, "the file folder is null");
            return filePath;
        }
        // listFiles returns null when the parent is not a readable directory or an I/O error
        // occurs; the original path is then returned as it is.
        File[] filePaths = folder.listFiles();
        if (filePaths == null) {
            Logger.logWarnWithTag(TAG, "the files in folder is null");
            return filePath;
        }
        // 筛选同名文件的重复序号并排序

        List<Integer> fileNameIndex = collectRepeatIndexes(filePaths, tempFileName);
        // The existing file itself normally gives index 0, so this list is empty only when no
        // sibling matched, for example when the file disappeared after the exists check. The
        // original path is kept in that case.
        if (CollectionUtils.isEmpty(fileNameIndex)) {
            Logger.logWarnWithTag(TAG, "the file names is empty");
            return filePath;
        }

        Logger.logWarnFormatted(TAG, "exist fileName index:{0}", fileNameIndex);
        // 生成新名称 最大值+1 拼接 "名称(值)" 拼接  文件格式  合并为完整名称
        int newNameIndex = fileNameIndex.get(fileNameIndex.size() - 1) + 1;
        // The new name sits in the canonical parent folder. getCanonicalPath can throw
        // IOException; a fault is then reported and the original, already existing path is
        // returned.
        try {
            return folder.getCanonicalPath() + File.separator + tempFileName + "(" + newNameIndex + ")" + suffix;
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "get new file path error.");
            reportExportFault(-1, -1, 3);
            return filePath;
        }
    }

    /**
     * Returns null when the database has no pages for the note, even if the entity carries pages
     * of its own. Otherwise the entity's pages, when present, are used instead of the database
     * list.
     */
    @Nullable
    private List<NotePageEntity> loadNotePages(NoteMainEntity noteMainEntity) {
        String noteId = noteMainEntity.getId();
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        if (pages == null || pages.size() == 0) {
            Logger.logError(TAG, "exportPdfs notePages is null.");
            return null;
        }
        List<NotePageEntity> list = noteMainEntity.getNotePages();
        if (!CollectionUtils.isEmpty(list)) {
            pages = list;
        }
        return pages;
    }

    /**
     * Adds up the byte lengths of all audio files and counts whole 50 MiB units by integer
     * division: 120 MiB gives 2, anything under 50 MiB gives 0, and an empty list gives 0.
     */
    private int calcAudioSizeUnits(List<AudioMeta> audioMetas) {
        long size = 0;
        for (int i = 0; i < audioMetas.size(); i++) {
            size += FileUtils.getFileLength(audioMetas.get(i).getPath());
        }
        int units = (int) (size / EXPORT_MAX_SIZE_BATCH);
        return units;
    }

    /**
     * 生成UUID
     *
     * @return String
     */
    public static synchronized String generateUuid() {
        // 返回一个随机UUID
        UUID uuid = UUID.randomUUID();
        // 去掉"-"符号返回
        return uuid.toString().replace("-", "");
    }

    /**
     * Runs all tasks on the shared executor and collects URIs in task order; a task whose Optional
     * is empty adds nothing.
     */
    private List<Uri> runExportTxtTasks(List<ExportTxtTask> taskList) {
        if (CollectionUtils.isEmpty(taskList)) {
            Logger.logWarnWithTag(TAG, "handBatchExportTxtTask taskList is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        List<Uri> uriList = new ArrayList<>();
        try {
            // invokeAll blocks until every task has finished or failed, so this method returns
            // only after all TXT exports have ended.
            List<Future<Optional<Uri>>> futureList = CommonThreadPoolManager.EXECUTOR.invokeAll(taskList);
            for (Future<Optional<Uri>> future : futureList) {
                if (future == null) {
                    continue;
                }
                // get rethrows a task's exception wrapped in ExecutionException, which stops
                // collection at that task. The URIs already gathered from earlier tasks are still
                // returned after the fault report.
                Optional<Uri> uriOptional = future.get();
                uriOptional.ifPresent(uriList::add);
            }
        } catch (InterruptedException | ExecutionException exception) {
            Logger.logWarnWithTag(TAG, "handBatchExportTxtTask Batch export happen error.");
            reportExportFault(4, 2, 4);
        }
        return uriList;
    }

    /**
     * A sibling whose name does not start with the base gives -1 at once. Otherwise the extension
     * of a regular file is removed and the rest is parsed: against base "Trip", "Trip(2).pdf"
     * gives 2 and "Trip.txt" gives 0.
     */
    private static Integer getRepeatIndex(String fileName, File file) {
        if (!file.getName().startsWith(fileName)) {
            return -1;
        }
        String name = file.getName();
        Logger.logDebugFormatted(TAG, "exist fileName:{0}", name);
        if (file.isFile()) {
            // Only the text from the last dot on is removed, the same way getNoRepeatFilePath
            // split the target name.
            int index = name.lastIndexOf(".");
            if (index != -1 && index <= name.length()) {
                name = name.substring(0, index);
            }
        }
        return parseRepeatIndex(fileName, name);
    }

    /**
     * -1 is the only rejection value that getRepeatIndex and parseRepeatIndex use; 0 marks the
     * plain name and stays in the list.
     */
    private static boolean isValidIndex(Integer index) {
        return index != -1;
    }

    /**
     * 创建文件夹
     *
     * @param fileDir 文件夹路径
     * @return 创建失败返回 true
     */
    private boolean mkdirIfNotExist(String fileDir) {
        // Returns true on failure and false on success, the opposite of File.mkdirs. An empty path
        // counts as failure. Any existing path, whether file or folder, counts as success with no
        // further check.
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "mkdirFile fileDir is empty.");
            return true;
        }
        File dir = new File(fileDir);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            if (!dir.mkdirs()) {
                Logger.logWarnWithTag(TAG, "mkdirFile create file dir failed.");
                return true;
            }
            Logger.logInfoFormatted(TAG, "mkdirFile create file dir success.");
        }
        return false;
    }

    /**
     * 上报导出故障信息
     *
     * @param errCode       errCode 故障码
     * @param level         level 故障级别
     * @param phenomenonDoc phenomenonDoc 故障现象
     */
    public static void reportExportFault(int errCode, int level, int phenomenonDoc) {
        // The three codes are passed to the event unchanged, and the event is reported
        // immediately.
        ExportFaultEvent.create(errCode, level, phenomenonDoc).report();
    }

    /**
     * Adds the URI when it is present. When it is absent, markFinished is called on the result
     * instead and the list is left as it is.
     */
    private static void addResultUri(ExportResult exportResult, List<Uri> uriList, Optional<Uri> uri) {
        if (!uri.isPresent()) {
            exportResult.markFinished();
            return;
        }
        uri.ifPresent(uriList::add);
    }

    /**
     * Same as addResultUri, but returns true when the URI was missing; the split-PDF loops use
     * this to stop before further segments.
     */
    private static boolean addResultUriOrFail(ExportResult exportResult, List<Uri> uriList, Optional<Uri> uri) {
        if (!uri.isPresent()) {
            exportResult.markFinished();
            return true;
        } else {
            uri.ifPresent(uriList::add);
        }
        return false;
    }

    /**
     * Batch methods reuse one ExportParam for every note, so the title and document map are
     * cleared before each note; without this, the previous note's values would carry into the next
     * export.
     */
    private void initExportParam(ExportParam exportParam) {
        // 清空标题
        exportParam.setOutputPath(null);
        // 清空类型记录
        exportParam.getDocumentMap().clear();
    }

    /**
     * Copies only the merged, compressed, task time, file index and export type settings; the
     * output path and document map are not copied. Parallel TXT tasks therefore never share one
     * param, and the kept task time lets isExportCancelled judge the copy like the original.
     */
    private ExportParam copyExportParam(ExportParam param) {
        ExportParam exportParam = new ExportParam();
        exportParam.setMerged(param.isMerged());
        exportParam.setCompressed(param.isCompressed());
        exportParam.setTaskTime(param.getTaskTime());
        exportParam.setFileIndex(param.getFileIndex());
        exportParam.setExportType(param.getExportType());
        return exportParam;
    }

    /**
     * The folder name is "<title>_<timestamp>_<uuid>", or "<timestamp>_<uuid>" when the title is
     * empty. The random UUID makes a clash unlikely, and getNoRepeatFilePath still adds "(n)" if
     * one happens.
     */
    private String getImageDirPath(String fileDir, String safeNoteTitle) {
        String filePath;
        String newFileDirName = TimeUtils.getTimestampForFile() + "_" + generateUuid();
        if (!StringUtils.isEmpty(safeNoteTitle)) {
            newFileDirName = safeNoteTitle + "_" + newFileDirName;
        }
        filePath = getNoRepeatFilePath(fileDir + File.separator + newFileDirName);
        // 创建文件夹 如果失败 直接返回空
        if (mkdirIfNotExist(filePath)) {
            // An empty return makes convertImages stop with an empty list.
            Logger.logWarnWithTag(TAG, "exportImages mkdirFile fail");
            return "";
        }
        return filePath;
    }

    /**
     * 导出笔记转换为TXT文件
     *
     * @param context  上下文
     * @param note     笔记对象
     * @param fileDir  文件保存路径
     * @param exportParam 导出参数
     * @return Uri
     */
    public Optional<Uri> exportNoteToTxt(Context context, NoteMainEntity note, String fileDir,
            ExportParam exportParam) {
        // Returns an empty Optional for bad input, a note with no pages in the database or a
        // failed path. A whole note's TXT file has no page number in its name.
        if (context == null || note == null || StringUtils.isEmpty(fileDir)
                || exportParam == null) {
            Logger.logWarnWithTag(TAG, "exportTxtToDir context or note or fileDir is null");
            return Optional.empty();
        }
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        String noteId = note.getId();
        List<NotePageEntity> notePageList = notePageDao.getNotePageList(noteId);
        if (notePageList == null || notePageList.size() <= 0) {
            Logger.logError(TAG, "notePages is null.");
            return Optional.empty();
        }
        // The progress total is set only when the param's file index is 1; any other index leaves
        // the existing total as it is.
        if (exportParam.getFileIndex() == 1) {
            ExportLoadingProcessor.getInstance().setTotalProgress(notePageList.size());
        }
        exportParam.setOutputPath(getSafeNoteTitle(note));
        // 不带页码，传 -1
        String filePath = getPageFilePath(exportParam, fileDir, -1, ".txt");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Optional.empty();
        }

        return TxtConverter.exportNotePagesToTxt(context, notePageList, filePath, exportParam);
    }

    /**
     * 批量导出 TXT 时单个笔记的导出任务
     */
    private class ExportTxtTask implements Callable<Optional<Uri>> {
        /**
         * Non-static inner class, so call() runs the enclosing instance's exportNoteToTxt. Each
         * task holds its own param copy from batchExportTxt, because the tasks run in parallel and
         * exportNoteToTxt writes the title into the param.
         */
        private final Context context;
        private final NoteMainEntity note;
        private final String fileDir;
        private final ExportParam param;

        public ExportTxtTask(@NonNull Context context, @NonNull NoteMainEntity note,
                @NonNull String fileDir, ExportParam param) {
            this.context = context;
            this.note = note;
            this.fileDir = fileDir;
            this.param = param;
        }

        @Override
        public Optional<Uri> call() throws Exception {
            // Any exception thrown here reaches runExportTxtTasks wrapped in an
            // ExecutionException.
            return exportNoteToTxt(context, note, fileDir, param);
        }
    }

    /**
     * 转换智能笔记图片
     *
     * @param context   context
     * @param noteList 导出笔记
     * @param fileDir  文件保存路径
     * @param param    导出参数
     * @return Uri 批量导出时每个文件Uri集合
     */
    public List<Uri> batchExportImages(Context context, List<NoteMainEntity> noteList,
            String fileDir, ExportParam param) {
        // Adds up page counts over all notes first and returns an empty list if the export is
        // cancelled during that loop. The progress total and the storage check are then set up
        // before any image is written.
        if (context == null || CollectionUtils.isEmpty(noteList) || StringUtils.isEmpty(fileDir)
                || param == null) {
            Logger.logError(TAG, "getBatchSharePdfUri-> input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }

        int pageCount = 0;
        for (NoteMainEntity note : noteList) {
            if (isExportCancelled(param)) {
                Logger.logWarnWithTag(TAG, "batchExportImages notes count interrupt");
                return CollectionUtils.newEmptyArrayList();
            }

            String noteId = note.getId();
            pageCount += NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
        }
        ExportLoadingProcessor.getInstance().setTotalProgress(pageCount);
        if (checkStorageEnough(pageCount)) {
            // The toast is posted to the main looper, so it is shown on the main thread whichever
            // thread runs this export.
            new Handler(Looper.getMainLooper()).post(
                () -> ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast));
            return CollectionUtils.newEmptyArrayList();
        }

        List<Uri> uris = new ArrayList<>();
        for (NoteMainEntity note : noteList) {
            // Resets the shared param before each note; exportNoteImages then stores that note's
            // title in it again.
            initExportParam(param);
            List<Uri> exportUriList = exportNoteImages(context, note, fileDir, param);
            // A note that produces no images is skipped, and the URIs of the other notes are still
            // collected.
            if (CollectionUtils.isEmpty(exportUriList)) {
                Logger.logWarnWithTag(TAG, "batchExportImage exportImages is empty");
                continue;
            }
            uris.addAll(exportUriList);
        }
        return uris;
    }

    /**
     * 批量导出笔记为自定义格式
     *
     * @param context   上下文
     * @param noteList 笔记列表
     * @param fileDir  保存目录
     * @param param  导出参数
     * @return 返回批量导出uri列表
     */
    public List<Uri> batchExportNoteCustom(Context context, List<NoteMainEntity> noteList,
            String fileDir, ExportParam param) {
        // fileDir is not checked here. An empty one makes every exportNoteCustom call return an
        // empty Optional, so the batch result is an empty list.
        if (context == null || CollectionUtils.isEmpty(noteList) || param == null) {
            Logger.logError(TAG, "batchExportNoteCustom-> input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        int pageCount = 0;
        for (NoteMainEntity note : noteList) {
            if (isExportCancelled(param)) {
                Logger.logError(TAG, "batchExportNoteCustom->cancel.");
                return CollectionUtils.newEmptyArrayList();
            }
            String noteId = note.getId();
            pageCount += NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
        }
        // Uses the two-argument setTotalProgress with 100 first and the summed page count second,
        // as the other custom-format exports do.
        ExportLoadingProcessor.getInstance().setTotalProgress(100, pageCount);
        if (checkStorageEnough(pageCount)) {
            new Handler(Looper.getMainLooper()).post(
                () -> ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast));
            return CollectionUtils.newEmptyArrayList();
        }
        List<Uri> uris = new ArrayList<>();
        for (NoteMainEntity note : noteList) {
            // Cancellation is checked again before each note; a cancel at this point discards the
            // URIs already produced.
            if (isExportCancelled(param)) {
                Logger.logError(TAG, "batchExportNoteCustom->interrupt.");
                return CollectionUtils.newEmptyArrayList();
            }
            initExportParam(param);
            Optional<Uri> uri = exportNoteCustom(context, note, fileDir, param);
            uri.ifPresent(uris::add);
        }
        return uris;
    }

    /**
     * 根据笔记获取对象 生成笔记对应图片
     *
     * @param context          上下文
     * @param notePageEntities 多页内容
     * @param fileDir          导出文件夹位置
     * @param param          导出参数
     * @return 内容对应导出图片Uri List
     */
    public List<Uri> exportPageImages(Context context, List<NotePageEntity> notePageEntities,
            String fileDir, ExportParam param) {
        if (context == null || CollectionUtils.isEmpty(notePageEntities) || StringUtils.isEmpty(fileDir)
                || param == null) {
            Logger.logWarnWithTag(TAG, "exportImage->input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        if (isExportCancelled(param)) {
            Logger.logWarnWithTag(TAG, "exportImage->exportImage is interrupt");
            return CollectionUtils.newEmptyArrayList();
        }

        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        // The note is looked up from the first page's notesId, and its title names the image
        // folder for all the pages.
        NoteMainEntity note = notesMainDao.getNote(notePageEntities.get(0).getNotesId());
        if (note == null) {
            Logger.logWarnWithTag(TAG, "exportImage->NoteMainEntity is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        // The caller's list is copied, so the converter works on a separate list.
        List<NotePageEntity> pageList = new ArrayList<>(notePageEntities);
        ExportLoadingProcessor.getInstance().setTotalProgress(pageList.size());
        return convertImages(context, note, pageList, fileDir, param);
    }


    /**
     * 自定义格式导出
     *
     * @param context    上下文
     * @param pageList 笔记列表
     * @param fileDir    保存目录
     * @param param    导出参数
     * @return 返回批量导出uri列表
     */
    public Optional<Uri> exportPagesToCustom(Context context, List<NotePageEntity> pageList,
            String fileDir, ExportParam param) {
        Logger.logInfoFormatted(TAG, "batchExportPagesToCustom start");
        if (context == null || StringUtils.isNullOrLiteralNull(fileDir)) {
            Logger.logError(TAG, "batchExportPagesToCustom->fileDir or context is illegal.");
            return Optional.empty();
        }
        if (CollectionUtils.isEmpty(pageList)) {
            Logger.logError(TAG, "batchExportPagesToCustom-> notePageEntityList is  illegal.");
            return Optional.empty();
        }
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        // As in exportPageImages, the first page decides which note's title goes into the file
        // name.
        NoteMainEntity note = notesMainDao.getNote(pageList.get(0).getNotesId());
        if (note == null) {
            Logger.logError(TAG, "batchExportPagesToCustom->note is null.");
            return Optional.empty();
        }
        // Two-argument progress total with 100 first, matching the other custom-format paths.
        ExportLoadingProcessor.getInstance().setTotalProgress(100, pageList.size());
        param.setOutputPath(getSafeNoteTitle(note));
        // 文件路径单独处理 无排序  文件命名也是无排序
        String filePath = getCustomFilePath(param, fileDir, ".hinote");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Optional.empty();
        }
        return CustomConverter.generateNoteCustomUri(context, pageList, filePath, param);
    }

    /**
     * 批量笔记转换为PDF文件 导出多个Uri时场景，按1000页分批，超出1000页的再生成一个新文件。
     *
     * @param context    context
     * @param pageList 导出页笔记列表
     * @param fileDir    文件保存路径
     * @param param    导出参数
     * @return 返回导出的PDF Uri
     */
    public ExportResult exportPagesToPdf(Context context, List<NotePageEntity> pageList,
            String fileDir, ExportParam param) {
        // Returns null, not an empty ExportResult, for bad input, a missing note or a failed path,
        // so callers must check for null before reading the URIs.
        Logger.logInfoFormatted(TAG, "batchExportPagesToPdf start");
        if (context == null || CollectionUtils.isEmpty(pageList)
                || StringUtils.isNullOrLiteralNull(fileDir)) {
            Logger.logError(TAG, "batchExportPagesToPdf->params is illegal.");
            return null;
        }
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(pageList.get(0).getNotesId());
        if (note == null) {
            Logger.logError(TAG, "batchExportPagesToPdf->note is null.");
            return null;
        }
        List<NotePageEntity> notePageEntityList = new ArrayList<>(pageList);
        int size = notePageEntityList.size();
        // The number of PDF files needed, rounded up: 2,500 pages give 3 and 1,000 pages give 1.
        int sizeUnits = (int) Math.ceil(size / (double) MAX_PER_PDF_PAGE_NUM);
        // For file index 1 the total is the pages plus one unit per PDF file, so 2,500 pages make
        // a total of 2,503.
        if (1 == param.getFileIndex()) {
            ExportLoadingProcessor.getInstance().setTotalProgress(size + sizeUnits);
        }
        param.setOutputPath(getSafeNoteTitle(note));
        String filePath = getCustomFilePath(param, fileDir, ".pdf");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return null;
        }
        ExportResult exportResult = new ExportResult();
        List<Uri> uris = new ArrayList<>();
        // More than 1,000 pages are split into 1,000-page segments; exactly 1,000 pages stay in
        // one file with the plain name.
        if (size > MAX_PER_PDF_PAGE_NUM) { // 超过1000页单独处理
            for (int index = 0; index < sizeUnits; ++index) {
                // Segment bounds for 2,500 pages are [0, 1000), [1000, 2000) and [2000, 2500); the
                // last segment is cut off at size.
                int endIndex = Math.min((index + 1) * MAX_PER_PDF_PAGE_NUM, size);
                int startIndex = index * MAX_PER_PDF_PAGE_NUM;
                // Storage is checked for each segment with its own page count. When the check
                // reports low storage, the loop stops and the URIs made so far are returned.
                if (checkStorageEnough(endIndex - startIndex)) {
                    exportResult.setSuccess(true);
                    break;
                }
                // Segments are numbered from 1 by putting the number before the extension:
                // "Trip_T.pdf" becomes "Trip_T_1.pdf", "Trip_T_2.pdf" and so on. These names do
                // not go through the duplicate-name check again.
                String newFile = filePath.replace(".pdf", "_" + (index + 1) + ".pdf");
                // subList gives a view into the copied list for this segment, so no further copy
                // is made.
                List<NotePageEntity> segment = notePageEntityList.subList(startIndex, Math.min(endIndex, size));
                Optional<Uri> uri = PdfConverter.exportNotePagesToPdf(context, segment, newFile, param);
                // A segment that yields no URI stops the loop, and the later segments are not
                // attempted.
                if (addResultUriOrFail(exportResult, uris, uri)) {
                    break;
                }
            }
            exportResult.setUris(uris);
            return exportResult;
        }
        // Up to 1,000 pages go into one PDF at the path from getCustomFilePath.
        Optional<Uri> uri = PdfConverter.exportNotePagesToPdf(context, notePageEntityList, filePath, param);
        addResultUri(exportResult, uris, uri);
        exportResult.setUris(uris);
        return exportResult;
    }

    /**
     * 批量笔记转换为PDF文件
     *
     * @param context   context
     * @param noteList 导出笔记列表
     * @param fileDir   文件保存路径
     * @param param   导出参数
     * @return 返回批量导出uri列表
     */
    public List<Uri> batchExportPdf(Context context, List<NoteMainEntity> noteList,
            String fileDir, ExportParam param) {
        // The first loop adds up page counts and checks for cancellation. Storage is then checked
        // once for all pages before any PDF is built.
        if (context == null || CollectionUtils.isEmpty(noteList) || param == null) {
            Logger.logError(TAG, "getBatchSharePdfUri-> input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }

        int pageCount = 0;
        for (NoteMainEntity note : noteList) {
            if (isExportCancelled(param)) {
                Logger.logError(TAG, "batchExportPdfToUri->cancel.");
                return CollectionUtils.newEmptyArrayList();
            }
            String noteId = note.getId();
            pageCount += NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
        }
        // The total is the note count plus the page count, one extra unit per note, matching the
        // plus one that exportNotePdfs adds for a single note.
        ExportLoadingProcessor.getInstance().setTotalProgress(noteList.size() + pageCount);
        if (checkStorageEnough(pageCount)) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShortToastRes(context,
                R.string.hinote_memory_full_Toast));
            return CollectionUtils.newEmptyArrayList();
        }

        List<Uri> uris = new ArrayList<>();
        for (NoteMainEntity note : noteList) {
            if (isExportCancelled(param)) {
                Logger.logError(TAG, "batchExportPdf->interrupt.");
                return CollectionUtils.newEmptyArrayList();
            }
            // The shared param is reset before each note, because exportNotePdfs writes the title
            // into it.
            initExportParam(param);
            ExportResult exportResult = exportNotePdfs(context, note, fileDir, param);
            // A null result or one without URIs is logged and skipped; the remaining notes still
            // export.
            if (exportResult == null || CollectionUtils.isEmpty(exportResult.getUris())) {
                Logger.logWarnWithTag(TAG, "batchExportPdf->exportPdfUri is null.");
            } else {
                uris.addAll(exportResult.getUris());
            }
        }
        return uris;
    }

    /**
     * 批量转换智能文本uri 批量导出笔记转换为TXT文件
     *
     * @param context   context
     * @param noteList 笔记
     * @param fileDir   文件保存路径
     * @param param   导出参数
     * @return Uri 批量导出时每个文件Uri集合
     */
    public List<Uri> batchExportTxt(Context context, List<NoteMainEntity> noteList, String fileDir,
            ExportParam param) {
        // Builds one task with its own param copy per note while adding up pages, then checks
        // storage and runs all tasks in parallel.
        if (context == null || CollectionUtils.isEmpty(noteList) || StringUtils.isEmpty(fileDir)
                || param == null) {
            Logger.logError(TAG, "batchExportTxtToUri-> input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        List<ExportTxtTask> taskList = new ArrayList<>();
        int pageCount = 0;
        for (NoteMainEntity note : noteList) {
            if (isExportCancelled(param)) {
                Logger.logWarnWithTag(TAG, "batchExportTxt interrupt");
                return CollectionUtils.newEmptyArrayList();
            }
            String noteId = note.getId();
            pageCount += NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
            // A copy per task keeps parallel exports from overwriting each other's output path and
            // document map.
            ExportParam exportParam = copyExportParam(param);
            taskList.add(new ExportTxtTask(context, note, fileDir, exportParam));
        }
        ExportLoadingProcessor.getInstance().setTotalProgress(pageCount);
        if (checkStorageEnough(pageCount)) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShortToastRes(context,
                R.string.hinote_memory_full_Toast));
            return CollectionUtils.newEmptyArrayList();
        }

        return runExportTxtTasks(taskList);
    }

    /**
     * 音频文件
     *
     * @param context      context
     * @param audioMetas 音频文件
     * @param fileDir      文件存放位置
     * @param param      导出参数
     * @return 多个Uri List
     */
    public List<Uri> exportAudio(Context context, List<AudioMeta> audioMetas, String fileDir,
            ExportParam param) {
        // An empty audio list passes these checks; it gives a progress total of 0 and is handed to
        // the converter as it is.
        if (context == null || audioMetas == null || StringUtils.isEmpty(fileDir)
                || param == null) {
            Logger.logWarnWithTag(TAG, "exportAudio->input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        if (isExportCancelled(param)) {
            Logger.logWarnWithTag(TAG, "exportAudio->exportAudio is interrupt");
            return CollectionUtils.newEmptyArrayList();
        }
        ExportLoadingProcessor.getInstance().setTotalProgress(calcAudioSizeUnits(audioMetas));
        return convertAudio(context, audioMetas, fileDir, param);
    }

    /**
     * 根据笔记获取对象 生成单页doc
     *
     * @param context         上下文
     * @param notePageEntity 笔记内容
     * @param param         导出参数
     * @return doc文件Uri
     */
    public Uri exportPageDoc(Context context, NotePageEntity notePageEntity, ExportParam param) {
        // Single-page document export; every failure returns Uri.EMPTY.
        if (context == null || notePageEntity == null || param == null) {
            Logger.logWarnWithTag(TAG, "exportDoc params is null");
            return Uri.EMPTY;
        }
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(notePageEntity.getNotesId());
        if (note == null) {
            Logger.logWarnWithTag(TAG, "exportImage->NoteMainEntity is null.");
            return Uri.EMPTY;
        }
        List<NotePageEntity> pageList = new ArrayList<>();
        pageList.add(notePageEntity);
        ExportLoadingProcessor.getInstance().setTotalProgress(pageList.size());
        // The page's own number becomes the page number in the file name.
        return convertToDoc(context, notePageEntity.getPageNumber(), param, note, pageList);
    }

    /**
     * 根据笔记获取对象 生成所有页数的doc
     *
     * @param context  上下文
     * @param note     笔记对象
     * @param param  导出参数
     * @return doc文件Uri
     */
    public Uri exportNoteDoc(Context context, NoteMainEntity note, ExportParam param) {
        // Whole-note document export built from the database page list; every failure returns
        // Uri.EMPTY.
        if (context == null || note == null || param == null) {
            Logger.logWarnWithTag(TAG, "exportDocs params is null");
            return Uri.EMPTY;
        }

        List<NotePageEntity> notePageEntityList = NotePageDaoImpl.getInstance().getNotePageList(
                note.getId());
        if (CollectionUtils.isEmpty(notePageEntityList)) {
            Logger.logWarnWithTag(TAG, "exportDocs note is empty");
            return Uri.EMPTY;
        }
        ExportLoadingProcessor.getInstance().setTotalProgress(notePageEntityList.size());
        // Page id 0 still puts " 0" into the file name, because getPageFilePath leaves the number
        // out only for -1.
        return convertToDoc(context, 0, param, note, notePageEntityList);
    }

    /**
     * 根据笔记获取对象 生成单页图片
     *
     * @param context         上下文
     * @param notePageEntity 分页内容
     * @param fileDir         导出文件夹位置
     * @param param         导出参数
     * @return 内容对应导出图片Uri List
     */
    public List<Uri> exportPageImage(Context context, NotePageEntity notePageEntity,
            String fileDir, ExportParam param) {
        if (context == null || notePageEntity == null || StringUtils.isEmpty(fileDir)
                || param == null) {
            Logger.logWarnWithTag(TAG, "exportImage->input params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        if (isExportCancelled(param)) {
            Logger.logWarnWithTag(TAG, "exportImage->exportImage is interrupt");
            return CollectionUtils.newEmptyArrayList();
        }

        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(notePageEntity.getNotesId());
        if (note == null) {
            Logger.logWarnWithTag(TAG, "exportImage->NoteMainEntity is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        List<NotePageEntity> pageList = new ArrayList<>();
        pageList.add(notePageEntity);
        ExportLoadingProcessor.getInstance().setTotalProgress(pageList.size());
        return convertImages(context, note, pageList, fileDir, param);
    }

    /**
     * 根据笔记获取对象 生成笔记对应图片
     *
     * @param context  上下文
     * @param note     笔记对象
     * @param fileDir  导出文件夹位置
     * @param param  导出参数
     * @return 内容对应导出图片Uri List
     */
    public List<Uri> exportNoteImages(Context context, NoteMainEntity note, String fileDir,
            ExportParam param) {
        // Returns a new empty list for bad input or a note without pages.
        if (context == null || note == null || StringUtils.isEmpty(fileDir)
                || param == null) {
            Logger.logWarnWithTag(TAG, "exportImages->input params is null.");
            return new ArrayList<>();
        }
        // Unlike exportNoteCustom and loadNotePages, the entity's own pages come first, and the
        // database is read only when they are empty.
        List<NotePageEntity> notePageEntityList = note.getNotePages();
        if (CollectionUtils.isEmpty(notePageEntityList)) {
            notePageEntityList = NotePageDaoImpl.getInstance().getNotePageList(note.getId());
            if (CollectionUtils.isEmpty(notePageEntityList)) {
                Logger.logWarnWithTag(TAG, "exportImages->notePageEntities is empty");
                return new ArrayList<>();
            }
        }
        // The total is set only for file index 1; batchExportImages has already set the total for
        // the whole batch.
        if (param.getFileIndex() == 1) {
            ExportLoadingProcessor.getInstance().setTotalProgress(notePageEntityList.size());
        }
        return convertImages(context, note, notePageEntityList, fileDir, param);
    }

    /**
     * 根据笔记获取对象 生成笔记对应二进制文件
     *
     * @param context  上下文
     * @param note     笔记对象
     * @param fileDir  导出文件夹位置
     * @param param  导出参数
     * @return 内容对应导出二进制文件Uri
     */
    public Optional<Uri> exportNoteCustom(Context context, NoteMainEntity note, String fileDir,
            ExportParam param) {
        Logger.logInfoFormatted(TAG, "ExportProcessor exportCustom start");
        // Bad input or cancellation returns an empty Optional before the database is read.
        if (context == null || note == null || StringUtils.isEmpty(fileDir) || param == null) {
            Logger.logWarnWithTag(TAG, "exportImages->input params is null.");
            return Optional.empty();
        }
        if (isExportCancelled(param)) {
            Logger.logError(TAG, "exportCustom->interrupt.");
            return Optional.empty();
        }
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        String noteId = note.getId();
        // The database list must not be empty even when the entity carries pages; when it does
        // carry them, they replace the database list, as in loadNotePages.
        List<NotePageEntity> notePageList = notePageDao.getNotePageList(noteId);
        if (CollectionUtils.isEmpty(notePageList)) {
            Logger.logWarnWithTag(TAG, "exportImages->notePageEntities is empty");
            return Optional.empty();
        }
        List<NotePageEntity> list = note.getNotePages();
        if (!CollectionUtils.isEmpty(list)) {
            notePageList = list;
        }
        ExportLoadingProcessor.getInstance().setTotalProgress(100, notePageList.size());
        param.setOutputPath(getSafeNoteTitle(note));
        // 不带页码，传 -1
        String filePath = getPageFilePath(param, fileDir, -1, ".hinote");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Optional.empty();
        }
        return CustomConverter.generateNoteCustomUri(context, notePageList, filePath, param);
    }

    /**
     * 根据笔记获取对象 生成笔记对应二进制文件
     *
     * @param context        上下文
     * @param notePageEntity 分页对象
     * @param fileDir        导出文件夹位置
     * @param param        导出参数
     * @return 内容对应导出二进制文件Uri
     */
    public Optional<Uri> exportPageCustom(Context context, NotePageEntity notePageEntity,
            String fileDir, ExportParam param) {
        // Single-page .hinote export whose file name carries the page's number; every failure
        // returns an empty Optional.
        Logger.logInfoFormatted(TAG, "exportPageCustom start");
        if (context == null || notePageEntity == null || StringUtils.isNullOrLiteralNull(fileDir)
                || param == null) {
            Logger.logError(TAG, "exportSinglePdfToDir->params is illegal.");
            return Optional.empty();
        }
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(notePageEntity.getNotesId());
        if (note == null) {
            Logger.logError(TAG, "exportPdf->note is null.");
            return Optional.empty();
        }
        List<NotePageEntity> pageList = new ArrayList<>();
        pageList.add(notePageEntity);
        ExportLoadingProcessor.getInstance().setTotalProgress(100, pageList.size());
        param.setOutputPath(getSafeNoteTitle(note));
        // The page number goes after the timestamp, for example "Trip_T 4.hinote" for page 4.
        String filePath = getPageFilePath(param, fileDir, notePageEntity.getPageNumber(), ".hinote");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Optional.empty();
        }
        return CustomConverter.generateNoteCustomUri(context, pageList, filePath, param);
    }

    /**
     * 根据笔记获取对象 生成笔记单页对应pdf文件
     *
     * @param context        上下文
     * @param notePageEntity 笔记分页对象
     * @param fileDir        导出文件夹位置
     * @param param        导出参数
     * @return 内容对应导出pdf文件Uri
     */
    public Uri exportPagePdf(Context context, NotePageEntity notePageEntity, String fileDir,
            ExportParam param) {
        // Single-page PDF export; the file name carries the page number.
        Logger.logInfoFormatted(TAG, "exportPdf start");
        if (context == null || notePageEntity == null || StringUtils.isNullOrLiteralNull(fileDir)
                || param == null) {
            Logger.logError(TAG, "exportSinglePdfToDir->params is illegal.");
            return Uri.EMPTY;
        }
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(notePageEntity.getNotesId());
        if (note == null) {
            Logger.logError(TAG, "exportPdf->note is null.");
            return Uri.EMPTY;
        }
        List<NotePageEntity> pageList = new ArrayList<>();
        pageList.add(notePageEntity);
        // The total is one page plus one unit, mirroring the extra unit per file in the multi-page
        // PDF paths.
        ExportLoadingProcessor.getInstance().setTotalProgress(pageList.size() + 1);
        param.setOutputPath(getSafeNoteTitle(note));
        String filePath = getPageFilePath(param, fileDir, notePageEntity.getPageNumber(), ".pdf");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Uri.EMPTY;
        }
        Optional<Uri> uri = PdfConverter.exportNotePagesToPdf(context, pageList, filePath, param);
        // Early failures return Uri.EMPTY, but a conversion that yields no URI returns null, so
        // callers have to handle both values.
        return uri.orElse(null);
    }

    /**
     * 根据笔记获取对象 生成笔记对应pdf文件 超过1000页 生成多个文件
     *
     * @param context 上下文
     * @param note    笔记对象
     * @param fileDir 导出文件夹位置
     * @param param 导出参数
     * @return 内容对应导出pdf文件Uri
     */
    public ExportResult exportNotePdfs(Context context, NoteMainEntity note, String fileDir, ExportParam param) {
        // Returns null for bad input, cancellation, a note with no database pages or a failed
        // path; otherwise an ExportResult whose URI list has one entry per PDF written.
        Logger.logInfoFormatted(TAG, "exportPdfs start");
        if (context == null || note == null || StringUtils.isEmpty(fileDir) || param == null) {
            Logger.logErrorObject("exportPdfs->input params is null.");
            return null;
        }
        if (isExportCancelled(param)) {
            Logger.logErrorObject("exportPdfs->interrupt.");
            return null;
        }
        List<NotePageEntity> notePageEntities = loadNotePages(note);
        if (notePageEntities == null) {
            return null;
        }
        int size = notePageEntities.size();
        // Progress total of pages plus one, set only when the file index is 1.
        if (1 == param.getFileIndex()) {
            ExportLoadingProcessor.getInstance().setTotalProgress(size + 1);
        }
        param.setOutputPath(getSafeNoteTitle(note));
        // The base path has no page number; split files insert _1, _2 and so on before ".pdf", as
        // in exportPagesToPdf.
        String filePath = getPageFilePath(param, fileDir, -1, ".pdf");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return null;
        }
        ExportResult exportResult = new ExportResult();
        List<Uri> uriList = new ArrayList<>();
        // Same 1,000-page split as exportPagesToPdf, though the progress total set above counted
        // only one extra unit, not one per file.
        if (size > MAX_PER_PDF_PAGE_NUM) {
            int sizeUnits = (int) Math.ceil(size / (double) MAX_PER_PDF_PAGE_NUM);
            for (int index = 0; index < sizeUnits; ++index) {
                int endIndex = Math.min((index + 1) * MAX_PER_PDF_PAGE_NUM, size);
                int startIndex = index * MAX_PER_PDF_PAGE_NUM;
                if (checkStorageEnough(endIndex - startIndex)) {
                    exportResult.setSuccess(true);
                    break;
                }
                String newFile = filePath.replace(".pdf", "_" + (index + 1) + ".pdf");
                List<NotePageEntity> segment = notePageEntities.subList(startIndex, Math.min(endIndex, size));
                Optional<Uri> uri = PdfConverter.exportNotePagesToPdf(context, segment, newFile, param);
                if (addResultUriOrFail(exportResult, uriList, uri)) {
                    break;
                }
            }
        } else {
            Optional<Uri> uri = PdfConverter.exportNotePagesToPdf(context, notePageEntities, filePath, param);
            addResultUri(exportResult, uriList, uri);
        }
        exportResult.setUris(uriList);
        return exportResult;
    }

    /**
     * 根据笔记获取对象 生成笔记的TXT文件
     *
     * @param context         上下文
     * @param notePageEntity 笔记分页文本对象
     * @param fileDir         导出文件夹位置
     * @param exportParam 导出参数
     * @return 内容对应导出txt文件Uri
     */
    public Optional<Uri> exportPageTxt(Context context, NotePageEntity notePageEntity, String fileDir,
            ExportParam exportParam) {
        // Single-page TXT export whose file name carries the page number; every failure returns an
        // empty Optional.
        if (context == null || notePageEntity == null || StringUtils.isEmpty(fileDir)) {
            return Optional.empty();
        }

        List<NotePageEntity> pageList = new ArrayList<>();
        pageList.add(notePageEntity);
        ExportLoadingProcessor.getInstance().setTotalProgress(pageList.size());
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(notePageEntity.getNotesId());
        if (note == null) {
            Logger.logWarnWithTag(TAG, "exportImage->NoteMainEntity is null.");
            return Optional.empty();
        }
        exportParam.setOutputPath(getSafeNoteTitle(note));
        // The page number follows the timestamp, for example "Trip_T 2.txt" for page 2 of a note
        // titled "Trip".
        String filePath = getPageFilePath(exportParam, fileDir, notePageEntity.getPageNumber(), ".txt");
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return Optional.empty();
        }
        return TxtConverter.exportNotePagesToTxt(context, pageList, filePath, exportParam);
    }

}
