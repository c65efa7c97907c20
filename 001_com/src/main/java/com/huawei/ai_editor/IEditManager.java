/*
 * Contract for an editing backend. It looks up strokes by a point, adds strokes together with text
 * and indexes, clears them, and takes a Context in init and frees resources in release.
 */
package com.huawei.ai_editor;

import android.content.Context;

import com.huawei.enginenativelib.model.Stroke;

import java.util.List;
import java.util.UUID;

/**
 * IEditManager
 *
 */
public interface IEditManager {

    boolean hasStrokeAt(float x, float y);

    List<UUID> findStrokeIds(float x, float y, int type, boolean enabled, boolean strict, List<List<Float>> points);

    void addStrokes(List<Stroke> strokes, String text, List<Integer> indexes);

    void clear();

    void init(Context context);

    void release();
}
