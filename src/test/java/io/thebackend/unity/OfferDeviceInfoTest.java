/*
 * Runs Robolectric tests on the plug-in's OfferDeviceInfo and SDK singletons against a new
 * UnityPlayerActivity each time. setUp clears both static instances before building the activity,
 * so every test starts from a first getInstance call. The tests check the reported version, OS,
 * device and package fields, and the hash of the signing certificate. They also check how ccem
 * picks a push token: the instance-id token first, the messaging token when that throws or is
 * null, and null when both fail. Shadow classes swap the Firebase token sources per test, and
 * calls that await tasks run on a worker thread.
 */
package io.thebackend.unity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayerActivity;

import io.thebackend.unity.Utils.OfferDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferDeviceInfoTest {
    private Activity activity;
    private OfferDeviceInfo info;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new application, so the singletons must not outlive the last one.
        for (Class<?> type : new Class<?>[] {SDK.class, OfferDeviceInfo.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("Instance");
            // setAccessible lets the reset write the field whatever access it is declared with,
            // and set(null, null) works because the field is static.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        info = OfferDeviceInfo.getInstance(activity);
    }

    @Test
    public void getInstanceKeepsTheFirstInstance() {
        // A second activity; both getInstance calls must still return the objects made for the
        // first one.
        Activity other = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SDK sdk = SDK.getInstance(activity);
        assertSame(sdk, SDK.getInstance(other));
        assertSame(info, OfferDeviceInfo.getInstance(other));
    }

    @Test
    public void reportsVersionAndDevice() {
        // ShadowBuild sets Build.VERSION.RELEASE and Build.MODEL for this test only, so the
        // getters must be read after these calls.
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setModel("Pixel 9");
        assertEquals("1.0.9", info.getAARVersion());
        assertEquals("15", info.getOsVersion());
        assertEquals("Pixel 9", info.getDeviceModel());
        assertEquals(activity.getPackageName(), info.returnPackageName());
    }

    @Test
    public void hashesTheFirstSigningCertificate() throws Exception {
        // A new Robolectric package has no signatures yet, and the hash is expected to be null
        // then.
        assertNull(info.getHashString());
        byte[] certificate = {1, 2, 3, 4};
        PackageInfo packageInfo = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        // Two signatures are given, but the expected value is the SHA-1 of the first one only,
        // Base64-encoded and ending in a newline.
        packageInfo.signatures = new Signature[] {new Signature(certificate), new Signature("0a0b")};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate);
        assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n", info.getHashString());
    }

    @Test
    public void pushTokenIsTheInstanceIdToken() {
        assertNotNull(info.ccem());
        // getToken returns the same value on each call, so comparing against a second call holds.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), info.ccem());
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the Firebase package must be
     * listed for the shadow to replace getToken.
     */
    @Test
    @Config(instrumentedPackages = "com.google.firebase", shadows = FailingInstanceId.class)
    public void pushTokenFallsBackToMessagingToken() throws Exception {
        // Tasks.await throws on the main thread, so the expected token is fetched through
        // onUnityThread as well.
        String messagingToken = onUnityThread(() -> Tasks.await(FirebaseMessaging.getInstance().getToken()));
        assertNotNull(messagingToken);
        assertEquals(messagingToken, onUnityThread(info::ccem));
    }

    @Test
    @Config(instrumentedPackages = "com.google.firebase", shadows = PendingInstanceId.class)
    public void pushTokenFallsBackWhileTheInstanceIdTokenIsPending() throws Exception {
        String messagingToken = onUnityThread(() -> Tasks.await(FirebaseMessaging.getInstance().getToken()));
        assertEquals(messagingToken, onUnityThread(info::ccem));
    }

    @Test
    @Config(instrumentedPackages = "com.google.firebase",
            shadows = {FailingInstanceId.class, FailingMessaging.class})
    public void pushTokenIsNullWhenBothSourcesFail() throws Exception {
        assertNull(onUnityThread(info::ccem));
    }

    /** Unity calls the plug-in from its own thread, where awaiting a task is allowed. */
    private static <T> T onUnityThread(Callable<T> call) throws Exception {
        // Each call gets its own executor. get blocks until the call ends and wraps any exception
        // in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Implements(FirebaseInstanceId.class)
    public static class FailingInstanceId {
        @Implementation
        public String getToken() {
            // Throwing here sends ccem down its fallback path.
            throw new IllegalStateException("no instance id");
        }
    }

    @Implements(FirebaseInstanceId.class)
    public static class PendingInstanceId {
        @Implementation
        public String getToken() {
            // null stands for a token that has not been issued yet.
            return null;
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class FailingMessaging {
        @Implementation
        public Task<String> getToken() {
            // Throwing here makes the messaging fallback fail too, so ccem is left with no source
            // of a token.
            throw new IllegalStateException("no messaging");
        }
    }
}
