/*
 * Stops pdfbox from keeping parsed document resources in this cache. Each put overload of
 * DefaultResourceCache is overridden with an empty body, so nothing handed to the cache is stored
 * and later lookups cannot return it.
 */
package com.huawei.hinote.edit.convert.manager;

import com.tom_roush.pdfbox.cos.COSObject;
import com.tom_roush.pdfbox.pdmodel.DefaultResourceCache;
import com.tom_roush.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColorSpace;
import com.tom_roush.pdfbox.pdmodel.graphics.shading.PDShading;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

import java.io.IOException;

/**
 * Resource cache that never stores any resource.
 */
public class PdfCustomResourceCache extends DefaultResourceCache {
    /**
     * Every put overload must be overridden, because one left out would fall back to the base
     * class and keep that resource type cached. None of these bodies throws, despite the declared
     * IOException.
     */
    @Override
    public void put(COSObject indirect, PDFont font) throws IOException {

    }

    @Override
    public void put(COSObject indirect, PDShading shading)
            throws IOException {}

    @Override
    public void put(COSObject indirect,
                               PDExtendedGraphicsState extGState) {}

    @Override
    public void put(COSObject indirect, PDPropertyList propertyList) {
    }

    @Override
    public void put(COSObject indirect, PDColorSpace colorSpace) throws IOException {}

    @Override
    public void put(COSObject indirect, PDXObject xobject) throws IOException {
    }
}
