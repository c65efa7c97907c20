/*
 * Returns a new StringBuilder holding value; a null value appends the text "null".
 */
package com.huawei.mspaint;

public final class StringBuilderHelper {
    public static StringBuilder newStringBuilder(String value) {
        StringBuilder result = new StringBuilder();
        result.append(value);
        return result;
    }
}
