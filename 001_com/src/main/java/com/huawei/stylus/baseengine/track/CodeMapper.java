/*
 * Chooses the pen code saved with a track, taking it either from the record the track was read
 * with or from its pen type.
 */
package com.huawei.stylus.baseengine.track;

import com.huawei.stylus.baseengine.common.StylusFeatureHelper;

/**
 * The pen code a stroke record stores for a track.
 */
public class CodeMapper {
    /**
     * A track read from the file (it carries its record) keeps the code it was read with; a track
     * drawn since gets the code of its pen type.
     */
    public static int resolveCode(int penType, int mode, boolean fromRecord) {
        if (fromRecord) {
            return mode;
        }
        // The mode argument is ignored on this path; only penType is passed on to
        // StylusFeatureHelper.
        return StylusFeatureHelper.mapCodeToStylusType(penType);
    }
}
