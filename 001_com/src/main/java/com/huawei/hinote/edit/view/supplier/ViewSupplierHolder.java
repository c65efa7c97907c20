/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.huawei.hinote.edit.view.supplier;

public final class ViewSupplierHolder {
}
