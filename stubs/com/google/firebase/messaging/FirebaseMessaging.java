// Stand-in for Firebase Cloud Messaging: the real one gets its token from Google's servers through
// Play services on a device, which can't be had here. It issues one random token per process and
// completes each getToken() task from another thread, as the real one does.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    /**
     * Needs no FirebaseApp, unlike Firebase, which throws.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                source.setResult(token);
            }
        }).start();
        return source.getTask();
    }
}
