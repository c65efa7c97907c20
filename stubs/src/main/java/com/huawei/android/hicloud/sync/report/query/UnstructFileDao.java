package com.huawei.android.hicloud.sync.report.query;

import android.content.SharedPreferences;

import com.huawei.android.hicloud.sync.db.local.PrepareHelper;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;

/**
 * Stands in for the cloud-sync SDK's UnstructFileDao (which the tree lacks): the files of each synced
 * record of a data type that have been downloaded, by record id and file name, with their hash.
 */
public class UnstructFileDao {
    private static SharedPreferences table(String dataType) {
        return PrepareHelper.table("file_" + dataType);
    }

    public void markDownloaded(List<UnstructData> files, String dataType) {
        SharedPreferences.Editor editor = table(dataType).edit();
        for (UnstructData file : files) {
            editor.putString(file.getId() + "/" + file.getName(), file.getHash());
        }
        editor.apply();
    }

    public void deleteFiles(List<UnstructData> files, String dataType) {
        SharedPreferences.Editor editor = table(dataType).edit();
        for (UnstructData file : files) {
            editor.remove(file.getId() + "/" + file.getName());
        }
        editor.apply();
    }

    public void deleteByLuids(List<String> luids, String dataType) {
        SharedPreferences table = table(dataType);
        SharedPreferences.Editor editor = table.edit();
        for (String key : table.getAll().keySet()) {
            if (luids.contains(key.substring(0, key.indexOf('/')))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
