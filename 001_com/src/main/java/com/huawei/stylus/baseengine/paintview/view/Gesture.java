package com.huawei.stylus.baseengine.paintview.view;

/**
 * A gesture drawn on the page, handed to the recognize listener of the path index.
 */
public class Gesture {
}
