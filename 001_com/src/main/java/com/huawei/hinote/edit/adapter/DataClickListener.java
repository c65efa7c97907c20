package com.huawei.hinote.edit.adapter;

import android.view.View;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 内容点击监听器
 *
 */
@NotObfuscationPointCut
public interface DataClickListener {
    /**
     * 内容点击事件
     *
     */
    <T> void onClick(View dataView, int position, T data);
}
