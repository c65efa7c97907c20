/*
 * Declares an empty final class with no members.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.adapter;

public final class EmptyBannerAdapterHelper {}
