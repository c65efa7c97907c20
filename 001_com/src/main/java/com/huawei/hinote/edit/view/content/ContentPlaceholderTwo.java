/*
 * Empty final class with no members, state or behaviour.
 */
package com.huawei.hinote.edit.view.content;

public final class ContentPlaceholderTwo {
}
