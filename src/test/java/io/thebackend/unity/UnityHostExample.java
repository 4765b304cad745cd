package io.thebackend.unity;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import io.thebackend.unity.Utils.OfferDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity game's part: takes the running player activity and calls the plug-in from
 * a thread of its own, as Unity does. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Prints the plug-in's log lines along with the results.
        ShadowLog.stream = System.out;
        final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // An installed app is signed; give this one a certificate of its own.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature("3082010a0282010100c3")};
        // The plug-in runs off the main thread, where ccem may await a task.
        Thread unity = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare(); // Unity's thread has a looper of its own, as activities need.
                SDK.getInstance(activity);
                OfferDeviceInfo info = OfferDeviceInfo.getInstance(activity);
                System.out.println("Plug-in version:  " + info.getAARVersion());
                System.out.println("OS version:       " + info.getOsVersion());
                System.out.println("Device model:     " + info.getDeviceModel());
                System.out.println("Package name:     " + info.returnPackageName());
                // Without the signature set above this is null and throws. trim drops the hash's
                // trailing newline.
                System.out.println("Signing-key hash: " + info.getHashString().trim());
                System.out.println("Push token:       " + info.ccem());
            }
        });
        unity.start();
        // The test must not end before the thread has printed.
        unity.join();
    }
}
