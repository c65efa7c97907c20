package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.service.aidl.Ctag;
import com.huawei.android.hicloud.sync.service.aidl.CtagInfo;
import com.huawei.android.hicloud.sync.service.aidl.Etag;
import com.huawei.android.hicloud.sync.service.aidl.ParcelableMap;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud-sync SDK's SyncDataConverter (which the tree lacks): reads the results
 * the cloud-sync app sends in batches (JSON, in the keys GenSyncClient writes) back into the
 * SDK's types, and makes the records that stand for cloud changes.
 */
final class SyncDataConverter {
    private SyncDataConverter() {
    }

    static SyncData buildAddedData(String guid, String etag) {
        SyncData data = new SyncData();
        data.setGuid(guid);
        data.setEtag(etag);
        return data;
    }

    static SyncData buildModifiedData(String guid, String luid, String etag) {
        SyncData data = buildAddedData(guid, etag);
        data.setLuid(luid);
        return data;
    }

    static ArrayList<SyncData> parseCloudData(String json) throws JSONException {
        return toSyncDataList(new JSONObject(json).optJSONArray("cdata"));
    }

    static ArrayList<SyncData> toSyncDataList(JSONArray array) throws JSONException {
        ArrayList<SyncData> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SyncData data = new SyncData();
            data.setLuid(obj.optString("luid", null));
            data.setGuid(obj.optString("guid", null));
            data.setUnstruct_uuid(obj.optString("unstruct_uuid", null));
            data.setEtag(obj.optString("etag", null));
            data.setData(obj.optString("data", null));
            data.setUuid(obj.optString("uuid", null));
            data.setStatus(obj.optInt("status"));
            data.setHash(obj.optString("hash", null));
            data.setFileList(toUnstructDataList(obj.optJSONArray("filelist")));
            data.setDownFileList(toUnstructDataList(obj.optJSONArray("downFileList")));
            data.setDeleteFileList(toUnstructDataList(obj.optJSONArray("deleteFileList")));
            data.setRecycleStatus(obj.optInt("recycleStatus"));
            data.setRecycleTime(obj.optLong("recycleTime"));
            data.setVersion(obj.optInt("version"));
            data.setExtensionData(obj.optString("extensionData", null));
            list.add(data);
        }
        return list;
    }

    static ArrayList<UnstructData> toUnstructDataList(JSONArray array) throws JSONException {
        ArrayList<UnstructData> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            UnstructData data = new UnstructData();
            data.setId(obj.optString("id", null));
            data.setUnstruct_uuid(obj.optString("unstruct_uuid", null));
            data.setName(obj.optString("name", null));
            data.setHash(obj.optString("hash", null));
            list.add(data);
        }
        return list;
    }

    static SerializableMap toFailErrorCodeMap(JSONArray array) throws JSONException {
        Map<Integer, List<String>> map = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            JSONArray ids = obj.optJSONArray("ids");
            List<String> list = new ArrayList<>();
            for (int j = 0; ids != null && j < ids.length(); j++) {
                list.add(ids.getString(j));
            }
            map.put(obj.getInt("errorCode"), list);
        }
        SerializableMap result = new SerializableMap();
        result.setMap(map);
        return result;
    }

    static ParcelableMap<String, Ctag> toCtagMap(JSONArray array) throws JSONException {
        Map<String, Ctag> map = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Ctag ctag = new Ctag();
            ctag.setCtag(obj.optString("ctag", null));
            ctag.setStatus(obj.optInt("status"));
            ctag.setSyncToken(obj.optString("syncToken", null));
            map.put(obj.getString("key"), ctag);
        }
        ParcelableMap<String, Ctag> result = new ParcelableMap<>();
        result.setMap(map);
        return result;
    }

    static ParcelableMap<String, Etag> toEtagMap(JSONArray array) throws JSONException {
        Map<String, Etag> map = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Etag etag = new Etag();
            etag.setEtag(obj.optString("etag", null));
            etag.setOperation(obj.optInt("operation"));
            map.put(obj.getString("key"), etag);
        }
        ParcelableMap<String, Etag> result = new ParcelableMap<>();
        result.setMap(map);
        return result;
    }

    static ArrayList<CtagInfo> parseCtagList(JSONObject obj) throws JSONException {
        JSONArray array = obj.optJSONArray("update_ctag_list");
        ArrayList<CtagInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            CtagInfo info = new CtagInfo();
            info.setCtagName(item.optString("ctagName", null));
            info.setCtagValue(item.optString("ctagValue", null));
            info.setSyncToken(item.optString("syncToken", null));
            list.add(info);
        }
        return list;
    }
}
