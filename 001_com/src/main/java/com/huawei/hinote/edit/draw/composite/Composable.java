/*
 * Lets an object produce its draw layer for a given context.
 */
package com.huawei.hinote.edit.draw.composite;

import android.content.Context;

import com.huawei.hinote.edit.draw.layer.DrawLayer;

public interface Composable {
    DrawLayer createLayer(Context context);
}
