/*
 * Tracks which in-app messages were read, when each was last read, and how often. The data is
 * persisted in encrypted shared preferences under a key built from the current AGConnect instance
 * identifier. onInitFinish sets that key and marks the in-memory cache stale; the next getCache
 * call reloads it from storage. Every mutator edits the in-memory map and then writes the whole
 * cache back. cacheKey stays null until onInitFinish has run.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadedMessageStore {
    private String cacheKey;
    private ReadedMessageCache cache;
    /**
     * true means the in-memory cache must be reloaded from storage before use. It starts as true
     * so the first access loads.
     */
    boolean stale = true;

    private ReadedMessageStore() {
    }

    public static ReadedMessageStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ReadedMessageCache getCache() {
        if (stale) {
            cache = loadCache();
            stale = false;
        }
        return cache;
    }

    /**
     * First reads the entry under the current key. If that is empty and this is the default
     * instance, it moves a legacy entry stored under "readed" to the new key and deletes the old
     * one. saveCache also sets the cache field, so the migrated data is what this method returns.
     */
    private ReadedMessageCache loadCache() {
        cache = (ReadedMessageCache) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging.readed",
            cacheKey, ReadedMessageCache.class,
            null, AgcCrypto.class);
        if (null == cache && "DEFAULT_INSTANCE".equals(AGConnectInstance.getInstance().getIdentifier())) {
            ReadedMessageCache oldCache = (ReadedMessageCache) SharedPrefUtil.getInstance().get(
                "com.huawei.agc.appmessaging.readed",
                "readed",
                ReadedMessageCache.class,
                null, AgcCrypto.class);
            if (null != oldCache) {
                saveCache(oldCache);
                SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging.readed",
                    "readed");
            }
        }
        return cache;
    }

    private String buildKey() {
        // For example, the identifier "DEFAULT_INSTANCE" gives the key "readed_DEFAULT_INSTANCE".
        return "readed_" + AGConnectInstance.getInstance().getIdentifier();
    }

    /**
     * The first read of an id creates a record with count 1. Each later read overwrites the time
     * and adds 1, so reading id 7 three times leaves count 3 and the time from the last call. The
     * whole cache is saved after every call.
     */
    public synchronized void recordRead(long messageId, long time) {
        if (null == getCache()) {
            // No cache is stored yet, so a new one is started holding just this record.
            cache = new ReadedMessageCache();
            cache.getMessages().put(messageId, new ReadedMessage(messageId, time));
        } else {
            ReadedMessage readedMessage = cache.getMessages().get(messageId);
            if (null != readedMessage) {
                readedMessage.setTime(time);
                int count = readedMessage.getCount();
                readedMessage.setCount(count + 1);
            } else {
                cache.getMessages().put(messageId, new ReadedMessage(messageId, time));
            }
        }
        saveCache(cache);
    }

    /**
     * Ids that are not in the cache are ignored. The cache is written back even when nothing was
     * removed.
     */
    public void removeMessages(List<Long> messageIds) {
        if (null != getCache()) {
            for (Long messageId : messageIds) {
                if (null != cache.getMessages().get(messageId)) {
                    cache.getMessages().remove(messageId);
                }
            }
            saveCache(cache);
        }
    }

    public void removeMessage(long messageId) {
        if (null != getCache()) {
            if (null != cache.getMessages().get(messageId)) {
                cache.getMessages().remove(messageId);
            }
            saveCache(cache);
        }
    }

    public boolean isRead(long messageId) {
        // A message counts as read exactly when a record for its id exists.
        return null != getCache() && null != cache.getMessages().get(messageId);
    }

    /**
     * Returns 0 when there is no cache or no record for the id.
     */
    public long getReadTime(long messageId) {
        if (null != getCache()) {
            ReadedMessage readedMessage = cache.getMessages().get(messageId);
            if (null != readedMessage) {
                return readedMessage.getTime();
            }
        }
        return 0;
    }

    public void onInitFinish() {
        // Same key rule as StoredMessageManager.onInitFinish: only a first or changed key marks the
        // cache for reloading.
        String newKey = null == cacheKey ? buildKey() : ((null == (newKey = buildKey())) ? null
            : newKey.equals(cacheKey) ? null : newKey);
        // Once the key changes, the next getCache call reloads from the new instance's entry
        // instead of reusing the previous instance's in-memory data.
        if (null != newKey) {
            cacheKey = newKey;
            stale = true;
        }
    }

    /**
     * The int count is widened to long. Returns 0 when there is no record for the id.
     */
    public long getReadCount(long messageId) {
        if (null != getCache()) {
            ReadedMessage readedMessage = cache.getMessages().get(messageId);
            if (null != readedMessage) {
                return readedMessage.getCount();
            }
        }
        return 0;
    }


    /**
     * Produces one map per record, with keys "id" and "time". Null records are skipped, and the
     * list is empty when there is no cache. The list follows HashMap iteration order, so its order
     * is unspecified.
     */
    public List<Map<String, Long>> getReadSummaries() {
        List<Map<String, Long>> readedSummaries = new ArrayList<>();
        if (null != getCache() && null != cache.getMessages()) {
            for (Map.Entry<Long, ReadedMessage> longReadedMessageEntry : cache.getMessages().entrySet()) {
                if (null == longReadedMessageEntry.getValue()) {
                    continue;
                }
                Map<String, Long> map = new HashMap<>();
                map.put("id", longReadedMessageEntry.getKey());
                map.put("time", longReadedMessageEntry.getValue().getTime());
                readedSummaries.add(map);
            }
        }
        return readedSummaries;
    }

    private synchronized void saveCache(ReadedMessageCache data) {
        // The in-memory copy is replaced first. A null cache also triggers removal of the stored
        // entry under the current key.
        cache = data;
        if (null == cache) {
            SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging.readed", cacheKey);
        }
        SharedPrefUtil.getInstance()
            .put("com.huawei.agc.appmessaging.readed",
                cacheKey,
                ReadedMessageCache.class,
                cache, AgcCrypto.class);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which gives lazy,
     * thread-safe creation of the single instance.
     */
    private static class SingletonHolder {
        public static ReadedMessageStore INSTANCE = new ReadedMessageStore();
    }
}
