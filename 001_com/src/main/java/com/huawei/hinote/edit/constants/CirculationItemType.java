/*
 * Holds no members; its private constructor prevents creating any instance.
 */
package com.huawei.hinote.edit.constants;

public class CirculationItemType {
    private CirculationItemType() {}
}
