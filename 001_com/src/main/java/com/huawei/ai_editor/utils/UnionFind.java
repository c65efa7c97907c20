package com.huawei.ai_editor.utils;

/**
 * 并查集.
 */
public class UnionFind {
}
