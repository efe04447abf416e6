package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (firebase-iid is not served): getInstance().getToken()
 * hands back one random token made the first time it is asked for, the same afterwards.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
