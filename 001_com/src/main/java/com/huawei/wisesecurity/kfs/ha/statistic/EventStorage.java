/*
 * Loads call-statistic state from the "callStatistic" preferences: a JSON list of event keys, then
 * a stored count for each key. The key store must be built first, because the count store reads
 * one int per loaded key. Both stores share one SpUtil instance.
 */
package com.huawei.wisesecurity.kfs.ha.statistic;

import android.content.Context;

import com.huawei.wisesecurity.kfs.exception.KfsException;
import com.huawei.wisesecurity.kfs.log.LogKfs;
import com.huawei.wisesecurity.kfs.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStorage {
    private final CallEventKeyStorage keyStorage;
    private int maxEventCount;
    private final EventCallTimesStorage callTimesStorage;

    EventStorage(Context context) throws KfsException {
        this.maxEventCount = 10;
        SpUtil spUtil = new SpUtil(context, "callStatistic");
        this.keyStorage = new CallEventKeyStorage(spUtil);
        this.callTimesStorage = new EventCallTimesStorage(spUtil, this.keyStorage.getKeys());
    }

    private static final class CallEventKeyStorage {
        private final List<String> keys;
        private final SpUtil spUtil;

        public CallEventKeyStorage(SpUtil spUtil) throws KfsException {
            this.keys = new ArrayList<>();
            this.spUtil = spUtil;
            loadKeys();
        }

        private void loadKeys() throws KfsException {
            try {
                // If the preference is missing, the fallback "{}" has no "keys" entry, so the key
                // list stays empty.
                JSONObject json = new JSONObject(this.spUtil.readString("eventCallTimesKeys", "{}"));
                // isNull is true both for an absent key and for a JSON null, so either case leaves
                // the list empty instead of throwing.
                if (!json.isNull("keys")) {
                    JSONArray keyArray = json.getJSONArray("keys");
                    for (int i = 0; i < keyArray.length(); i++) {
                        this.keys.add(keyArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                String message = "loadEventCallTimesKeys get JSONException ：" + e.getMessage();
                LogKfs.error("EventStorage", message);
                // Malformed JSON or a non-array "keys" value is reported under code 100001, which
                // makes the EventStorage constructor fail.
                throw new KfsException(100001, message);
            }
        }

        public List<String> getKeys() {
            // Returns the live list, not a copy.
            return this.keys;
        }
    }

    private static final class EventCallTimesStorage {
        private final Map<String, Integer> callTimes;
        private final SpUtil spUtil;

        public EventCallTimesStorage(SpUtil spUtil, List<String> keys) {
            this.callTimes = new HashMap<>();
            this.spUtil = spUtil;
            for (String key : keys) {
                // A key with no stored int reads as 0, and a key listed twice ends up as a single
                // map entry.
                this.callTimes.put(key, spUtil.readInt(key, 0));
            }
        }
    }
}
