/*
 * Empty final class with no members and no behavior.
 */
package com.huawei.hinote.data.sp.toolbar;

public final class ToolBarSpPlaceholder {

}
