/*
 * Trie node with character-keyed children, an end-of-word flag and the value returned for a word
 * ending here.
 */
package com.huawei.associate.association;

import java.util.HashMap;

/**
 * Trie树的节点
 *
 */
class TrieNode {
    // 孩子节点
    public HashMap<Character, TrieNode> children;

    // 判断是否为一个单词的结束节点
    public boolean isEnd;
    // 节点的值
    public int value;

    public TrieNode(){
        children = new HashMap<>();
        isEnd = false;
        value = 0;
    }
}
