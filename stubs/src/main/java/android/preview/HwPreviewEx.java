/*
 * Stand-in for android.preview.HwPreviewEx (the vendor system's file-preview service, which the tree
 * lacks): a plain host has no preview app, so no type is previewable and nothing opens.
 */
package android.preview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class HwPreviewEx {
    public static boolean isPreviewByMimeType(Context context, String mimeType) {
        return false;
    }

    public static boolean openPreview(Context context, Uri uri, String mimeType, String mode, Bundle extras) {
        return false;
    }
}
