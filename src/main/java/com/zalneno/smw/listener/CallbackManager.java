/*
 * Holds a lazily created singleton that stores callback contexts under generated ids and hands
 * each one back once.
 */
package com.zalneno.smw.listener;

import java.util.HashMap;

public class CallbackManager {

    public static final String LOGIN_CALLBACK_KEY = "LOGIN_CALLBACK_KEY";

    private static CallbackManager instance;

    private final HashMap<String, CallbackContext> callbacks = new HashMap<>();

    public static synchronized CallbackManager getInstance() {
        if (instance == null)
            instance = new CallbackManager();
        return instance;
    }

    public synchronized CallbackContext retriveCallback(String callbackId) {
        if (callbackId == null) {
            return null;
        }
        // Removing makes retrieval one-shot, so a repeated or unknown id yields null.
        return callbacks.remove(callbackId);
    }

    public synchronized String saveCallbackContext(CallbackContext callbackContext) {
        // The id is the current milliseconds plus a random 0–9999 offset, in hex: 1000 plus 255
        // gives "4e7". A clashing id replaces the earlier entry.
        final String callbackId = Long.toHexString(System.currentTimeMillis() + (long) (Math.random() * 10000));
        callbacks.put(callbackId, callbackContext);
        return callbackId;
    }
}
