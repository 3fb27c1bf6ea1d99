/*
 * Fragment base with the same role as PermissionCompatActivity: it stores the listeners a
 * PermissionCompat binds and forwards fragment result events and EasyPermissions callbacks to them
 * when they are set. It is abstract, so concrete fragments extend it. A PermissionCompat uses a
 * fragment as host only when the fragment's context is not a BaseActivity; otherwise the activity
 * receives the events.
 */
package com.cyleren.culturalcloud.frame;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

abstract class PermissionCompatFragment extends Fragment implements PermissionCompatCall {

    private OnActivityResultListener onActivityResultListener;
    private OnRequestPermissionsResultListener onRequestPermissionsResultListener;
    private EasyPermissions.PermissionCallbacks permissionCallbacks;
    private EasyPermissions.RationaleCallbacks rationaleCallbacks;


    /**
     * Returns the fragment's own context, which is null while the fragment is not attached;
     * PermissionCompat passes this value to EasyPermissions.hasPermissions.
     */
    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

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
        if (permissionCallbacks != null)
            permissionCallbacks.onPermissionsGranted(requestCode, perms);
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The superclass runs first; PermissionCompat's listener then acts only on the
        // settings-screen request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null)
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Raw permission results go to the bound listener, which hands them to EasyPermissions so
        // they reach the granted and denied methods above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (onRequestPermissionsResultListener != null)
            onRequestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listeners here stops a destroyed fragment from holding, or calling into, a
        // PermissionCompat.
        this.setOnActivityResultListener(null);
        this.setOnRequestPermissionsResultListener(null);
        this.setPermissionCallbacks(null);
        this.setRationaleCallbacks(null);
    }
}
