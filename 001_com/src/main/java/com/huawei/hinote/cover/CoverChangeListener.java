/*
 * Callback interface whose single method receives a string tag when a cover changes.
 */
package com.huawei.hinote.cover;

public interface CoverChangeListener
{
    void onCoverChanged(String tag);
}
