/*
 * Keeps one shared SDK object per process: getInstance builds it from the first activity passed in
 * and hands back that same object on every later call.
 */
package io.thebackend.unity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

/**
 * SDK onCreate 때 호출해주세요!
 * SDK.getInstance(this);
 * SDK sdk = SDK.getInstance(this);
 */

public class SDK extends UnityPlayerActivity {
    private Activity activity;
    private Context context;

    public SDK(){

    }

    private static SDK Instance;
    public SDK(Activity activity) {
        this.activity = activity;
        Log.e("SDK OfferDeviceInfo", "생성자");
    }

    public static SDK getInstance(Activity a) {
        // Later calls ignore their argument, so the stored activity stays the one from the first
        // call.
        if (Instance == null)
            Instance = new SDK(a);
        Log.e("SDK OfferDeviceInfo", "getInstance");
        return Instance;
    }
}
