/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.asr.asragent;

public final class Placeholder2 {
}
