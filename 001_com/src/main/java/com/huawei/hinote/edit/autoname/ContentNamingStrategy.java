/*
 * Builds a note name from text content: the first line that isn't blank after trimming, cut to 15
 * characters, goes once to the consumer passed to startNaming, on the calling thread. Empty or
 * all-blank content leads to no call.
 */
package com.huawei.hinote.edit.autoname;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * 基于文本内容去首行生成命名
 *
 */
public class ContentNamingStrategy implements NamingStrategy {
    private static final String LOG_TAG = "ContentNamingStrategy";

    /**
     * 首行命名最大字符数
     */
    private static final int MAX_NAME_LEN = 15;

    /**
     * Held as given and turned into a String only when naming starts.
     */
    private final CharSequence content;

    public ContentNamingStrategy(@NonNull CharSequence content) {
        this.content = content;
    }

    private String extractFirstLine(String content) {
        // Lines are split on the platform line separator; for example, "  \n  Shopping list for
        // the weekend" yields "Shopping list f", and all-blank content returns null.
        String[] lines = content.split(System.lineSeparator());
        for (String line : lines) {
            String trimmedLine = Optional.ofNullable(line).map(String::trim).orElse(StringUtils.emptyString());
            if (!StringUtils.isEmpty(trimmedLine)) {
                if (trimmedLine.length() > MAX_NAME_LEN) {
                    trimmedLine = trimmedLine.substring(0, MAX_NAME_LEN);
                }
                return trimmedLine;
            }
        }
        return null;
    }

    private void emitName(Consumer<String> nameConsumer, String content) {
        String name = extractFirstLine(content);
        // A null from extractFirstLine means the consumer is never called.
        if (!StringUtils.isEmpty(name)) {
            Logger.logInfoFormatted(LOG_TAG, "naming accept");
            nameConsumer.accept(name);
        }
    }

    @Override
    public void startNaming(Consumer<String> nameConsumer) {
        if (nameConsumer == null) {
            Logger.logWarnWithTag(LOG_TAG, "startAutoNaming no consumer");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            Logger.logWarnWithTag(LOG_TAG, "startAutoNaming contentStr is empty");
            return;
        }
        emitName(nameConsumer, content.toString());
    }
}
