/*
 * Empty interface: it declares no constants and no methods.
 */
package com.huawei.hinote.edit.draw.composite;

public interface CompositeConstants {
}
