package com.beldezo.ios.main.permission;

/**
 * The outcome of a runtime permission request, handed to {@link PermissionHelper.PermissionCallbacks}.
 */
public class PermissionResult {
}
