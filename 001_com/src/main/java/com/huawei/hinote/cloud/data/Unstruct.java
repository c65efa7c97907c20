package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 云空间非结构化文件json结构: one file of a note, by its hash and name (only the members that are
 * called so far).
 */
@NotObfuscationPointCut
public class Unstruct {
    private String hash;

    private String name;

    public Unstruct() {
    }

    public Unstruct(String hash, String name) {
        this.hash = hash;
        this.name = name;
    }
}
