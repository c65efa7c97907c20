/*
 * Creates a StringBuilder already holding the given text, ready for more appends.
 */
package com.huawei.associate;

public final class StringBuilderFactory {

  public static StringBuilder start(String initialValue) {
    return new StringBuilder().append(initialValue);
  }

}
