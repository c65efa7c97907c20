package com.huawei.hmf.orb;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * a class for some remote access
 *
 */
public final class RemoteSession {
    /**
     * Shared across all sessions, so ids are unique process-wide until the int counter wraps.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0);

    private HashMap<Long, RemoteTarget> targets = new HashMap<>();

    RemoteSession() {
    }

    /**
     * to get the next generated id
     */
    public static long nextId() {
        return idGenerator.incrementAndGet();
    }

    /**
     * register
     *
     * @param object to register
     * @return the index of the object
     */
    public long register(IndexedObject<? extends RemoteTarget> object) {
        // A target registered twice under the same index replaces the earlier one.
        targets.put(object.getIndex(), object.getObject());
        return object.getIndex();
    }

    /**
     * put the remote target under a newly generated id
     *
     * @param target to add
     * @return the generated id
     */
    public long add(RemoteTarget target) {
        long index = nextId();
        targets.put(index, target);
        return index;
    }

    public RemoteTarget get(Long index) {
        return targets.get(index);
    }

    /**
     * release the remote target
     */
    public void releaseAll() {
        // Targets are released but not removed, so the session still holds them afterwards.
        for (Releasable releasable : targets.values()) {
            releasable.release();
        }
    }
}
