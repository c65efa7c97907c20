/*
 * Declares an empty public class with no fields, methods or constructor of its own.
 */
package com.huawei.hinote.edit.temp;

public class NotePoint {
}
