/*
 * Declares one public constant, maxBindingId, with the value 3.
 */
package com.huawei.hinote.rescenter;

public class BR {
  public static final int maxBindingId = 3;
}
