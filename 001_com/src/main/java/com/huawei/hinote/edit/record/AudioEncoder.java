/*
 * Concrete encoder subclass that adds nothing to its empty Encoder base.
 */
package com.huawei.hinote.edit.record;

public class AudioEncoder extends Encoder {

}
