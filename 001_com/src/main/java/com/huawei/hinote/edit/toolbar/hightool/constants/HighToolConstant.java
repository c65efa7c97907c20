/*
 * Declares an empty interface that currently holds no constants or methods.
 */
package com.huawei.hinote.edit.toolbar.hightool.constants;

public interface HighToolConstant {
}
