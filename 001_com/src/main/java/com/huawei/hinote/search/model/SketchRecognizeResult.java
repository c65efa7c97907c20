/*
 * Holds the page label and the list of words. setWords never stores null, so getWords and
 * getValidWords can always iterate. getValidWords filters out the entries without usable text.
 */
package com.huawei.hinote.search.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 手写识别结果：整页文本及其字词
 */
public class SketchRecognizeResult {
    private String label;

    private List<Word> words = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setWords(List<Word> words) {
        // Null becomes a new empty list, so the stream in getValidWords never meets a null list.
        this.words = words == null ? new ArrayList<>() : words;
    }

    /**
     * 有文字的字词
     *
     * @return 字词列表
     */
    public List<Word> getValidWords() {
        // Drops null words, null labels and labels that are blank after trimming, such as " ". The
        // result is a new list, and the stored list is left unchanged.
        return words.stream().filter(word -> word != null && word.getLabel() != null
                && !word.getLabel().trim().isEmpty()).collect(Collectors.toList());
    }
}
