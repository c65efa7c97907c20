/*
 * Answers prefix queries over a character trie: findWithPrefix walks down from the root one
 * character at a time, then collects every end-marked node below the reached node with its stored
 * value. A new trie's root has no children, so every query on it returns an empty map.
 */
package com.huawei.associate.association;

import java.util.HashMap;

/**
 * Trie树，用来做前缀匹配
 *
 */
public class Trie {
    // 根节点
    private final TrieNode root;

    public Trie() {
        root = new TrieNode();
    }

    /**
     * Depth-first walk that rebuilds each word by appending edge characters; for edges a-b-c with
     * c marked as an end holding 7, starting at a with "a" puts "abc" mapped to 7.
     */
    private void collectWords(TrieNode node, String word, HashMap<String, Integer> words) {
        if (node.isEnd) {
            words.put(word, node.value);
        }

        for (char key : node.children.keySet()) {
            TrieNode child = node.children.get(key);
            collectWords(child, word + key, words);
        }
    }

    /**
     * 查找以前缀为prefix的所有单词集合
     * @param prefix String
     * @return HashMap<String, Integer>
     */
    public HashMap<String, Integer> findWithPrefix(String prefix) {
        // An empty prefix skips the loop and collects every word in the trie.
        TrieNode node = root;
        HashMap<String, Integer> words = new HashMap<>();

        for (char w : prefix.toCharArray()) {
            if (!node.children.containsKey(w)) {
                return words;
            } else {
                node = node.children.get(w);
            }
        }

        collectWords(node, prefix, words);
        return words;
    }

}
