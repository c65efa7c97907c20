package com.huawei.associate.recognize.model;

/**
 * MathLabels
 *
 */
public class MathLabels {
}
