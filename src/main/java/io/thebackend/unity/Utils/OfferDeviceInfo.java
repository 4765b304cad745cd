package io.thebackend.unity.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * OfferDeviceInfo.getInstance(this);
 * 으로 바로 인스턴스 생성이 가능하도록 하였습니다.
 * AAR 파일의 버전, 기기 정보, 푸시 토큰, 앱 서명 해시를 제공합니다.
 */

public class OfferDeviceInfo extends UnityPlayerActivity {


    private Context applicationContext;

    /**
     * TAG 란 로그 앞에 붙게되는 텍스트 입니다
     */
    static final String TAG = "Backend_OfferDeviceInfo";

    private static OfferDeviceInfo Instance;

    /**
     * 파라미터 값으로 들어오는 ctx 는 onCreate 의 activity 자신을 파라미터로 입력하시면됩니다.
     *
     * @param ctx
     */
    private OfferDeviceInfo(Activity ctx) {
        // Holds the application context rather than the activity, so the singleton does not keep
        // the passed activity alive.
        applicationContext = ctx.getApplicationContext();
        Log.d(TAG, "생성자");

    }

    /**
     * The first caller's context is kept; later arguments are ignored. Not synchronized, so
     * concurrent first calls may create two instances.
     */
    public static OfferDeviceInfo getInstance(Activity ctx) {
        if (Instance == null)
            Instance = new OfferDeviceInfo(ctx);
        Log.d(TAG, "getInstance");
        return Instance;
    }

    /**
     * AAR 버전을 확인할수 있어서 업데이트에 유용한 기능
     */
    private static String version = "1.0.9";


    /**
     * registration_id 는 gcm 에서 OS 별 디바이스 구분해주는 id
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";


    BroadcastReceiver mRegistrationBroadcastReceiver;

    public String ccem() {


        /** TOKEN 업데이트 */

        try {
            // Tries the older instance-id token first; any Throwable, including a missing class at
            // runtime, or a token not generated yet falls through to the FirebaseMessaging path below.
            final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken == null) throw new IllegalStateException("instance-id token not generated yet");
            Log.d(TAG, "refresh Token v21: " + refreshedToken);
            return refreshedToken;
        } catch (Throwable e) {
            // Kept so that both failures appear together in the final error log if the fallback
            // also fails.
            String  errLog = e+"";
            Log.w(TAG, "FBMessaging Error : " + e);
            try {
                Task<String> task = FirebaseMessaging.getInstance().getToken();
                task.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                    }
                });

                // Blocks the calling thread until the token task finishes; on failure the await
                // throws and the outer catch returns null.
                String refreshedToken = Tasks.await(task);
                Log.d(TAG, "refresh Token v22: " + refreshedToken);
                return refreshedToken;
            } catch (Throwable e2) {
                errLog = errLog + "\n\n" + e2;
                Log.e(TAG, "Backend Push Error : " + errLog);

                // Null means neither token source produced a value; callers must handle it.
                return null;
            }
        }
    }

    /**
     * AAR 버전 반환
     */
    public String getAARVersion() {

        return version;
    }

    public String getOsVersion() {

        return Build.VERSION.RELEASE;

    }

    public String getDeviceModel() {

        return Build.MODEL;

    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Throws RuntimeException if the own package cannot be found, so both prefs helpers
            // can throw as well.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private String getRegistrationId(Context context) {
        /** Get Push ID in GCM pref*/
        final SharedPreferences prefs = getGCMPreferences(context);

        //regID stored last time
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        //no regID stored
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        //check if app version was up
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        //get latest App version
        int currentVersion = getAppVersion(context);

        // A stored id only counts for the app version it was saved under; after any version change
        // this returns "" as if nothing were stored.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences(Context context) {

        // Reads from the stored application context, not the argument; the file is named after
        // this class, so ids and versions share one private store.
        return applicationContext.getSharedPreferences(OfferDeviceInfo.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }


    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // The version code is saved beside the id so getRegistrationId can reject it after the app
        // version changes.
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }

    private void sendRegistrationIdToBackend() {
    }


    public String returnPackageName() {
        return applicationContext.getApplicationContext().getPackageName();
    }

    /**
     * 앱 서명의 SHA-1 해시를 Base64 문자열로 반환한다.
     * String returnHashString = OfferDeviceInfo.getInstance(this).getHashString(); 이렇게 활용
     */
    public String getHashString() {
        PackageInfo packageInfo = null;
        String returnHashString = null;

        // Get Context object safely
        if (applicationContext == null) return null;

        // Get PackageManager
        PackageManager packageManager = applicationContext.getPackageManager();

        if (packageManager == null) return null;

        // Get PackageInfo of this app
        String packageName = applicationContext.getPackageName();

        try {
            // GET_SIGNATURES fills packageInfo.signatures, which the hash below reads.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        // Get Signatures of this app
        Signature[] signatures = packageInfo.signatures;

        // Without at least one signature there is nothing to hash, so null is returned just as for
        // a lookup failure.
        if (signatures == null || signatures.length == 0) return null;

        // Get MessageDigest object using SHA-1
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // Treats first signature only
        messageDigest.update(packageInfo.signatures[0].toByteArray());

        // Get Key Hash String
        returnHashString = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);

        // Base64.DEFAULT adds a trailing newline, so the returned string ends with one; trim
        // before comparing.
        Log.d(TAG, "hashCode: " + returnHashString);

        return returnHashString;
    }

}
