/*
 * Parses an input stream into an AndroidSVG document for Glide. When Glide supplies a target width
 * or height, the document's own dimension is replaced by that value. A stream that fails to parse
 * yields null instead of an exception.
 */
package com.huawei.hinote.common.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Customized decoder
 */
public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Nullable
    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        SVG svg;

        try {
            svg = SVG.getFromInputStream(source);
        } catch (SVGParseException e) {
            // Returning null signals that this decoder could not decode the data.
            return null;
        }

        // Integer.MIN_VALUE is Glide's original-size marker. For example, a width of 300 with a
        // height of MIN_VALUE sets only the width to 300.
        if (width != Integer.MIN_VALUE) {
            svg.setDocumentWidth(width);
        }
        if (height != Integer.MIN_VALUE) {
            svg.setDocumentHeight(height);
        }
        return new SimpleResource<>(svg);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Accepts every stream, and non-SVG data is rejected later, when parsing returns null.
        return true;
    }
}
