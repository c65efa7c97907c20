/*
 * Constant holder class that declares no members; the private constructor blocks instantiation.
 */
package com.huawei.hinote.data.constants.toolbar;

/**
 * 工具栏相关常量
 *
 */
public class ToolBarConstants {
    private ToolBarConstants() {
    }
}
