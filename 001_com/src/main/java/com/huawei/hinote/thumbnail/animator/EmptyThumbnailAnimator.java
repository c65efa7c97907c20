/*
 * Final class with no fields or methods and no animation logic.
 */
package com.huawei.hinote.thumbnail.animator;

public final class EmptyThumbnailAnimator
{
}
