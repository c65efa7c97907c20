package com.huawei.android.hicloud.sync.report.query;

import android.content.SharedPreferences;

import com.huawei.android.hicloud.sync.db.local.PrepareHelper;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud-sync SDK's LocalDataDao (which the tree lacks): for each record of a data
 * type that has been synced, its local id (luid), cloud id (guid), etag and recycle status.
 */
public class LocalDataDao {
    private static SharedPreferences table(String dataType) {
        return PrepareHelper.table("etag_" + dataType);
    }

    public ArrayList<SyncData> queryEtags(String dataType) {
        ArrayList<SyncData> list = new ArrayList<>();
        for (SyncData data : queryEtagsWithRecycle(dataType)) {
            if (data.getRecycleStatus() != -1) {
                list.add(data);
            }
        }
        return list;
    }

    public ArrayList<SyncData> queryEtagsWithRecycle(String dataType) {
        return read(table(dataType).getAll().values());
    }

    public ArrayList<SyncData> queryByLuids(List<String> luids, String dataType) {
        SharedPreferences table = table(dataType);
        List<Object> values = new ArrayList<>();
        for (String luid : luids) {
            values.add(table.getString(luid, null));
        }
        return read(values);
    }

    public ArrayList<SyncData> queryByGuids(List<String> guids, String dataType) {
        ArrayList<SyncData> list = new ArrayList<>();
        for (SyncData data : queryEtagsWithRecycle(dataType)) {
            if (guids.contains(data.getGuid())) {
                list.add(data);
            }
        }
        return list;
    }

    public void deleteByLuids(List<String> luids, String dataType) {
        SharedPreferences.Editor editor = table(dataType).edit();
        for (String luid : luids) {
            editor.remove(luid);
        }
        editor.apply();
    }

    public void saveEtags(List<SyncData> list, String dataType) throws JSONException {
        SharedPreferences.Editor editor = table(dataType).edit();
        for (SyncData data : list) {
            JSONObject obj = new JSONObject();
            obj.put("luid", data.getLuid());
            obj.put("guid", data.getGuid());
            obj.put("etag", data.getEtag());
            obj.put("recycleStatus", data.getRecycleStatus());
            editor.putString(data.getLuid(), obj.toString());
        }
        editor.apply();
    }

    private static ArrayList<SyncData> read(Collection<?> values) {
        ArrayList<SyncData> list = new ArrayList<>();
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            try {
                JSONObject obj = new JSONObject((String) value);
                SyncData data = new SyncData();
                data.setLuid(obj.optString("luid", null));
                data.setGuid(obj.optString("guid", null));
                data.setEtag(obj.optString("etag", null));
                data.setRecycleStatus(obj.optInt("recycleStatus"));
                list.add(data);
            } catch (JSONException e) {
                continue;
            }
        }
        return list;
    }
}
