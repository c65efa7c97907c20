/*
 * Holds two content URIs, one for notes and one for note pages; it cannot be instantiated.
 */
package com.huawei.hinote.common.constants;

import android.net.Uri;

/**
 * Cloud Db Constants
 *
 *
 */
public class CloudDbConstants {
    public static final Uri NOTE_URI = Uri.parse("content:///note");

    public static final Uri NOTE_PAGE_URI = Uri.parse("content:///note_page");

    private CloudDbConstants() {
    }
}
