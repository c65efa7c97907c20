package com.huawei.hinote.common.widget.textview;

import com.huawei.hinote.common.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * CachePool ：A data cache pool that can be used to record tree data for specified levels and depth.
 * <p>
 */
public class CachePool<T> {
    /**
     * Used when fetch is called with a null generator; may itself be null, in which case a cache
     * miss yields empty.
     */
    private Generator<T> generator;

    private Object current = null;

    private Map<Object, Object> cacheMap = new HashMap<>();

    private int level = 1;

    public CachePool(Generator<T> generator, int initLevel) {
        reset(generator, initLevel);
    }

    private void reset(Generator<T> generator, int initLevel) {
        this.generator = generator;
        this.level = initLevel;
        this.cacheMap = new HashMap<>();
    }

    /**
     * generate the value of certain key, checked in the cache firstly.If there is no cache, use the internal or
     * external generator to generate a new value, as well as caching it
     */
    public Optional<T> fetch(Generator<T> gt, int flags, List<Object> keys) {
        if (keys == null) {
            return Optional.empty();
        }
        // A key list whose size differs from the configured level is still served, using its own
        // size as the depth.
        int currentLevel = level;
        int newLevel = keys.size();
        if (currentLevel != newLevel) {
            Logger.logInfo("The keys' format is not fit for the current cache level!");
            currentLevel = newLevel;
        }
        int i = 0;
        Map<Object, Object> cacheMap = this.cacheMap;
        Map<Object, Object> currentMap = cacheMap;
        Map<Object, Object> tempMap = null;
        // Walks all keys but the last, creating missing intermediate maps so the path exists for
        // the final put.
        while (i < currentLevel - 1) {
            tempMap = null;
            if (currentMap.get(keys.get(i)) instanceof Map) {
                tempMap = (Map<Object, Object>) currentMap.get(keys.get(i));
            }
            if (tempMap == null) {
                tempMap = new HashMap<>();
                currentMap.put(keys.get(i), tempMap);
            }
            currentMap = tempMap;
            i++;
        }

        // With a single key no inner map is walked, so the lookup reads the root map; an empty
        // key list is treated as a miss.
        Object cacheValue = currentLevel < 1 ? null : currentMap.get(keys.get(currentLevel - 1));

        Generator<T> tempGenerator = gt == null ? generator : gt;

        if (cacheValue == null) {
            if (tempGenerator == null) {
                Logger.logWarn("the gt is null");
                return Optional.empty();
            }
            if (keys.size() != tempGenerator.getKeysLength()) {
                Logger.logInfo("The generator " + tempGenerator + "  is not fit for the current cache!");
            }
            Optional<T> result = tempGenerator.generate(keys);
            if (result.isPresent()) {
                cacheValue = result.get();
            }

            // The put targets the innermost map, keyed by the last key, matching the lookup.
            synchronized (cacheMap) {
                // A generator that returns empty stores null here, so the same keys miss and
                // regenerate on every call.
                currentMap.put(keys.get(keys.size() - 1), cacheValue);
            }
        }

        // The stored value goes through storeValue even on a cache hit.
        storeValue((T) cacheValue, flags);

        return Optional.ofNullable((T) cacheValue);
    }

    /**
     * Flag 1 replaces the current value, 3 leaves it untouched, any other flag wraps the old and
     * new values in a two-element array.
     */
    public void storeValue(T value, int flags) {
        switch (flags) {
            case 1: // replace
                current = value;
                break;
            case 2: // adjoin
                // Falls through into case 3's break, so adjoin ends here without logging.
                current = new Object[] {current, value,};
            case 3: // ignore
                break;
            default:
                Logger.logDebugFormatted("CachePool", "the flags: " + flags + "is illegal");
                // unknown flags are adjoined as well
                current = new Object[] {current, value,};
                break;
        }
    }
}
