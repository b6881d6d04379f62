package com.beldezo.ios.main.permission;

/**
 * Runtime permission requests; only the callbacks a screen implements are used.
 */
public class PermissionHelper {

    public interface PermissionCallbacks {
        void onPermissionsGranted(String[] permissions, PermissionResult result);

        void onPermissionsDenied(String[] permissions, PermissionResult result);
    }
}
