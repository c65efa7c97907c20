/*
 * Holds a code, a message and a word array; the array is copied both in setWords and in getWords,
 * so no caller shares it with this object.
 */
package com.huawei.associate.bean;

import java.util.Arrays;

public class ParticipleResult {

    /**
     * message :
     * words : ["应该"]
     * code : 0
     */

    private String message;
    private int code;
    private String[] words;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String[] getWords() {
        // Replaces a null array with an empty one and keeps it, so the result is never null.
        if (words == null) {
            words = new String[0];
        }

        return Arrays.copyOf(words, words.length);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWords(String[] words) {
        // Null input is ignored and any earlier words stay in place: setWords(new String[]{"a"})
        // followed by setWords(null) still yields ["a"].
        if (words == null) {
            return;
        }
        this.words = new String[words.length];
        System.arraycopy(words, 0, this.words, 0, words.length);
    }
}
