/*
 * An empty final class that declares no fields or methods.
 */
package com.huawei.hinote.edit;

public final class PlaceholderThree {
}
