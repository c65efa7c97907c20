package com.huawei.hinote.edit.view.supplier;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hmf.services.codec.TypeToken;

import java.util.List;

/**
 * Type token for a list of strokes.
 */
class StrokeListTypeToken extends TypeToken<List<Stroke>> {

}
