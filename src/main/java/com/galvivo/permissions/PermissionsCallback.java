/*
 * Carries the result of a permission request: either all granted, or the names that were denied.
 */
package com.galvivo.permissions;

import java.util.List;

/**
 * Result of a permission request.
 */
public interface PermissionsCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
