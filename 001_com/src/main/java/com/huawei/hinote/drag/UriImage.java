/*
 * Resolves a dragged Uri into a MIME type and a display name, chosen by its scheme. Content Uris
 * are queried through the ContentResolver, while file Uris get their type from the path extension
 * via MimeTypeMap. The constructor runs the initializer for the matching scheme, which fills path,
 * mimeType and displayName. deriveDisplayName builds the name from path when no usable name column
 * was found. Any other scheme leaves all three null, and getFileName returns the same value as
 * getDisplayName.
 */
package com.huawei.hinote.drag;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

/**
 * 笔记中拖动的Uri解析
 *
 */
public class UriImage {

    private static final UriMatcher uriMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);
    private final Uri uri;
    private String displayName;
    private String mimeType;
    /**
     * The Uri's path, set by both initializers and read only when deriving displayName.
     */
    private String path;

    /**
     * 注册彩信附件的Uri匹配规则
     */
    static {
        uriMatcher.addURI("mms", "part/#", 12);
    }

    /**
     * 根据Uri的scheme初始化数据
     */
    UriImage(@NonNull Context context, @NonNull Uri uri) {
        // A scheme can equal only one of the two constants, so at most one initializer runs; uri
        // is stored either way.
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            initFromContentUri(context, uri);
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            initFromFileUri(uri);
        }
        this.uri = uri;
    }

    /**
     * 未取得display_name时，取路径中最后一个/之后的部分作为显示名
     */
    private void deriveDisplayName() {
        // Takes the text after the last slash, or the whole path when there is none, strips one
        // leading dot only when more text follows, and replaces spaces; e.g. "/a/.my pic.png"
        // becomes "my_pic.png".
        if (path == null) {
            return;
        }
        displayName = path.substring(path.lastIndexOf("/") + 1);
        if (displayName.startsWith(".") && displayName.length() > 1) {
            displayName = displayName.substring(1);
        }
        displayName = displayName.replace(" ", "_");
    }

    /**
     * 从cursor中读取指定列的值作为显示名，空格替换为下划线
     */
    private void readColumn(Cursor cursor, String attribute) {
        // A missing column (-1) leaves displayName unchanged, and an empty value becomes null, so
        // the caller can fall back to deriving it from path.
        int indexMediaType = cursor.getColumnIndex(attribute);

        if (indexMediaType != -1) {
            this.displayName = cursor.getString(indexMediaType);
            if (!TextUtils.isEmpty(displayName)) {
                displayName = displayName.replace(" ", "_");
            } else {
                displayName = null;
            }
        }
    }

    private void initFromContentUri(@NonNull Context context, @NonNull Uri uri) {
        //判空处理
        if (uri == null || StringUtils.isEmpty(uri.getPath())
                || uri.getScheme() == null || uri.getHost() == null) {
            Logger.logError("UriImage", "uri is invalid");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The reset ensures a stale value cannot block the fallback to deriveDisplayName.
        displayName = null;
        // try-with-resources closes the cursor on every return and exception path.
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor == null) {
                Logger.logError("UriImage", "cursor is empty");
                return;
            }
            // Exactly one row is required; zero or several rows leave mimeType, displayName and
            // path unset.
            if (cursor.getCount() != 1 || !cursor.moveToFirst()) {
                Logger.logError("UriImage", "cursor is count or first is invalid");
                return;
            }
            // The MIME type is read from the mime_type column, then from mimetype, and finally
            // from the provider's getType when neither column exists.
            try {
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
            } catch (IllegalArgumentException illegalArgumentException) {
                try {
                    mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                } catch (IllegalArgumentException unused) {
                    mimeType = contentResolver.getType(uri);
                    Logger.logErrorFormattedAndCollect("UriImage",
                            "initFromContentUri, getType: {0}", mimeType);
                }
            }
            readColumn(cursor, "_display_name");
            // Set before the fallback because deriveDisplayName reads path.
            path = uri.getPath();
            if (displayName == null) {
                deriveDisplayName();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.logErrorAndCollect("UriImage", "initFromContentUri couldn't load image uri");
        } catch (IllegalArgumentException | NullPointerException illegailException) {
            Logger.logErrorAndCollect("UriImage", "initFromContentUri couldn't load image uri: illegail argus");
        } catch (SecurityException se) {
            Logger.logErrorAndCollect("UriImage", "Permission Denial: opening provider");
        }
    }

    private void initFromFileUri(@NonNull Uri uri) {
        path = uri.getPath();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // When getFileExtensionFromUrl yields nothing, the text after the last dot is used; e.g.
        // "/x/my pic.jpg" gives "jpg".
        String mimeExtension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(mimeExtension)) {
            int index = path.lastIndexOf(".");
            if (index >= 0) {
                mimeExtension = path.substring(index + 1);
            }
        }
        // A null or unknown extension leaves mimeType null.
        mimeType = mimeTypeMap.getMimeTypeFromExtension(mimeExtension);
        deriveDisplayName();
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFileName() {
        return getDisplayName();
    }

    public Uri getUri() {
        return uri;
    }
}
