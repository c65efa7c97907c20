package com.huawei.hinote.edit.convert.util;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hms.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * 文件打包压缩工具类
 *
 */
public class ZipFileUtils {
    private ZipFileUtils() {

    }

    /**
     * 往zip文件中写入数据
     * @param file 需要写入的文件
     * @param zipOutputStream zip输出流
     * @param zipFileName zip条目名称
     * @throws IOException IO异常
     */
    private static void addFileToZip(File file, ZipOutputStream zipOutputStream,
                                     String zipFileName) throws IOException {
        int readDataLength;
        // 1 MiB, used both for the stream buffer and the read array, so one file copy allocates
        // about 2 MiB.
        int bufferSize = 1024 * 1024;
        try (BufferedInputStream bufferedInputStream =
                 new BufferedInputStream(new FileInputStream(file), bufferSize)) {
            byte[] dataBuffer = new byte[bufferSize];
            ZipEntry zipEntry = new ZipEntry(zipFileName);
            zipOutputStream.putNextEntry(zipEntry);
            // read returns 0 or more bytes until end of stream (-1); only positive counts are
            // written, and the loop ends at -1.
            do {
                readDataLength = bufferedInputStream.read(dataBuffer);
                if (readDataLength > 0) {
                    zipOutputStream.write(dataBuffer, 0, readDataLength);
                }
            } while (readDataLength != -1);
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        } catch (ZipException e) {
            Logger.logErrorObject("zipFile exception");
        }
    }

    /**
     * 往zip文件中写入目录数据
     * @param file 需要写入的文件
     * @param zipOutputStream zip输出流
     * @param lastFileName 上级目录在zip中的路径
     */
    private static void addEntryToZip(File file, ZipOutputStream zipOutputStream,
                                      String lastFileName) throws FileNotFoundException, IOException {
        String gbkFileName;
        // With an empty or blank parent the name is just the file name; otherwise parent +
        // separator + name, e.g. "docs" and "a.txt" give "docs/a.txt".
        gbkFileName = lastFileName + ((lastFileName.trim().length() == 0) ? "" : File.separator)
            + file.getName();
        // The name is used as both the entry name and the parent path for children.
        String zipFileName = gbkFileName;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed; such a directory is
            // skipped and adds no entry.
            if (files == null) {
                return;
            }
            // Recursion adds only files; empty directories produce no entries.
            for (File value : files) {
                addEntryToZip(value, zipOutputStream, zipFileName);
            }
        } else {
            addFileToZip(file, zipOutputStream, zipFileName);
        }
    }

    /**
     * 将文件列表压缩
     * @param resFileList 压缩文件列表
     * @param zipFile 目标文件
     * @throws IOException IO异常
     */
    public static void zipFiles(ArrayList<File> resFileList, File zipFile)
        throws IOException {
        // A null comment leaves the archive without one, since only non-empty comments are set.
        zipFilesWithComment(resFileList, zipFile, null);
    }

    /**
     * 将文件列表压缩
     * @param resFileList 压缩文件列表
     * @param zipFile 目标文件
     * @param comment zip注释
     * @throws IOException IO异常
     */
    public static void zipFilesWithComment(ArrayList<File> resFileList,
                                           File zipFile, String comment) throws IOException {
        // Null arguments return without creating a zip file; an empty list still creates a zip
        // with no entries.
        if (zipFile == null || resFileList == null) {
            Logger.logErrorObject("zipFile or resFileList null " + (zipFile == null));
            return;
        }
        int bufferSize = 1024 * 1024;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(zipFile),
                bufferSize);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            int resFileCount = resFileList.size();
            File eachFile;
            for (int index = 0; index < resFileCount; index++) {
                eachFile = resFileList.get(index);
                // Null or missing entries are logged and skipped, so one bad path does not stop
                // the others.
                if (eachFile != null && eachFile.exists()) {
                    addEntryToZip(eachFile, zipOutputStream, "");
                } else {
                    Logger.logErrorObject("File note exist continue");
                }
            }
            // The comment must be set before the stream is closed, because it is written in the
            // archive's end record on close.
            if(!TextUtils.isEmpty(comment)){
                zipOutputStream.setComment(comment);
            }
            // Labeling happens before the streams are closed.
            FileUtils.setFileLabelS3(zipFile);
            // Closed here, so a failure to write the archive's end record is thrown too.
            zipOutputStream.close();
        } catch (FileNotFoundException fileNotFound) {
            Logger.logErrorObject("exception FileNotFoundException");
            throw fileNotFound;
        } catch (IOException ioException) {
            Logger.logErrorObject("exception IOException");
            throw ioException;
        } finally {
            // After a failure, the zip stream is closed first so it writes its central directory
            // through the buffered stream before that stream closes.
            IOUtils.closeQuietly(zipOutputStream);
            IOUtils.closeQuietly(bufferedOutputStream);
        }
    }
}
