/*
 * Background task that reads every font file named in cloudFontPaths into the manager's cloud font
 * cache, keyed by file path. Each entry of cloudFontPaths holds an inner map whose values are path
 * strings, and both fields must be set before run.
 */
package com.huawei.associate;

import com.huawei.associate.utils.FileUtil;
import com.huawei.common.LogUtil;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class CloudFontLoader implements Runnable {
    AssociateManager manager;
    // 每个条目的值是一组字体文件路径
    Map cloudFontPaths;

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        Iterator iterator = cloudFontPaths.entrySet().iterator();
        while (iterator.hasNext()) {
            Map paths = (Map) ((Map.Entry) iterator.next()).getValue();
            for (String path : (Collection<String>) paths.values()) {
                File f = new File(path);
                // Missing files are logged and skipped, so the cache holds only paths that
                // existed; a path listed twice is read again and overwrites its entry.
                if (f.exists()) {
                    AssociateManager.getCloudFontCache(manager).put(path, FileUtil.readFileBytes(path));
                } else {
                    LogUtil.error(AssociateManager.TAG, "initCloudFont>>>>: path does not exist!");
                }
            }
        }
        LogUtil.error(AssociateManager.TAG, StringBuilderFactory.start("initCloudFont>>>>init cloud font, costTime: ")
                .append(System.currentTimeMillis() - startTime).toString());
    }
}
