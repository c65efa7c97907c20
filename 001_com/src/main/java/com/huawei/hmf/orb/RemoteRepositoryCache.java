package com.huawei.hmf.orb;

import java.util.HashMap;
import java.util.Map;

/**
 * a cache for remote repository
 *
 */
public class RemoteRepositoryCache {
    /**
     * Plain HashMap with no locking, so calls from several threads need outside synchronization.
     */
    private static Map<String, RemoteRepository> cache = new HashMap<String, RemoteRepository>();

    /**
     * put and cache the repository
     *
     * @param name       to find the remote repository
     * @param repository which you want to cache
     */
    public static void put(String name, RemoteRepository repository) {
        // A null name is silently ignored, so nothing is cached for unnamed connectors.
        if (name != null) {
            cache.put(name, repository);
        }
    }

    /**
     * to remove remote repository
     *
     * @return the removed repository, or null if none was cached
     */
    public static RemoteRepository remove(String name) {
        return cache.remove(name);
    }
}
