package com.huawei.android.hicloud.sync.report.query;

import android.content.SharedPreferences;

import com.huawei.android.hicloud.sync.db.local.PrepareHelper;
import com.huawei.android.hicloud.sync.service.aidl.CtagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud-sync SDK's CtagDao (which the tree lacks): the change tag of each data type
 * as the app last synced it.
 */
public class CtagDao {
    private final SharedPreferences table = PrepareHelper.table("ctag");

    public ArrayList<CtagInfo> queryCtags(String[] dataTypes) {
        ArrayList<CtagInfo> list = new ArrayList<>();
        for (String dataType : dataTypes) {
            CtagInfo info = read(table.getString(dataType, null));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public ArrayList<CtagInfo> queryAllCtags() {
        ArrayList<CtagInfo> list = new ArrayList<>();
        for (Object value : table.getAll().values()) {
            CtagInfo info = read((String) value);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public void updateCtags(List<CtagInfo> ctags) throws JSONException {
        SharedPreferences.Editor editor = table.edit();
        for (CtagInfo info : ctags) {
            JSONObject obj = new JSONObject();
            obj.put("ctagName", info.getCtagName());
            obj.put("ctagValue", info.getCtagValue());
            obj.put("syncToken", info.getSyncToken());
            editor.putString(info.getCtagName(), obj.toString());
        }
        editor.apply();
    }

    private static CtagInfo read(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            CtagInfo info = new CtagInfo();
            info.setCtagName(obj.optString("ctagName", null));
            info.setCtagValue(obj.optString("ctagValue", null));
            info.setSyncToken(obj.optString("syncToken", null));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
