/*
 * Empty class with no fields or methods.
 */
package com.huawei.hinote.common.auth.model;

public class HwAccountModel {
}
