/*
 * Declares an empty final class with no members.
 */
package com.huawei.hinote.rescenter.ui.main.adapter;

public final class PlaceholderHolder {
}
