package com.huawei.android.hicloud.sync.service.aidl;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the cloud-sync app's GenSyncLogicService (package com.huawei.hidisk), which is
 * another program. It keeps the account state, the sync switches and the synced records of this
 * machine. Nobody is signed in and every switch is off until a caller sets them.
 * Bound, it serves IGenSyncService: it keeps the records the app uploads (each under a cloud id,
 * guid, with an etag that changes on every change, and a change tag, ctag, of each data type) and
 * hands them back on download, answering each call through the registered callback. The files of
 * the uploaded records it takes from the app's sync provider (a zip of them, get_upload_files) and
 * keeps by name; a file asked for on download it writes back through the provider (a zip the app
 * unpacks into its data folder, set_download_file), and answers one it does not hold as failed.
 */
public class GenSyncLogicService extends Service {
    /**
     * The sync protocol version of the cloud-sync app.
     */
    public static final int VERSION = 106;

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("hicloud_host_state", Context.MODE_PRIVATE);
    }

    private static SharedPreferences records(Context context, String syncType, String dataType) {
        return context.getSharedPreferences("hicloud_host_records_" + syncType + "_" + dataType, Context.MODE_PRIVATE);
    }

    public static boolean isSignedIn(Context context) {
        return state(context).getBoolean("signedIn", false);
    }

    public static void setSignedIn(Context context, boolean signedIn) {
        state(context).edit().putBoolean("signedIn", signedIn).apply();
    }

    public static boolean isSwitchOn(Context context, String syncType) {
        return state(context).getBoolean("switch_" + syncType, false);
    }

    public static void setSwitchOn(Context context, String syncType, boolean on) {
        state(context).edit().putBoolean("switch_" + syncType, on).apply();
    }

    /**
     * The data of each record of a data type, by guid, as the cloud holds it.
     */
    public static Map<String, String> getRecords(Context context, String syncType, String dataType) {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, ?> entry : records(context, syncType, dataType).getAll().entrySet()) {
            data.put(entry.getKey(), readRecord(entry.getValue()).optString("data", null));
        }
        return data;
    }

    /**
     * Another device changes (data) or deletes (null) a record in the cloud.
     */
    public static void putRecord(Context context, String syncType, String dataType, String guid, String data) {
        SharedPreferences records = records(context, syncType, dataType);
        if (data == null) {
            records.edit().remove(guid).commit();
        } else {
            JSONObject record = readRecord(records.getAll().get(guid));
            writeRecord(records, guid, record, data, record.optString("unstruct_uuid", null));
        }
        nextCtag(context, syncType, dataType);
    }

    private static JSONObject readRecord(Object json) {
        try {
            return json == null ? new JSONObject() : new JSONObject((String) json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String writeRecord(SharedPreferences records, String guid, JSONObject record, String data,
            String unstructUuid) {
        String etag = UUID.randomUUID().toString();
        try {
            record.put("etag", etag).put("data", data).putOpt("unstruct_uuid", unstructUuid);
        } catch (JSONException e) {
            return null;
        }
        records.edit().putString(guid, record.toString()).commit();
        return etag;
    }

    private static SharedPreferences files(Context context, String syncType) {
        return context.getSharedPreferences("hicloud_host_files_" + syncType, Context.MODE_PRIVATE);
    }

    /**
     * The app's sync provider, which hands the files over.
     */
    private static Uri provider(String path) {
        return Uri.parse("content://com.huawei.hinote.cloudSync/" + path);
    }

    private static String ctag(Context context, String syncType, String dataType) {
        return String.valueOf(state(context).getInt("ctag_" + syncType + "_" + dataType, 0));
    }

    private static void nextCtag(Context context, String syncType, String dataType) {
        String key = "ctag_" + syncType + "_" + dataType;
        state(context).edit().putInt(key, state(context).getInt(key, 0) + 1).commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SyncBinder(getApplicationContext());
    }

    /**
     * The calls of the sync protocol; the earlier protocol's calls (which the app does not make at
     * version 106) and the batched forms of calls (only needed across processes) do nothing.
     */
    private static final class SyncBinder extends IGenSyncService.Stub {
        private final Context context;

        private final Map<String, ISyncServiceCallback> callbacks = new HashMap<>();

        SyncBinder(Context context) {
            this.context = context;
        }

        private void answer(String syncType, int what, Bundle bundle) throws RemoteException {
            ISyncServiceCallback callback = callbacks.get(syncType);
            if (callback != null) {
                bundle.putInt("resultCode", 0);
                callback.handlerEventMsg(what, 0, 0, bundle);
            }
        }

        private static SyncData toSyncData(String guid, JSONObject record) {
            SyncData data = new SyncData();
            data.setGuid(guid);
            data.setLuid(record.optString("luid", null));
            data.setEtag(record.optString("etag", null));
            data.setData(record.optString("data", null));
            data.setUnstruct_uuid(record.optString("unstruct_uuid", null));
            return data;
        }

        @Override
        public boolean registerCallback(ISyncServiceCallback callback, String clientId) {
            callbacks.put(clientId, callback);
            return true;
        }

        @Override
        public void unregisterCallback(ISyncServiceCallback callback, String clientId) {
            callbacks.remove(clientId, callback);
        }

        @Override
        public int getHisyncNewVersion() {
            return VERSION;
        }

        @Override
        public void startSync(String syncType, String dataType, String serviceName, List ctagInfos, int syncScene,
                int sdkVersion, int syncFlag) throws RemoteException {
            Ctag ctag = new Ctag();
            ctag.setCtag(ctag(context, syncType, dataType));
            Map<String, Ctag> ctags = new HashMap<>();
            ctags.put(dataType, ctag);
            Map<String, Etag> etags = new HashMap<>();
            for (Map.Entry<String, ?> entry : records(context, syncType, dataType).getAll().entrySet()) {
                Etag etag = new Etag();
                etag.setEtag(readRecord(entry.getValue()).optString("etag", null));
                etags.put(entry.getKey(), etag);
            }
            ParcelableMap<String, Ctag> ctagMap = new ParcelableMap<>();
            ctagMap.setMap(ctags);
            ParcelableMap<String, Etag> etagMap = new ParcelableMap<>();
            etagMap.setMap(etags);
            Bundle bundle = new Bundle();
            bundle.putString("dataType", dataType);
            bundle.putParcelable("cloud_ctag_map", ctagMap);
            bundle.putParcelable("cloud_etag_map", etagMap);
            // every record is listed, so a record missing from the list was deleted in the cloud
            bundle.putBoolean("is_incrementally_query", false);
            answer(syncType, 10001, bundle);
        }

        @Override
        public void getStructDataNum(String syncType, List dataTypes) throws RemoteException {
            Map<String, Integer> counts = new HashMap<>();
            for (Object dataType : dataTypes) {
                counts.put((String) dataType, records(context, syncType, (String) dataType).getAll().size());
            }
            SerializableMap<String, Integer> result = new SerializableMap<>();
            result.setMap(counts);
            Bundle bundle = new Bundle();
            bundle.putSerializable("gen_get_struct_count_result", result);
            answer(syncType, 10016, bundle);
        }

        @Override
        public void getStructData(String syncType, String dataType, List guids) throws RemoteException {
            Map<String, ?> all = records(context, syncType, dataType).getAll();
            ArrayList<SyncData> cloudData = new ArrayList<>();
            for (Object guid : guids) {
                if (all.containsKey(guid)) {
                    cloudData.add(toSyncData((String) guid, readRecord(all.get(guid))));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("cdata", cloudData);
            answer(syncType, 10002, bundle);
        }

        @Override
        public void getStructDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast) {
        }

        @Override
        public void getSyncLostList(String syncType, String dataType) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("get_sync_lost_list_result", new ArrayList<>());
            answer(syncType, 10017, bundle);
        }

        @Override
        public void uploadData(String syncType, String dataType, List addList, List modifyList, List fileList,
                List deleteList, boolean isFinal) throws RemoteException {
            SharedPreferences records = records(context, syncType, dataType);
            ArrayList<SyncData> added = new ArrayList<>();
            for (Object item : addList) {
                added.add(store(records, UUID.randomUUID().toString(), (SyncData) item));
            }
            ArrayList<SyncData> modified = new ArrayList<>();
            for (Object item : modifyList) {
                modified.add(store(records, ((SyncData) item).getGuid(), (SyncData) item));
            }
            ArrayList<String> deleted = new ArrayList<>();
            for (Object guid : deleteList) {
                if (records.contains((String) guid)) {
                    records.edit().remove((String) guid).commit();
                    deleted.add((String) guid);
                }
            }
            if (!added.isEmpty() || !modified.isEmpty() || !deleted.isEmpty()) {
                nextCtag(context, syncType, dataType);
            }
            if (hasFiles(addList) || hasFiles(modifyList)) {
                receiveFiles(syncType);
            }
            SerializableMap<Integer, List<String>> failed = new SerializableMap<>();
            failed.setMap(new HashMap<>());
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("cadd", added);
            bundle.putParcelableArrayList("cmod", modified);
            bundle.putStringArrayList("cdel", deleted);
            bundle.putSerializable("fail_error_code_map", failed);
            answer(syncType, 10007, bundle);
        }

        private static boolean hasFiles(List<?> items) {
            for (Object item : items) {
                List<UnstructData> files = ((SyncData) item).getFileList();
                if (files != null && !files.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Takes the files of the uploaded records from the app and keeps each by its name.
         */
        private void receiveFiles(String syncType) {
            SharedPreferences.Editor kept = files(context, syncType).edit();
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(
                    provider("get_upload_files"), "r");
                    ZipInputStream zip = new ZipInputStream(new ParcelFileDescriptor.AutoCloseInputStream(fd))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    kept.putString(new File(entry.getName()).getName(),
                            Base64.encodeToString(zip.readAllBytes(), Base64.NO_WRAP));
                }
            } catch (IOException | RuntimeException e) {
                return;
            }
            kept.commit();
        }

        /**
         * Writes the asked-for files it keeps to the app, which unpacks them into its download
         * folder; those it does not keep, or cannot write, go to failed.
         */
        private void sendFiles(String syncType, List<?> asked, ArrayList<UnstructData> sent,
                ArrayList<UnstructData> failed) {
            SharedPreferences kept = files(context, syncType);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Object item : asked) {
                    UnstructData file = (UnstructData) item;
                    String data = kept.getString(file.getName(), null);
                    if (data == null) {
                        failed.add(file);
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry("sync_download/" + file.getName()));
                    zip.write(Base64.decode(data, Base64.NO_WRAP));
                    sent.add(file);
                }
            } catch (IOException e) {
                failed.addAll(sent);
                sent.clear();
                return;
            }
            if (sent.isEmpty()) {
                return;
            }
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(
                    provider("set_download_file"), "w");
                    OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
                out.write(bytes.toByteArray());
            } catch (IOException | RuntimeException e) {
                failed.addAll(sent);
                sent.clear();
                return;
            }
            context.getContentResolver().update(provider("set_download_file"), new ContentValues(), null, null);
        }

        private static SyncData store(SharedPreferences records, String guid, SyncData item) {
            JSONObject record = readRecord(records.getAll().get(guid));
            try {
                record.put("luid", item.getLuid());
            } catch (JSONException e) {
                return item;
            }
            item.setGuid(guid);
            item.setEtag(writeRecord(records, guid, record, item.getData(), item.getUnstruct_uuid()));
            return item;
        }

        @Override
        public void uploadDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean isFinal,
                boolean isLast) {
        }

        @Override
        public void uploadDataWithLost(String syncType, String dataType, List addList, List modifyList,
                List deleteList, List lostList, boolean isFinal) throws RemoteException {
            List<Object> adds = new ArrayList<>(addList);
            adds.addAll(lostList);
            uploadData(syncType, dataType, adds, modifyList, new ArrayList<>(), deleteList, isFinal);
        }

        @Override
        public void uploadDataWithLostForTransTooLarge(String syncType, String dataType, byte[] data,
                boolean isFinal, boolean isLast) {
        }

        /**
         * The app saved the downloaded records; the files they need are written to it.
         */
        @Override
        public void saveSyncResult(String syncType, String dataType, List saveList, List deleteList,
                boolean isUpload) throws RemoteException {
            ArrayList<UnstructData> asked = new ArrayList<>();
            for (Object item : saveList) {
                List<UnstructData> files = ((SyncData) item).getDownFileList();
                if (files != null) {
                    asked.addAll(files);
                }
            }
            ArrayList<UnstructData> sent = new ArrayList<>();
            ArrayList<UnstructData> failedFiles = new ArrayList<>();
            sendFiles(syncType, asked, sent, failedFiles);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("unstructresult", sent);
            bundle.putParcelableArrayList("unstructfailresult", failedFiles);
            answer(syncType, 10004, bundle);
        }

        @Override
        public void saveSyncResultForTransTooLarge(String syncType, String dataType, byte[] data, boolean isUpload,
                boolean isLast) {
        }

        @Override
        public void downUnstructFile(String syncType, String dataType, List files, int version)
                throws RemoteException {
            ArrayList<UnstructData> sent = new ArrayList<>();
            ArrayList<UnstructData> failed = new ArrayList<>();
            sendFiles(syncType, files, sent, failed);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("unstructresult", sent);
            bundle.putParcelableArrayList("unstructfailresult", failed);
            answer(syncType, 10005, bundle);
        }

        @Override
        public void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast,
                int version) {
        }

        /**
         * The sync ends: the app is told the change tag of each data type it synced (result "0");
         * a type whose sync failed keeps its last tag, so its changes are fetched again.
         */
        @Override
        public void endSync(String syncType, String dataType, List dataTypes, List results) throws RemoteException {
            ArrayList<CtagInfo> ctags = new ArrayList<>();
            for (int i = 0; i < dataTypes.size(); i++) {
                if (!"0".equals(results.get(i))) {
                    continue;
                }
                CtagInfo info = new CtagInfo();
                info.setCtagName((String) dataTypes.get(i));
                info.setCtagValue(ctag(context, syncType, (String) dataTypes.get(i)));
                ctags.add(info);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("update_ctag_list", ctags);
            answer(syncType, 10009, bundle);
        }

        @Override
        public void notifyMsg(String syncType, String dataType, String extraMsg) {
        }

        @Override
        public void reportInfo(String infoName, String infoValue) {
        }

        @Override
        public void reportSyncInfo(String syncType, String dataType, String syncState, String syncDetail,
                String extraInfo) {
        }

        @Override
        public int getHisyncVersionCode() {
            return VERSION;
        }

        @Override
        public void reportSDKVersionCode(int sdkVersion) {
        }

        @Override
        public void startSync(String syncType, String dataType, List ctagInfos, int syncMode) {
        }

        @Override
        public void startSyncForTransTooLarge(String syncType, String dataType, byte[] data, int syncMode,
                boolean isLast) {
        }

        @Override
        public void startSyncV100(String syncType, String dataType, String extraInfo, int syncMode) {
        }

        @Override
        public void startSyncV101(String syncType, String dataType, List ctagInfos, int syncMode) {
        }

        @Override
        public void checkRisk(String syncType, String dataType, int addNum, int updateNum, int deleteNum) {
        }

        @Override
        public void uploadData(String syncType, String dataType, List addList, List modifyList, List deleteList,
                boolean isFinal) {
        }

        @Override
        public void uploadDataV102(String syncType, String dataType, List addList, List modifyList, List deleteList,
                List fileList, boolean isFinal) {
        }

        @Override
        public void uploadDataV102ForTransTooLarge(String syncType, String dataType, byte[] data, boolean isFinal,
                boolean isLast) {
        }

        @Override
        public void uploadDataV104(String syncType, String dataType, List addList, List modifyList, List deleteList,
                List fileList, boolean isFinal) {
        }

        @Override
        public void downUnstructFile(String syncType, String dataType, List files) {
        }

        @Override
        public void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast) {
        }

        @Override
        public void endSync(String syncType, List addList, List modifyList) {
        }

        @Override
        public void endSyncV100(String syncType, List addList, List modifyList, List fileList) {
        }

        @Override
        public void endSyncForTransTooLarge(String syncType, byte[] data, boolean isLast) {
        }

        @Override
        public void updateCtag(String syncType, String ctag) {
        }

        @Override
        public void getExceedLimitNum(String syncType, List dataTypes) {
        }

        @Override
        public void notifySyncModel(String syncType, String dataType, int syncModel) {
        }

        @Override
        public void reportSyncRsn(String syncType, String dataType, String syncReason, String extraInfo) {
        }
    }
}
