/*
 * Final class with no members, carrying no state or behavior.
 */
package com.huawei.hinote.data.sp.login;

public final class LoginSpMarker {

}
