/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.hinote.edit.asr.realtime.result;

public final class SpeakerResultDefaults {

}
