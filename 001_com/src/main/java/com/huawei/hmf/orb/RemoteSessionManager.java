package com.huawei.hmf.orb;

import java.util.HashMap;
import java.util.Map;

/**
 * a class for Remote Session Manager
 *
 */
public final class RemoteSessionManager {
    /**
     * Not synchronized; concurrent getOrCreate calls for one name may create two sessions.
     */
    private static Map<String, RemoteSession> sessions = new HashMap<>();

    /**
     * @param name to find the Remote Session
     * @return the existing or newly created session
     */
    public static RemoteSession getOrCreate(String name) {
        if (!sessions.containsKey(name)) {
            sessions.put(name, new RemoteSession());
        }

        return get(name);
    }

    /**
     * @param name to find the Remote Session
     * @return the session, or null if none exists
     */
    public static RemoteSession get(String name) {
        return sessions.get(name);
    }

    /**
     * close the Remote Session
     *
     * @param name to find the Remote Session you want to close
     */
    public static void close(String name) {
        // Removing first means a closed name gets a fresh, empty session on the next getOrCreate.
        RemoteSession session = sessions.remove(name);
        if (session != null) {
            session.releaseAll();
        }
    }
}
