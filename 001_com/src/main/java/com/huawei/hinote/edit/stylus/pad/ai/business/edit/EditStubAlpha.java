/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.edit;

public final class EditStubAlpha {
}
