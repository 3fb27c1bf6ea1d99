/*
 * Activity base that implements PermissionCompatCall by holding the four listeners a
 * PermissionCompat binds, and forwarding each matching framework or EasyPermissions event to its
 * listener when one is set. onRequestPermissionsResult hands the raw result to its listener, which
 * in PermissionCompat passes it to EasyPermissions. EasyPermissions in turn calls the granted,
 * denied and rationale methods here, and they pass the result on to the bound callbacks. onDestroy
 * drops all four, so a finished activity no longer refers to a PermissionCompat.
 */
package com.cyleren.culturalcloud.frame;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

class PermissionCompatActivity extends AppCompatActivity implements PermissionCompatCall {


    /**
     * Each of these is null whenever nothing is bound; every forwarding method checks for that and
     * then does nothing.
     */
    private OnActivityResultListener onActivityResultListener;
    private OnRequestPermissionsResultListener onRequestPermissionsResultListener;
    private EasyPermissions.PermissionCallbacks permissionCallbacks;
    private EasyPermissions.RationaleCallbacks rationaleCallbacks;

    @Override
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    @Override
    public void setOnRequestPermissionsResultListener(OnRequestPermissionsResultListener onRequestPermissionsResultListener) {
        this.onRequestPermissionsResultListener = onRequestPermissionsResultListener;
    }

    @Override
    public void setPermissionCallbacks(EasyPermissions.PermissionCallbacks permissionCallbacks) {
        this.permissionCallbacks = permissionCallbacks;
    }

    @Override
    public void setRationaleCallbacks(EasyPermissions.RationaleCallbacks rationaleCallbacks) {
        this.rationaleCallbacks = rationaleCallbacks;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (permissionCallbacks != null) permissionCallbacks.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (permissionCallbacks != null) permissionCallbacks.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        if (rationaleCallbacks != null) rationaleCallbacks.onRationaleAccepted(requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        if (rationaleCallbacks != null) rationaleCallbacks.onRationaleDenied(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The superclass runs first, so normal result dispatch happens before the bound listener
        // sees the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null)
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (onRequestPermissionsResultListener != null)
            onRequestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the activity itself, which PermissionCompat passes to
     * EasyPermissions.hasPermissions.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here releases the references to the PermissionCompat and its Runnables.
        this.setOnActivityResultListener(null);
        this.setOnRequestPermissionsResultListener(null);
        this.setPermissionCallbacks(null);
        this.setRationaleCallbacks(null);
    }
}
