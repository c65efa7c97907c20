/*
 * Declares an empty utility class with no fields or methods.
 */
package com.huawei.associate.utils;

public class FilterUtils {

}
