// Stand-in for Firebase's instance id: the real one gets its token from Google's servers through
// Play services on a device, which can't be had here. It issues one random token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase's pending token.
     */
    public String getToken() {
        return token;
    }
}
