/*
 * Stand-in for com.huawei.hms.framework.common.LimitQueue (HMS SDK the tree lacks): a queue that
 * keeps only its last `limit` elements.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ConcurrentLinkedDeque;

public class LimitQueue<E> extends ConcurrentLinkedDeque<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public boolean offer(E element) {
        boolean isAdded = super.offer(element);
        while (size() > limit && pollFirst() != null) {
            continue;
        }
        return isAdded;
    }

    public E get(int index) {
        int i = 0;
        for (E element : this) {
            if (i++ == index) {
                return element;
            }
        }
        throw new IndexOutOfBoundsException("index " + index);
    }
}
