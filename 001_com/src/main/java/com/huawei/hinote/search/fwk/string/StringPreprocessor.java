/*
 * Normalizes strings by trimming them and removing all Unicode punctuation, symbol and separator
 * characters. It caches up to 20 results, keyed by the exact raw input. A lazily created singleton
 * holds the cache, and the whole of normalize runs under the instance lock because the cache has
 * no locking of its own.
 */
package com.huawei.hinote.search.fwk.string;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.search.fwk.cache.LRUCache;

/**
 * 字符串预处理类，用于将相对原始、具有噪声的字符串进行去除标点、符号、空格等操作
 */
public class StringPreprocessor {
    private static final String LOG_TAG = "StringPreprocessor";
    private static final Object lock = new Object();
    // 预处理结果缓存大小
    private static final int STRING_PREPROCESSOR_CACHE_SIZE = 20;

    private final LRUCache<String, String> cache;

    /**
     * The field is volatile for the double-checked locking in getInstance.
     */
    private static volatile StringPreprocessor instance;

    private StringPreprocessor() {
        cache = new LRUCache<>(STRING_PREPROCESSOR_CACHE_SIZE);
    }

    /**
     * 获取StringPreprocessor单例
     *
     * @return StringPreprocessor单例
     */
    public static StringPreprocessor getInstance() {
        if (instance == null) {
            // 同步检查
            synchronized (lock) {
                // 再次检查
                if (instance == null) {
                    instance = new StringPreprocessor();
                }
            }
        }
        return instance;
    }

    /**
     * 规范化
     *
     * @param source 待规范化的字符串
     * @return 规范化后的字符串
     */
    public String normalize(String source) {
        synchronized (this) {
            if (source == null) {
                Logger.logWarnWithTag(LOG_TAG, "source is null.");
                // Null input returns null and is not cached.
                return null;
            }
            // Keys are raw, so " ab" and "ab" take two separate cache slots.
            String normalized = cache.get(source);
            if (normalized != null) {
                return normalized;
            }
            // \p{P}, \p{S} and \p{Z} remove punctuation, symbols and separators such as spaces.
            // Tabs and newlines are control characters rather than separators, so only trim
            // removes them at the ends. Example: "  a, b! " becomes "ab", while "a\tb" stays
            // unchanged.
            normalized = source.trim().replaceAll("[\\p{P}\\p{S}\\p{Z}]", StringUtils.emptyString()).trim();
            cache.put(source, normalized);
            return normalized;
        }
    }
}
