package com.huawei.hmf.orb;

/**
 * an object paired with a generated index
 */
public class IndexedObject<T> {
    /**
     * Each instance draws a fresh id at construction, so two wrappers of the same object get
     * different indexes.
     */
    private long index = RemoteSession.nextId();
    private T object;

    public IndexedObject(T object) {
        this.object = object;
    }

    /**
     * return the object
     */
    public T getObject() {
        return object;
    }

    public long getIndex() {
        return index;
    }
}
