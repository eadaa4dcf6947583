/* Stand-in for the unserved Tencent VasSonic library: the engine that hands out sessions (only the
 * members the app calls). It keeps no cache: a session just has its client load the URL. */
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {
    private static SonicEngine instance;

    /** Sessions made by preCreateSession, taken by the next createSession for the same URL. */
    private final Map<String, SonicSession> preCreated = new HashMap<>();

    private SonicEngine() {
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    /** Throws IllegalStateException until createInstance has run (normally in the Application). */
    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        SonicSession session = preCreated.remove(url);
        // Never returns null here, whereas the library's createSession may return null, for
        // example when a session for that URL is already running.
        return session != null ? session : new SonicSession(url, sessionConfig);
    }

    /** Returns false when a session for this URL is already waiting. */
    public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        if (preCreated.containsKey(url)) {
            return false;
        }
        preCreated.put(url, new SonicSession(url, sessionConfig));
        return true;
    }
}
