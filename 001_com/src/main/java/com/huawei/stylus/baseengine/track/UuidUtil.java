/*
 * Turns a UUID into the 16-byte form that a stroke header's uuid field holds.
 */
package com.huawei.stylus.baseengine.track;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * A UUID as the 16 bytes a stroke header stores: most significant half first, big-endian.
 */
public class UuidUtil {
    public static byte[] toBytes(UUID uuid) {
        // ByteBuffer writes big-endian by default, so each long goes out high byte first, filling
        // exactly 16 bytes.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }
}
