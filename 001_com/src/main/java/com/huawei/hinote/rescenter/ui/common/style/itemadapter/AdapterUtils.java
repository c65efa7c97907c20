/*
 * Declares an empty final class with no members or methods.
 */
package com.huawei.hinote.rescenter.ui.common.style.itemadapter;

public final class AdapterUtils
{
}
