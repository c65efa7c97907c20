/*
 * Empty marker body; receivers tell it apart only by its type.
 */
package com.huawei.hinote.edit.message;

public class PressureEraserMsg extends MessageBody {
}
