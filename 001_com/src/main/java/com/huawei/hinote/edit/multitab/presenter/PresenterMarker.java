/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.edit.multitab.presenter;

public final class PresenterMarker {
}
