package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

import c.c.a.c.i.h_2;

/**
 * Stand-in for Firebase's instance id: one instance for the app, whose token is drawn at random
 * once and stays the same afterwards.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token;

    private FirebaseInstanceId() {
        byte[] bytes = new byte[32];
        // Made locally here; Firebase gets its tokens from its servers.
        new SecureRandom().nextBytes(bytes);
        token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static synchronized FirebaseInstanceId k() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public h_2<a_2> b() {
        return new h_2<>(new a_2(token), null);
    }
}
