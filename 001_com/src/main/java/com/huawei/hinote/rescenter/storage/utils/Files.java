/*
 * Resolves relative paths under the app's internal files directory and deletes directory trees.
 * The files directory is cached in a static field and filled lazily from RcAppManager's context on
 * the first resolve. Paths that canonicalize to a location outside that directory are rejected and
 * yield null. Deletion walks a tree depth-first and returns false at the first entry it cannot
 * remove.
 */
package com.huawei.hinote.rescenter.storage.utils;

import android.content.Context;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.utils.Logger;

import java.io.File;
import java.io.IOException;

public class Files {

    private static File filesDir;

    /**
     * The trailing separator lets a file name be appended directly, for example "operation/" +
     * "a.json".
     */
    public static final String operationDir = "operation" + File.separator;

    private static void ensureInitialized() {
        if (filesDir == null) {
            init(RcAppManager.getContext());
        }
    }

    /**
     * 删除文件夹以及里面的文件
     *
     * @param dir 目录
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles also returns null on an I/O error; in both cases the result is simply whether
        // dir itself could be removed.
        if (files == null || files.length <= 0) {
            // 空文件夹就返回是否删除成功的boolean
            return dir.delete();
        }
        // 这里去删除所有的文件
        for (File file : files) {
            if (file.isFile()) {
                boolean isDelete = file.delete();
                // Stops at the first failure, so entries after it are left in place.
                if (!isDelete) {
                    return false;
                }
            } else if (file.isDirectory()) {
                // 对于文件夹，递归调用删除
                boolean isDelete = deleteDir(file);
                if (!isDelete) {
                    return false;
                }
            } else {
                // An entry that is neither a file nor a directory, for example one removed after
                // listing, is only logged; the final delete of dir then decides the result.
                Logger.error("Files", "deleteDir -> file error");
            }
        }
        return dir.delete();
    }

    private static boolean isInsideDir(File file, File parent) {
        try {
            final String parentPath = parent.getCanonicalPath();
            final String filePath = file.getCanonicalPath();

            // Canonical paths resolve ".." and symbolic links, so "../x" under /data/files becomes
            // /data/x, fails this prefix check and is rejected.
            return filePath.startsWith(parentPath);
        } catch (IOException e) {
            Logger.error("Files", "invalid file path");
            return false;
        }
    }

    /**
     * Returns null when the joined path leaves baseDir.
     */
    private static File resolveChild(String relativePath, File baseDir) {
        File file = new File(baseDir, relativePath);

        if (isInsideDir(file, baseDir)) {
            return file;
        }

        return null;
    }

    /**
     * 获取文件的完善路径
     *
     * @param relativePath 文件路径
     * @return 文件绝对路径与文件路径拼接后的字符串
     */
    public static String resolveFilePath(String relativePath) {
        // The first call sets the cached directory from the app context; later calls reuse it.
        ensureInitialized();

        return joinFilePath(relativePath, filesDir);
    }

    /**
     * 获取文件夹路径加上文件相对路径后的规范路径
     *
     * @param relativePath 文件相对路径
     * @param baseDir 文件夹
     * @return 规范路径，路径不在文件夹内或无效时为null
     */
    private static String joinFilePath(String relativePath, File baseDir) {
        File file = resolveChild(relativePath, baseDir);
        if (file != null) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                Logger.error("Files", "join file path invalid");
                return null;
            }
        }

        return null;
    }

    /**
     * Only the first non-null context sets filesDir.
     */
    private static void init(Context context) {
        if (context != null && filesDir == null) {
            filesDir = context.getFilesDir();
        }
    }
}
