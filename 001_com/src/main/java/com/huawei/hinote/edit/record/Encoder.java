/*
 * Abstract, empty base type for encoders; it declares no members.
 */
package com.huawei.hinote.edit.record;

public abstract class Encoder {
}
