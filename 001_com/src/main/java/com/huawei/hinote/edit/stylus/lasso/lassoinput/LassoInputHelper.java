package com.huawei.hinote.edit.stylus.lasso.lassoinput;

/**
 * 释义: Lasso相关输入
 */
public final class LassoInputHelper {
}
