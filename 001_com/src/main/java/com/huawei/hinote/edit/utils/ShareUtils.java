/*
 * Copies the content behind a Uri into a caller-given directory under a generated name, returns a
 * FileProvider Uri for the copy, and manages cache subdirectories used for sharing. copyUriToFile
 * gets the name from resolveShareFileName, then streams the bytes and sets the copy's security
 * level. That name is either a random "f"-prefixed UUID name or a timestamped "Notepad_" name from
 * generateNotepadName, depending on the Uri text. deleteTempFile clears the "img" and "pdf" cache
 * subdirectories. getTxtCacheDir and getShareTxtPath create and resolve the "txt" subdirectory
 * through getCacheSubDir.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hinote.base.utils.SvgUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * class for share
 *
 **/
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    private ShareUtils() {
    }

    /**
     * Copy the file to the shared directory
     *
     * @param context Context
     * @param srcUri source Uri
     * @param destPath destPath
     * @param isImage parameter to identify if the file type is image or voice
     * @return copy successfully Uri
     */
    public static Uri copyUriToFile(final Context context, final Uri srcUri, final File destPath,
                                    final boolean isImage) {
        // Any null argument returns null before a name is resolved or any stream is opened.
        if (context == null || srcUri == null || destPath == null) {
            Logger.logWarnWithTag(TAG, "copyFile context or uri or destPath is null");
            return null;
        }

        String fileName = resolveShareFileName(srcUri, isImage);
        // Image Uris whose text contains "_card" get that tag inserted before the extension, so
        // "Notepad_X.png" becomes "Notepad_X_card.png"; a name without a dot is left unchanged.
        if (srcUri.toString().contains("_card") && isImage) {
            if (!TextUtils.isEmpty(fileName)) {
                int index = fileName.lastIndexOf(".");
                if (index >= 0 && index < fileName.length()) {
                    fileName = new StringBuilder(fileName.substring(0, index)).append("_card")
                            .append(fileName.substring(index)).toString();
                }
            }
        }
        File destFile = new File(destPath, fileName);
        InputStream srcStream = null;
        FileOutputStream desFos = null;
        try {
            // openInputStream can return null for some providers, and that case returns null
            // without creating the destination file.
            srcStream = context.getContentResolver().openInputStream(srcUri);
            if (srcStream == null) {
                return null;
            }
            // Bytes are written only when the destination's canonical path begins with the
            // directory's canonical path; a name that resolves outside destPath is logged and
            // yields null.
            if (destFile.getCanonicalPath().startsWith(destPath.getCanonicalPath())) {
                desFos = new FileOutputStream(destFile);
                int length;
                // Copies in 1024-byte chunks until read reports end of stream with -1.
                final byte[] buffer = new byte[1024];
                while ((length = srcStream.read(buffer)) != -1) {
                    desFos.write(buffer, 0, length);
                }
                // The security level is set only after the whole stream has been written.
                DataSafeUtils.setSecurityLevelS3(destFile.getCanonicalPath());
            } else {
                Logger.logWarnWithTag(TAG, "warning ! file path manipulation");
                return null;
            }
        } catch (final IOException | IllegalArgumentException | SecurityException e) {
            Logger.logErrorAndCollect(TAG, "copyFile fail to copy file");
        } finally {
            // Both streams are closed here on every path, including the early null returns inside
            // the try.
            IoUtils.closeQuietly(srcStream);
            IoUtils.closeQuietly(desFos);
        }
        // The destination must lie under a path configured for the app's FileProvider authority,
        // otherwise getUriForFile throws IllegalArgumentException.
        if (destFile.exists()) {
            return FileProvider.getUriForFile(context, "com.huawei.hinote", destFile);
        }
        return null;
    }

    /**
     * Non-image media are always named as ".wav"; both variants use a fresh UUID per call.
     */
    private static String makeMediaFileName(boolean isImage) {
        if (isImage) {
            return "f" + StringUtils.generateUuid() + ".jpg";
        }
        return "f" + StringUtils.generateUuid() + ".wav";
    }

    private static String makeSvgFileName() {
        return "f" + StringUtils.generateUuid() + ".svg";
    }

    /**
     * Starts from a random UUID name, with ".svg" when the path is an SVG file, and may replace it
     * with a "Notepad_" timestamp name for recognised image or quick-note record Uris.
     */
    private static String resolveShareFileName(Uri uri, boolean isImage) {
        if (uri == null) {
            return "";
        }
        String retFileName;
        if (SvgUtils.isSvgFile(uri.getPath())) {
            retFileName = makeSvgFileName();
        } else {
            retFileName = makeMediaFileName(isImage);
        }

        // Lower-casing and NFKC normalisation make the "_", "/record/" and "_quicknote_record"
        // checks case-insensitive and fold compatibility forms such as full-width characters.
        String fixUri = uri.toString().toLowerCase(Locale.ROOT);
        fixUri = Normalizer.normalize(fixUri, Normalizer.Form.NFKC);
        if (isImage) {
            // isImageUri tests the original, un-lowercased Uri text, while the "_" test uses the
            // normalised copy.
            if (isImageUri(uri) && fixUri.contains("_")) {
                String[] bookInfo = fixUri.split("_");
                if (bookInfo.length == 0) {
                    return retFileName;
                }
                // For example, a Uri ending in ".jpg" whose text contains "_" becomes
                // "Notepad_<yyyyMMddHHmm>_<ssSSS>.png", or ".svg" when the path is SVG.
                retFileName =
                        generateNotepadName() + (SvgUtils.isSvgFile(uri.getPath()) ? ".svg" : ".png");
            }
        } else {
            // A Uri such as ".../record/x_quicknote_record.wav" is renamed to a "Notepad_"
            // timestamp name ending in ".wav".
            if (fixUri.contains("/record/") && fixUri.contains("_quicknote_record")) {
                String[] recordInfo = fixUri.split("/record/");
                if (recordInfo.length <= 1) {
                    return retFileName;
                }
                recordInfo = recordInfo[1].split("_quicknote_record");
                if (recordInfo.length > 0) {
                    retFileName = generateNotepadName() + ".wav";
                }
            }
        }
        return retFileName;
    }

    /**
     * Delete the temporary files generated in the cache directory
     *
     * @param context Context
     */
    public static void deleteTempFile(Context context) {
        if (context == null) {
            Logger.logError(TAG, "deleteTempFile: context is invalid");
            return;
        }
        Logger.logInfo("deleteTempFile");
        try {
            // The canonical cache directory is the base for both subdirectories that are removed
            // below.
            File cacheFile = context.getCacheDir().getCanonicalFile();
            if (!cacheFile.exists() || !cacheFile.isDirectory()) {
                Logger.logErrorObject("file dir is not exist.");
                return;
            }
            // Each deletion is attempted independently, so a failure on "img" is only logged and
            // "pdf" is still deleted.
            if (!FileUtils.deleteDirectory(new File(cacheFile, "img").getCanonicalPath())) {
                Logger.logWarnWithTag(TAG, "deleteTempFile->deleteDirectory FILE_PATCH_IMAGE failed");
            }
            if (!FileUtils.deleteDirectory(new File(cacheFile, "pdf").getCanonicalPath())) {
                Logger.logWarnWithTag(TAG, "deleteTempFile->deleteDirectory FILE_PATCH_PDF failed");
            }
        } catch (IOException e) {
            Logger.logErrorAndCollect(TAG, "getCacheDir file exception");
        }
    }

    /**
     * Get a file object of share directory, it will create directory if does not exit
     *
     * @param context Context
     * @return Optional<File>
     */
    public static Optional<File> getTxtCacheDir(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        return getCacheSubDir(context, "txt");
    }

    /**
     * Get the shared directory
     *
     * @param context Context
     * @return Optional<String>
     */
    public static Optional<String> getShareTxtPath(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // An empty Optional here means the "txt" directory could not be created.
        File shareDirFile = getTxtCacheDir(context).orElse(null);
        if (shareDirFile == null) {
            Logger.logWarnWithTag(TAG, "shareTxt file is null");
            return Optional.empty();
        }
        String sharePath;
        try {
            sharePath = shareDirFile.getCanonicalPath();
        } catch (IOException e) {
            Logger.logError(TAG, "shareTxt getCanonicalPath fail");
            return Optional.empty();
        }
        // An empty canonical path is also reported as an empty Optional.
        return StringUtils.isEmpty(sharePath) ? Optional.empty() : Optional.ofNullable(sharePath);
    }

    private static boolean isImageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Only NFKC is applied, not lower-casing, so matching is case-sensitive: ".JPG" is
        // accepted but ".PNG" or ".Jpg" are not.
        String strUri = Normalizer.normalize(uri.toString(), Normalizer.Form.NFKC);
        return strUri.endsWith(".JPG") || strUri.endsWith(".jpeg") || strUri.endsWith(".jpg") || strUri.endsWith(".png") || strUri.endsWith(".svg");
    }

    private static Optional<File> getCacheSubDir(Context context, String subDirName) {
        File cacheSubDir = new File(context.getCacheDir(), subDirName);
        // An existing directory is reused; an empty Optional is returned only when it is missing
        // and mkdirs fails.
        if (!cacheSubDir.exists() && !cacheSubDir.mkdirs()) {
            Logger.logErrorObject("file dir mk failed.");
            return Optional.empty();
        }
        return Optional.ofNullable(cacheSubDir);
    }

    public static String generateNotepadName() {
        // The pattern yields twelve digits down to the minute, an underscore, then seconds and
        // milliseconds, formatted in the default time zone.
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmm_ssSSS");
        Date date = new Date();
        return "Notepad_" + simple.format(date);
    }
}
