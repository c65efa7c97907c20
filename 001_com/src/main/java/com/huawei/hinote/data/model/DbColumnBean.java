/*
 * Empty model class with no fields, methods or state.
 */
package com.huawei.hinote.data.model;

public class DbColumnBean {

}
