/*
 * Declares an empty final class with no members in the outline package.
 */
package com.huawei.hinote.thumbnail.outline;

public final class OutlineStub {

}
