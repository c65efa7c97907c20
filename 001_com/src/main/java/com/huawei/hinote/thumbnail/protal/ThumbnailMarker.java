/*
 * Empty final class that declares no members, state or behaviour.
 */
package com.huawei.hinote.thumbnail.protal;

public final class ThumbnailMarker {
}
