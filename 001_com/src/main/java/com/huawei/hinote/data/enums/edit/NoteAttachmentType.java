/*
 * Declares no members; only the default public constructor exists.
 */
package com.huawei.hinote.data.enums.edit;

public class NoteAttachmentType {
}
