package com.huawei.hinote.search.model;

/**
 * 批注状态
 */
public class NoteStatus {}
