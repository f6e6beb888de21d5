/*
 * Keeps held template clicks in one process-wide map, created lazily under the class lock.
 * saveCallbackContext stores a context under a new hex id and returns that id.
 */
package com.zalneno.dfh_sdk.template.listener;

import java.util.HashMap;

/**
 * Holds template clicks that wait for a sign-in, each under its own id.
 */
public class TemplateCallbackManager {

    private static TemplateCallbackManager instance;

    private final HashMap<String, TemplateCallbackContext> callbacks = new HashMap<>();

    public static synchronized TemplateCallbackManager getInstance() {
        if (instance == null)
            instance = new TemplateCallbackManager();
        return instance;
    }

    public synchronized String saveCallbackContext(TemplateCallbackContext callbackContext) {
        // The id is the current time plus a random 0 to 9999 milliseconds, in hex; if two ids are
        // equal, the later put replaces the earlier context.
        final String callbackId = Long.toHexString(System.currentTimeMillis() + (long) (Math.random() * 10000));
        callbacks.put(callbackId, callbackContext);
        return callbackId;
    }
}
