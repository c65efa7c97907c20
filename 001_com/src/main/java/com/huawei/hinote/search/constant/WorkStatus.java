/*
 * Declares WorkStatus as an empty class with only the default constructor.
 */
package com.huawei.hinote.search.constant;

public class WorkStatus {
}
