/*
 * Declares an empty model type with no fields or methods.
 */
package com.huawei.brushengine.model;

public class Attributes {
}
