/*
 * Splits a search phrase into words through the NLU word-segmentation service and caches up to 20
 * results, keyed by the trimmed phrase. The lazily created singleton starts the service's
 * asynchronous init in its constructor, and the init callback releases a latch. splitWords waits
 * up to one second on that latch before calling the service. It drops words that
 * StringPreprocessor normalizes to empty. On any failure it returns a one-element list holding the
 * trimmed phrase, and it never caches that fallback, so the next call tries again.
 */
package com.huawei.hinote.search.fwk.processor;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.sdk.NLUAPIService;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.search.fwk.cache.LRUCache;
import com.huawei.hinote.search.fwk.string.StringPreprocessor;
import com.huawei.associate.bean.ParticipleResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 搜索词处理器，负责切词
 */
public class WordSplitProcessor {
    private static final String LOG_TAG = "WordSplitProcessor";
    private static final Object lock = new Object();
    // 切词缓存大小
    private static final int SPLIT_WORD_CACHE_SIZE = 20;

    // 同步计数器，用于判断是否完成初始化
    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final LRUCache<String, List<String>> cache;

    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a
     * reference to a half-built instance.
     */
    private static volatile WordSplitProcessor instance;

    private WordSplitProcessor() {
        // The init callback only counts down the latch and never touches the cache, so starting
        // init before the cache is assigned does no harm.
        initService();
        cache = new LRUCache<>(SPLIT_WORD_CACHE_SIZE);
    }

    /**
     * 构造切词processor请求体
     *
     * @param phrase phrase
     * @param providerType providerType
     * @return 切词请求体
     */
    private String buildRequest(String phrase, long providerType) {
        // 通过JSON序列化转义搜索词，避免特殊字符破坏请求结构
        return JSONObject.of("text", phrase, "type", providerType).toJSONString();
    }

    /**
     * 校验分词结果字段的有效性
     *
     * @param words 原始分词
     * @return 过滤后的分词结果
     */
    private List<String> filterValidWords(String[] words) {
        // Example: punctuation-only tokens such as "，" normalize to "" and are removed.
        return Stream.of(words).filter(WordSplitProcessor::isValidWord).collect(Collectors.toList());
    }

    /**
     * 获取WordSplitProcessor单例
     *
     * @return WordSplitProcessor单例
     */
    public static WordSplitProcessor getInstance() {
        // 同步检查
        if (instance == null) {
            synchronized (lock) {
                // 再次检查
                if (instance == null) {
                    instance = new WordSplitProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * 服务初始化
     *
     */
    private void initService() {
        Logger.logInfoFormatted(LOG_TAG, "init nlu api service start.");
        final long startTime = System.currentTimeMillis();
        NLUAPIService.getInstance().init(AppGlobalContext.getApplication(),
                (i) -> onServiceInitialized(startTime, i), true);
    }

    private static boolean isValidWord(String word) {
        return !StringPreprocessor.getInstance().normalize(word).isEmpty();
    }

    // 初始化完成回调
    private void onServiceInitialized(long startTime, Integer code) {
        // 计算初始化耗时并记录日志
        Logger.logInfoFormatted(LOG_TAG, "initService finished, cost {0}ms", System.currentTimeMillis() - startTime);
        // 初始化完成，设置同步计数器
        initLatch.countDown();
    }

    /**
     * 将待查询的搜索词进行切词
     *
     * @param phrase 待查询的搜索词
     * @return 切词结果
     */
    public synchronized List<String> splitWords(String phrase) {
        // The method is synchronized, so concurrent callers queue up here, including behind
        // another caller's wait of up to one second. This also serializes every access to the
        // cache, which has no locking of its own.
        if (StringUtils.isEmpty(phrase)) {
            Logger.logWarnWithTag(LOG_TAG, "phrase is empty.");
            return new ArrayList<>();
        }
        // 去首尾空格
        final String trimmedPhrase = phrase.trim();
        if (StringUtils.isEmpty(trimmedPhrase)) {
            Logger.logWarnWithTag(LOG_TAG, "phrase is empty after trim.");
            return new ArrayList<>();
        }
        // 查询缓存
        final List<String> cachedWords = cache.get(trimmedPhrase);
        if (cachedWords != null) {
            Logger.logInfoFormatted(LOG_TAG, "cache hit, return cached result.");
            // The cached list object itself is returned, so a caller that modifies it also changes
            // what later callers get from the cache.
            return cachedWords;
        }
        try {
            // A timeout only makes this false; the service is called anyway, and a failure there
            // is handled as a non-zero code.
            final boolean awaitResult = initLatch.await(1000, TimeUnit.MILLISECONDS);
            // 初始化完成后执行业务
            Logger.logInfoFormatted(LOG_TAG, "participle start. await status: {0}", awaitResult);
            final long start = System.currentTimeMillis();
            final ResponseResult responseResult = NLUAPIService.getInstance()
                    .getWordSegment(buildRequest(trimmedPhrase, 0L), 0);
            final int responseCode = responseResult.getCode();
            final long duration = System.currentTimeMillis() - start;
            Logger.logInfoFormatted(LOG_TAG, "participle end, cost {0}ms, response code {1}, message {2}", duration,
                    responseCode, responseResult.getMessage());
            if (responseCode != 0) {
                Logger.logWarnFormatted(LOG_TAG, "participle failed. code {0}", responseCode);
                // nlu切词分词失败，fallback为不切词
                return Stream.of(trimmedPhrase).collect(Collectors.toList());
            }
            // 获取分词结果
            final String jsonRes = responseResult.getJsonRes();
            try {
                final ParticipleResult result = JSON.parseObject(jsonRes, ParticipleResult.class);
                final String[] splitWords = result == null ? null : result.getWords();
                if (splitWords == null || splitWords.length == 0) {
                    Logger.logWarnWithTag(LOG_TAG, "parsed words is null.");
                    return Stream.of(trimmedPhrase).collect(Collectors.toList());
                }
                // If every word is filtered out, the empty list is still cached and returned
                // instead of the fallback.
                final List<String> words = filterValidWords(splitWords);
                // 配置切词缓存
                // 缓存后无需关注线程安全性，因为LRUCache不是线程安全的，线程对Cache操作的原子性和完整性由WordSplitProcessor的线程安全性保证
                Logger.logInfoFormatted(LOG_TAG, "update cache");
                cache.put(trimmedPhrase, words);
                return words;
            } catch (JSONException e) {
                Logger.logWarnWithTag(LOG_TAG, "parse participle result failed, json exception.");
                // nlu切词分词失败，fallback为不切词
                return Stream.of(trimmedPhrase).collect(Collectors.toList());
            }

        } catch (InterruptedException e) {
            Logger.logError(LOG_TAG, "participle exception, interrupted.");
            // nlu切词分词失败，fallback为不切词
            return Stream.of(trimmedPhrase).collect(Collectors.toList());
        }
    }
}
