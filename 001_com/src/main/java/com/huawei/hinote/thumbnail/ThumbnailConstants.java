/*
 * Groups thumbnail constants into nested interfaces, each of which declares no members.
 */
package com.huawei.hinote.thumbnail;

/**
 * 缩略图常量类
 */
public interface ThumbnailConstants {
    interface IntentKey {
    }

    interface Number {
    }

    interface PayLoad {
    }

    interface Display {
    }

    interface Report {
    }

    interface Animation {
    }
}
