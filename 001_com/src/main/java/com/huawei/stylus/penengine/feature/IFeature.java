/*
 * Empty interface that feature interfaces, such as the recognition feature, extend.
 */
package com.huawei.stylus.penengine.feature;

public interface IFeature {

}
