/*
 * Empty final class with no members, state or behavior.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.view;

public final class BannerStub {

}
