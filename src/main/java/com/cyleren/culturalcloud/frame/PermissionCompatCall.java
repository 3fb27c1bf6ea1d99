/*
 * Contract for a host that can receive a PermissionCompat's callbacks, plus two static helpers
 * that install or remove all four of them at once.
 */
package com.cyleren.culturalcloud.frame;

import pub.devrel.easypermissions.EasyPermissions;

interface PermissionCompatCall extends EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, LifecycleExt {
    void setPermissionCallbacks(EasyPermissions.PermissionCallbacks permissionCallbacks);

    void setRationaleCallbacks(EasyPermissions.RationaleCallbacks rationaleCallbacks);

    /**
     * Installs all four listeners from one PermissionCompat, replacing whatever the host held
     * before.
     */
    static void bindPermissionCompat(PermissionCompatCall compatCall, PermissionCompat compat) {
        compatCall.setPermissionCallbacks(compat.getPermissionCallbacks());
        compatCall.setRationaleCallbacks(compat.getRationaleCallbacks());
        compatCall.setOnActivityResultListener(compat.getOnActivityResultListener());
        compatCall.setOnRequestPermissionsResultListener(compat.getOnRequestPermissionsResultListener());
    }

    /**
     * Sets all four to null; the host's forwarding methods then ignore incoming events.
     */
    static void clearPermissionCompat(PermissionCompatCall compatCall) {
        compatCall.setPermissionCallbacks(null);
        compatCall.setRationaleCallbacks(null);
        compatCall.setOnActivityResultListener(null);
        compatCall.setOnRequestPermissionsResultListener(null);
    }
}
