package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's incoming message: e() gives its data.
 */
public class b_2 {
    private final Map<String, String> data;

    public b_2(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> e() {
        return data;
    }
}
