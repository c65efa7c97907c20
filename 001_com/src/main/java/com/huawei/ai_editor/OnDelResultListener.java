/*
 * Callback that receives the StrokeOptionBean entries for the strokes reported as deleted.
 */
package com.huawei.ai_editor;

import java.util.List;

/**
 * OnDelResultListener
 */
public interface OnDelResultListener {

    void onStrokesDeleted(List<StrokeOptionBean> delStrokes);
}
