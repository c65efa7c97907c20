/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType (feedback SDK the tree
 * lacks): tells pictures from videos by the suffix of their address.
 */
package com.huawei.phoneservice.feedbackcommon.photolibrary;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class MimeType {
    private static final List<String> IMAGE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private MimeType() {
    }

    public static String getSuffixFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]", 2)[0];
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFromUrl(String url) {
        return IMAGE_SUFFIXES.contains(getSuffixFromUrl(url));
    }
}
