/*
 * Stand-in for android.preview.IGetThumbCallbackEx (the vendor system's file-preview service, which
 * the tree lacks): told when a preview thumbnail is ready.
 */
package android.preview;

import android.net.Uri;

public interface IGetThumbCallbackEx {
    void onThumbReady(String path, Uri uri, byte[] data);
}
