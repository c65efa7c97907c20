package com.huawei.hinote.edit.attachment.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.android.media.MediaFileEx;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.note.AttachmentSp;
import com.huawei.hinote.edit.constants.RichMediaAttachmentType;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 附件工具类
 *
 */
public class AttachmentUtils {

    /**
     * Matches a unique suffix of 12 digits, an underscore and 5 digits, 18 characters in all.
     */
    private static final Pattern TIMESTAMP_SUFFIX_PATTERN = Pattern.compile("[0-9]{12}_[0-9]{5}");

    /**
     * Matches a whole " (n)" duplicate marker and captures n.
     */
    private static final Pattern DUPLICATE_SUFFIX_PATTERN = Pattern.compile("\\s+\\((\\d+)\\)");

    private static void setTxtIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_txt_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_txt_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_txt_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_txt_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_txt_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_txt);
            }
        }
    }
    private static void setVideoIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_video_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_video_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_video_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_video_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_video_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_video);
            }
        }
    }
    private static void setWordIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_word_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_word_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_word_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_word_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_word_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_word);
            }
        }
    }

    /**
     * 删除记录的冗余附件文件并清空记录
     *
     */
    public static void clearRedundantAttachments() {
        // The stored redundant path is cleared only after the delete is attempted, so a later call
        // will not retry it.
        String redundantPath = AttachmentSp.pageElementQuery().getString(
                "import_attachment_redundant", "");
        if (StringUtils.isEmpty(redundantPath)) {
            return;
        }
        FileUtils.deleteFile(redundantPath);
        AttachmentSp.pageElementEditor().putString(
                "import_attachment_redundant", "");//清空数据
    }

    /**
     * 获取附件文件名列表
     *
     * @param notePageId 笔记id
     * @param attachmentName 附件名
     * @return 获取附件文件列表
     */
    public static List<String> getAttachmentFileList(String notePageId, String attachmentName) {
        // Either id empty gives an empty list; a missing directory also gives an empty list, since
        // listFiles returns null.
        if (StringUtils.isEmpty(notePageId) || StringUtils.isEmpty(attachmentName)) {
            Logger.warn("AttachmentUtils", "getAttachmentFileList->notePageId or attachmentDir is null");
            return CollectionUtils.newEmptyArrayList();
        }

        List<String> result = new ArrayList<>();
        try {

            // The layout is filesDir/attachmentName/notePageId. Only entry names are returned, not
            // full paths.
            String attachmentFile = AppGlobalContext.getApplication().getFilesDir()
                    .getCanonicalPath() + File.separator + attachmentName
                    + File.separator + notePageId;
            File file = new File(attachmentFile);
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File f : fileList) {
                    result.add(f.getName());
                }
            }
        } catch (IOException ioe) {
            Logger.error("AttachmentUtils", "getCanonicalPath()->is error:IOEx");
            // A canonical-path failure discards any partial result.
            result = CollectionUtils.newEmptyArrayList();
        }
        return result;
    }

    /**
     * 根据uri获取输入流，失败时尝试通过文件获取
     *
     * @param uri uri
     * @return InputStream文件输入流
     */
    public static InputStream getAttachmentInputStream(Uri uri) {
        if (uri == null) {
            Logger.warn("AttachmentUtils", "getAttachmentInputStream->uri is null");
            return null;
        }

        InputStream inputStream = null;
        //通过uri获取输入流
        try {
            // Content-resolver access is tried first. The file fallback runs only on
            // FileNotFoundException or SecurityException.
            inputStream = AppGlobalContext.getApplication().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException fileNotFoundException) {
            Logger.error("AttachmentUtils", "getAttachmentInputStream -> FNFE");
            File originFile = ReflectionUtils.getFileFromUri(uri);
            if (originFile == null) {
                Logger.warn("AttachmentUtils", "getAttachmentInputStream -> file null");
                return null;
            }
            //通过file获取输入流
            try {
                // The caller owns and must close the returned stream. Null means both routes
                // failed.
                inputStream = new FileInputStream(originFile);
            } catch (FileNotFoundException fnfe) {
                Logger.error("AttachmentUtils", "getAttachmentInputStream -> FNFE");
            }
        }

        return inputStream;
    }

    /**
     * 获取该笔记附件父路径
     *
     * @param pageId 页面id
     * @param attachmentType 附件类型
     * @return 附件父路径
     */
    public static String getAttachmentParentPath(String pageId, String attachmentType) {
        // Same layout as getAttachmentFileList. An empty string means invalid input or an IO
        // failure, never a partial path.
        if (StringUtils.isEmpty(pageId) || StringUtils.isEmpty(attachmentType)) {
            Logger.warn("AttachmentUtils",
                    "getAttachmentParentPath->pageId or attachmentDir is null");
            return "";
        }

        String attachmentPath = "";
        try {
            attachmentPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + attachmentType + File.separator + pageId;
        } catch (IOException ioe) {
            Logger.error("AttachmentUtils", "getAttachmentParentPath is error,IOEx");
        }

        return attachmentPath;
    }

    /**
     * 获取Uri对应的File
     *
     * @param context 上下文
     * @param contentUri uri
     * @return Optional<File> file对象
     */
    public static Optional<File> getFileForUri(Context context, Uri contentUri) {
        if (contentUri == null) {
            Logger.warn("AttachmentUtils", "uri is null");
            return Optional.empty();
        }

        File file;
        try {
            // Uses reflection into FileProvider internals to resolve a content uri back to its
            // file. Any reflective failure yields an empty Optional.
            Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class,
                    String.class, int.class);
            method.setAccessible(true);
            // The null receiver means getPathStrategy is invoked as a static method; the 0 is
            // passed as its int argument.
            Object pathStrategyObj = method.invoke(null, context, contentUri.getAuthority(), 0);
            if (pathStrategyObj == null) {
                return Optional.empty();
            }
            Class<?> pathStrategyClass = Class.forName(FileProvider.class.getName()
                    + "$PathStrategy");
            Method getFileForUriMethod = pathStrategyClass.getDeclaredMethod("getFileForUri",
                    Uri.class);
            getFileForUriMethod.setAccessible(true);
            Object fileObject = getFileForUriMethod.invoke(pathStrategyObj, contentUri);

            if (fileObject instanceof File) {
                file = (File) fileObject;
            } else {
                return Optional.empty();
            }
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            Logger.error("AttachmentUtils", "No such method or class not found.");
            return Optional.empty();
        } catch (InvocationTargetException | IllegalAccessException e) {
            Logger.error("AttachmentUtils", "InvocationTarget or IllegalAccess Exception");
            return Optional.empty();
        }

        return Optional.of(file);
    }

    /**
     * 获取去除后缀的文件名
     *
     * @param originName 原文件名
     * @return 返回去除文件类型后缀的文件名
     */
    public static String getFileNameWithoutSuffix(String originName) {
        // Only the last dot counts, so "a.tar.gz" gives "a.tar" and "x" without a dot is returned
        // unchanged.
        if (TextUtils.isEmpty(originName)) {
            Logger.warn("AttachmentUtils", "getFileNameWithoutSuffix the file name is empty");
            return "";
        }
        int index = originName.lastIndexOf(".");
        if (index == -1) {
            return originName;
        }

        return originName.substring(0, index);
    }

    /**
     * 通过uri获取文件路径
     *
     * @param context 上下文
     * @param contentUri uri
     * @return 文件路径
     */
    public static String getFilePathForUri(Context context, Uri contentUri) {
        if (context == null || contentUri == null) {
            Logger.warn("AttachmentUtils", "getFilePathForUri->context or uri is null");
            return "";
        }
        Optional<File> option = getFileForUri(context, contentUri);
        if (option.isPresent()) {
            try {
                // Falls back to the plain path if canonicalisation fails. With no file resolved,
                // the uri string itself is returned.
                return option.get().getCanonicalPath();
            } catch (IOException e) {
                return option.get().getPath();
            }
        } else {
            return contentUri.toString();
        }
    }

    /**
     * 获取文件的URI
     *
     * @param context 上下文
     * @param file 获取URI的文件
     * @return 返回文件URI
     */
    public static Optional<Uri> getFileUri(Context context, File file) {
        if (context == null || file == null) {
            Logger.warn("AttachmentUtils", "getFileUri->context or file is null");
            return Optional.empty();
        }

        Uri uri = null;
        if (file.exists()) {
            // The file must already exist; otherwise the Optional is empty.
            uri = FileProvider.getUriForFile(context, "com.huawei.hinote", file);
        }

        return Optional.ofNullable(uri);
    }

    /**
     * Returns fileName, the default, when the query fails, has no rows or the inputs are null. The
     * cursor is always closed.
     */
    private static String getFirstRowColumnString(Context context, Uri uri, String[] projection,
            int columnIndex, String fileName) {
        if (context == null || uri == null) {
            Logger.error("AttachmentUtils", "getFirstRowColumnString->context or uri is null");
            return fileName;
        }

        String attachmentName = fileName;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                attachmentName = cursor.getString(columnIndex);
            }
        } catch (SQLiteException exception) {
            Logger.error("AttachmentUtils", "getFirstRowColumnString couldn't load uri: ");
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.error("AttachmentUtils", "getFirstRowColumnString couldn't load uri: illegail argus");
        } catch (SecurityException se) {
            Logger.error("AttachmentUtils", "Permission Denial: opening provider");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachmentName;
    }

    /**
     * 根据文件路径获取附件类型
     *
     * @param filePath 文件路径
     * @return 附件类型，路径为空时返回null
     */
    public static RichMediaAttachmentType getAttachmentType(String filePath) {
        // Mime checks go first, in the order audio, video, image. Only then is the extension
        // matched, case-insensitively.
        if (StringUtils.isEmpty(filePath)) {
            Logger.warn("AttachmentUtils", "filePath is null");
            return null;
        }
        if (isAudioFile(filePath)) {
            return RichMediaAttachmentType.MUSIC;
        }
        if (isVideoFile(filePath)) {
            return RichMediaAttachmentType.VIDEO;
        }
        if (isImageFile(filePath)) {
            return RichMediaAttachmentType.IMAGE;
        }
        int extensionIndex = filePath.lastIndexOf(".");
        if (extensionIndex < 0) {
            return RichMediaAttachmentType.UNKNOWN;
        }
        // The substring keeps the dot, hence the case labels include it.
        String extName = filePath.substring(extensionIndex).toLowerCase(Locale.ROOT);
        switch (extName) {
            case ".doc":
            case ".docx":
                return RichMediaAttachmentType.WORD;
            case ".xls":
            case ".xlsx":
                return RichMediaAttachmentType.EXCEL;
            case ".ppt":
            case ".pptx":
                return RichMediaAttachmentType.PPT;
            case ".pdf":
                return RichMediaAttachmentType.PDF;
            case ".txt":
                return RichMediaAttachmentType.TXT;
            default:
                return RichMediaAttachmentType.UNKNOWN;
        }
    }

    /**
     * 通过URI获取文件路径
     *
     * @param context 上下文对象
     * @param uri 源uri
     * @return 文件路径
     */
    public static String getOriginPath(Context context, Uri uri) {
        // Null inputs return null here, unlike the empty string returned by other helpers.
        if (context == null || uri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        Cursor cursor = null;
        try {
            // Only the "media" authority is queried for a "_data" column.
            if ("media".equalsIgnoreCase(uri.getAuthority())) {
                cursor = resolver.query(uri, new String[]{"_data"}, null, null, null);
            }
        } catch (SQLException e) {
            Logger.error("AttachmentUtils", "SQLException in getOriginPath");
        }

        String uriPath = uri.getPath();

        int columnIndex = -1;
        if (cursor != null) {
            columnIndex = cursor.getColumnIndex("_data");
        }

        if (columnIndex > -1) {
            try {
                // The cursor is closed only when the column exists. If the query returned a cursor
                // without "_data" it is left open.
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.error("AttachmentUtils", "CursorIndexOutOfBoundsException");
            } finally {
                cursor.close();
            }
        } else if (("com.huawei.filemanager.share.fileprovider".equals(uri.getAuthority())
                || "com.android.gallery3d.provider".equals(uri.getAuthority()))
                && !TextUtils.isEmpty(uriPath) && uriPath.startsWith("/root")) {
            path = uriPath.replaceAll("/root", "");
        } else if ("com.huawei.hinote".equals(uri.getAuthority())) {
            // This app's own uris are resolved through getFilePathForUri.
            path = getFilePathForUri(context, uri);
        } else {
            // Other uris map to a cache-dir file named by the provider's display name, or by the
            // last uri segment if that is unavailable.
            String defaultFileName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
            String originFileName = getFirstRowColumnString(context, uri,
                    new String[]{"_display_name"},
                    0, defaultFileName);
            path = new File(context.getCacheDir(), getBaseFileName(originFileName, defaultFileName)).getPath();
        }
        return path;
    }

    /**
     * Strips any directory parts and refuses "." or "..", so the result stays a bare name. It
     * returns null only when fileName is null.
     */
    private static String getBaseFileName(String fileName, String defaultFileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = new File(defaultFileName).getName();
        }
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * 去除文件名唯一后缀
     *
     * @param srcFileName 源文件名
     * @return 文件名除去唯一后缀
     */
    public static String removeUniqueSuffix(String srcFileName) {
        if (StringUtils.isEmpty(srcFileName)) {
            Logger.warn("AttachmentUtils", "fileName is null");
            return "";
        }

        int endIndex = 0;
        // The last timestamp match wins, so earlier digit runs in the name are ignored.
        Matcher match = TIMESTAMP_SUFFIX_PATTERN.matcher(srcFileName);
        while (match.find()) {
            endIndex = match.end();
        }

        // 18为唯一后缀的长度：12位数字、下划线和5位数字
        endIndex = endIndex - 18;

        // No match, or a name that is only the suffix, returns an empty string.
        if (endIndex <= 0) {
            Logger.info("AttachmentUtils", "fileName is invalided,fileName={0}", srcFileName);
            return "";
        }
        return srcFileName.substring(0, endIndex);
    }

    /**
     * 根据文件路径判断是否是音频文件
     *
     * @param filePath 音频文件路径
     * @return 是音频文件返回true，否则返回false
     */
    public static boolean isAudioFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        // Type is decided from the file name's extension via the platform mime lookup, not from
        // file content.
        String type = MediaFileEx.getMimeTypeForFile(filePath);

        return type.startsWith("audio");
    }

    /**
     * 判断文件名是否过长
     *
     * @param oriFileName 源文件名
     * @return 若文件长度过长返回true，否则为false
     */
    public static boolean isFileNameLengthExceed(String oriFileName) {
        if (StringUtils.isEmpty(oriFileName)) {
            Logger.warn("AttachmentUtils", "isFileNameLengthExceed->oriFileName is null");
            return false;
        }

        //先判断是否存在后缀，如果存在去除后缀
        String baseName = getFileNameWithoutSuffix(oriFileName);
        // The limit is 150 bytes in the default charset, not 150 characters, so multi-byte names
        // hit it sooner. The extension does not count.
        if (!StringUtils.isEmpty(baseName) && baseName.getBytes(Charset.defaultCharset()).length > 150) {
            Logger.warnWithArgs("AttachmentUtils", "saveFile->fileName length is than {0} char", 150);
            return true;
        }

        return false;
    }

    /**
     * 判断附件是否图片类型
     *
     * @param context 上下文
     * @param attachmentUri uri
     * @return true：代表图片；false：代表非图片
     */
    public static boolean isImageAttachment(Context context, Uri attachmentUri) {
        if (context == null || attachmentUri == null) {
            return false;
        }

        String uri = attachmentUri.toString();
        // The uri string is tried first; the resolved origin path is only a fallback.
        if (isImageFile(uri)) {
            return true;
        }

        // 通过原始文件路径再次判断
        String filePath = getOriginPath(context, attachmentUri);
        return isImageFile(filePath);
    }

    /**
     * 判断是否是图片文件
     *
     * @param filePath 图片文件路径
     * @return true：代表图片；false：代表非图片
     */
    public static boolean isImageFile(String filePath) {
        if (filePath == null) {
            return false;
        }

        String type = MediaFileEx.getMimeTypeForFile(filePath);

        return type.startsWith("image");
    }

    /**
     * 判断是否是视频文件
     *
     * @param filePath 视频文件路径
     * @return 是视频文件则返回true，否则返回false
     */
    public static boolean isVideoFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        String type = MediaFileEx.getMimeTypeForFile(filePath);

        return type.startsWith("video");
    }

    /**
     * 获取临时的拖拽时候的文件夹路径
     *
     * @return 临时的拖拽时候文件夹路径
     */
    public static String makeTempDragDir() {
        try {
            String dragAttachmentPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + "attachment" + File.separator
                    + "tempDrag";
            File file = new File(dragAttachmentPath);
            // An existing directory is reused. The empty string signals that it could not be
            // created.
            if (!file.exists() && !file.mkdirs()) {
                Logger.warn("AttachmentUtils", "makeTempDragDir is fail");
                return "";
            }
            return file.getPath();
        } catch (IOException ioe) {
            Logger.error("AttachmentUtils", "makeTempDragDir->getAttachmentParentPath is error,IOE");
            return "";
        }
    }

    /**
     * 获取临时Zip的文件夹路径
     *
     * @return 临时zip的文件夹路径
     */
    public static String makeTempZipDir() {
        try {
            String tempZipPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + "attachment" + File.separator
                    + "tempZip";
            File file = new File(tempZipPath);
            // Same contract as makeTempDragDir, for the tempZip folder.
            if (file.exists() || file.mkdirs()) {
                return file.getPath();
            }
            Logger.warn("AttachmentUtils", "makeTempZipDir is fail");
            return "";
        } catch (IOException e) {
            Logger.error("AttachmentUtils", "makeTempZipDir->getAttachmentParentPath is error,IOE");
            return "";
        }
    }

    /**
     * 返回一个不重复的名字,字符串格式为CUR_NOTE_NAME (xx)
     *
     * @param noteElements 当前文件夹所有笔记元素
     * @param fileName 文件名
     * @return NEW_NOTE_NAME
     */
    public static String generateUniqueName(List<String> noteElements, String fileName) {
        if (CollectionUtils.isEmpty(noteElements) || StringUtils.isEmpty(fileName)) {
            Logger.warn("AttachmentUtils", "noteElements or fileName is null");
            return "";
        }
        int max = 0;
        Matcher matcher;
        for (String name : noteElements) {
            // Each name has every occurrence of fileName removed. What remains shows whether it is
            // the bare name or the name plus " (n)".
            String res = name.replace(fileName, "");
            // An exact match sets max to at least 1, so a bare duplicate forces a numbered name.
            if ("".equals(res) && max == 0) {
                max = 1;
            }
            if (" ()".equals(res)) {
                res = " (" + fileName + ")";
            }
            matcher = DUPLICATE_SUFFIX_PATTERN.matcher(res);
            if (matcher.matches()) {
                // Example: ["a", "a (2)"] with "a" gives max 3, so the next name uses 3.
                int intRes = NumberUtils.parseIntOrZero(matcher.group(1));
                if (intRes >= max) {
                    max = intRes + 1;
                }
            }
        }
        // If no name collided, fileName is returned unchanged. An empty list returns an empty
        // string, not fileName.
        if (max != 0) {
            Context context = AppGlobalContext.getApplication();
            return context.getString(com.huawei.hinote.edit.R.string.hinote_auto_name, fileName, max);
        }
        return fileName;
    }

    /**
     * 给图片加资源
     *
     * @param hwImageView 需要设置图标的控件
     * @param noteAttachmentImageType 附件类型
     */
    public static void setAttachmentIcon(HwImageView hwImageView, RichMediaAttachmentType noteAttachmentImageType) {
        if (hwImageView == null || noteAttachmentImageType == null) {
            Logger.error("AttachmentUtils", "hwImageView is null or noteAttachmentImageType is null");
            return;
        }

        // For every icon, RTL picks the mirrored set, and ink theme takes precedence over dark
        // mode.
        boolean isInkTheme = ScreenUtils.isEInkMode();
        boolean isRTL = NoteUtils.isRtlLayout();
        boolean isDarkMode = ThemeUtils.isDarkMode(AppGlobalContext.getApplication());

        switch (noteAttachmentImageType) {
            case PDF:
                setPdfIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            case TXT:
                setTxtIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            case WORD:
                setWordIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            case EXCEL:
                setExcelIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            case PPT:
                setPptIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            case VIDEO:
                setVideoIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            case MUSIC:
                setMusicIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
            default:
                // Types without their own icon, including IMAGE and UNKNOWN, get the unknown icon.
                setUnknownIcon(hwImageView, isInkTheme, isRTL, isDarkMode);
                break;
        }
    }

    private static void setUnknownIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_unknown_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_unknown_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_unknown_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_unknown_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_unknown_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_unknown);
            }
        }
    }

    private static void setExcelIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_excel_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_excel_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_excel_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_excel_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_excel_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_excel);
            }
        }
    }

    private static void setMusicIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            // The ink RTL variant here uses an "audio" drawable while the others use "music".
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_audio_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_music_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_music_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_music_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_music_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_music);
            }
        }
    }

    private static void setPdfIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_pdf_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_pdf_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_pdf_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_pdf_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_pdf_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_pdf);
            }
        }
    }

    private static void setPptIcon(HwImageView hwImageView, boolean isInkTheme, boolean isRTL,
            boolean isDarkMode) {
        if (isRTL) {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_ppt_mirror_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_ppt_mirror_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_ppt_mirror);
            }
        } else {
            if (isInkTheme) {
                hwImageView.setImageResource(R.drawable.ic_attachment_ppt_ink);
            } else if (isDarkMode) {
                hwImageView.setImageResource(R.drawable.ic_attachment_ppt_dark);
            } else {
                hwImageView.setImageResource(R.drawable.ic_attachment_ppt);
            }
        }
    }
}
