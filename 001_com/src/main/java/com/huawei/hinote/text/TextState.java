/*
 * Marker interface with no members, so implementing it adds no methods.
 */
package com.huawei.hinote.text;

public interface TextState {
}
