/*
 * Holds a single shared instance of a mapper class that declares no conversion methods.
 */
package com.huawei.hinote.cloud.mapper;

public class NoteOutlineMapper {
    /**
     * 实例对象
     */
    public static final NoteOutlineMapper instance = new NoteOutlineMapper();
    private NoteOutlineMapper() {
    }
}
