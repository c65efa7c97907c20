/*
 * Exposes R.styleable.SubToolBarButton as Styleable.subToolBarButton. Both constructors are
 * private, so neither class is instantiated.
 */
package com.huawei.hinote;

/**
 * The attribute sets that custom views read by index.
 */
public final class AttrResources {
    private AttrResources() {
    }

    public static final class Styleable {
        public static final int[] subToolBarButton = R.styleable.SubToolBarButton;

        private Styleable() {
        }
    }
}
