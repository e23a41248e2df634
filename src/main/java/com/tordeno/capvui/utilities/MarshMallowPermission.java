package com.tordeno.capvui.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permission checks and requests (Android 6 and later). The answer to a request arrives in
 * the activity's onRequestPermissionsResult under these request codes: 1 record audio, 2 external
 * storage, 3 camera.
 */
public class MarshMallowPermission {

    public static final String TAG = MarshMallowPermission.class.getSimpleName();

    private static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3;

    public static boolean checkPermissionForRecord(Activity activity) {
        return isGranted(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkPermissionForExternalStorage(Activity activity) {
        return isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionForCamera(Activity activity) {
        return isGranted(activity, Manifest.permission.CAMERA);
    }

    public static void requestPermissionForRecord(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                RECORD_PERMISSION_REQUEST_CODE);
    }

    public static void requestPermissionForExternalStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public static void requestPermissionForCamera(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * True when camera and microphone are both granted. Otherwise it requests the first missing one,
     * camera before microphone, and returns false; the caller tries again after the answer.
     */
    public static boolean checkCameraAndMicPermissions(Activity activity) {
        if (!checkPermissionForCamera(activity)) {
            requestPermissionForCamera(activity);
            return false;
        }
        if (!checkPermissionForRecord(activity)) {
            requestPermissionForRecord(activity);
            return false;
        }
        return true;
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
