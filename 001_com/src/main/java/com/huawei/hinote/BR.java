/*
 * Declares an empty public class BR in this package, with no members.
 */
package com.huawei.hinote;

public class BR {
}
