/*
 * Empty interface implemented by CoverSaver that declares no methods.
 */
package com.huawei.hinote.cover;

public interface CoverPersist
{

}
