/*
 * File entry of hash and name with a no-argument constructor and one that takes both; equality and
 * hashing use both fields, so equal entries collapse in sets and maps.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A file of a record in the cloud JSON: its hash and name. Two entries with the same hash and name
 * are the same file.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class Unstruct {
    private String hash;

    private String name;

    public Unstruct() {
    }

    public Unstruct(String hash, String name) {
        this.hash = hash;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Unstruct)) {
            return false;
        }
        Unstruct unstruct = (Unstruct) other;
        // Objects.equals lets null fields match, so two entries with a null hash and the same name
        // are equal.
        return Objects.equals(hash, unstruct.hash) && Objects.equals(name, unstruct.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping set and map lookups consistent.
        return Objects.hash(hash, name);
    }
}
