/*
 * Wraps an EasyPermissions runtime-permission request for an activity or fragment host and turns
 * its outcome into a single success or failure Runnable. A Builder collects the host, the
 * permissions and the callbacks. request() binds this instance's listeners onto the host (a
 * PermissionCompatCall), which forwards its framework and EasyPermissions events back here. Each
 * path that ends a request clears those bindings before running a Runnable, so a host routes
 * results to at most one PermissionCompat at a time. When some permission is permanently denied,
 * the settings screen is shown and only the activity-result listener is rebound, so permissions
 * are checked again on return.
 */
package com.cyleren.culturalcloud.frame;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限请求
 */
public class PermissionCompat {


    /**
     * Holds the host, the permissions and the two Runnables; call is the host, resolved once from
     * the builder at construction.
     */
    private Builder builder;
    private PermissionCompatCall call;

    /**
     * Fragment entry point; if the fragment's context is a BaseActivity, the builder targets that
     * activity instead of the fragment.
     */
    public static Builder Builder(BaseFragment fragment) {
        return new Builder(fragment);
    }

    public static Builder Builder(BaseActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        /**
         * Tags every permission request made here; the callbacks ignore any other request code.
         */
        private static final int REQUEST_CODE = 1003;

        private BaseFragment baseFragment;
        private BaseActivity baseActivity;
        private String[] permissions;
        private Runnable runnableOnFail;
        private Runnable runnableOnSuccess;

        private Builder(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        private Builder(BaseFragment baseFragment) {
            // Prefers the hosting activity, so results arrive through the activity's callbacks;
            // the fragment is kept only when its context is not a BaseActivity, so just one of the
            // two fields is set.
            if (baseFragment.getContext() instanceof BaseActivity) {
                this.baseActivity = (BaseActivity) baseFragment.getContext();
            } else {
                this.baseFragment = baseFragment;
            }
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Null becomes a no-op. The stored wrapper runs the given Runnable and then replaces
         * itself with a wrapper around a no-op, so the caller's failure code runs at most once per
         * builder.
         */
        public Builder setRunnableOnFail(@Nullable Runnable runnableOnFail) {
            if (runnableOnFail == null) runnableOnFail = () -> {
            };
            Runnable finalRunnableOnFail = runnableOnFail;
            this.runnableOnFail = () -> {
                if (finalRunnableOnFail != null) {
                    finalRunnableOnFail.run();
                    this.setRunnableOnFail(null);
                }
            };
            return this;
        }


        /**
         * Null becomes a no-op. After the given Runnable runs, the wrapper clears every listener
         * bound on the host, so later callbacks from this request reach nothing.
         */
        public Builder setRunnableOnSuccess(@Nullable Runnable runnableOnSuccess) {
            if (runnableOnSuccess == null) runnableOnSuccess = () -> {
            };
            Runnable finalRunnableOnSuccess = runnableOnSuccess;
            this.runnableOnSuccess = () -> {
                if (finalRunnableOnSuccess != null) {
                    finalRunnableOnSuccess.run();
                    PermissionCompatCall.clearPermissionCompat(this.getCall());
                }
            };
            return this;
        }

        /**
         * Fills in no-op Runnables and an empty permission array for anything left unset, so later
         * paths can call them without null checks.
         */
        public PermissionCompat build() {
            if (this.runnableOnFail == null) this.runnableOnFail = () -> {
            };
            if (this.runnableOnSuccess == null) this.runnableOnSuccess = () -> {
            };
            if (this.permissions == null) this.permissions = new String[0];
            return new PermissionCompat(this);
        }

        /**
         * Resolves the PermissionCompatCall target: the activity if one was set, otherwise the
         * fragment.
         */
        private PermissionCompatCall getCall() {
            return baseActivity == null ? baseFragment : baseActivity;
        }
    }

    /**
     * Runs when the host gets an activity result. Only the settings-screen request code counts:
     * bindings are cleared, then permissions are checked again, since the user may have changed
     * them on that screen.
     */
    private OnActivityResultListener onActivityResultListener = (requestCode, resultCode, data) -> {
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            PermissionCompatCall.clearPermissionCompat(call);
            if (EasyPermissions.hasPermissions(call.getContext(), builder.permissions)) {
                builder.runnableOnSuccess.run();
            } else {
                builder.runnableOnFail.run();
            }
        }
    };


    /**
     * Hands the raw system result to EasyPermissions, which reports back through the two callback
     * objects below.
     */
    private OnRequestPermissionsResultListener onRequestPermissionsResultListener = (requestCode, permissions, grantResults) -> {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this.permissionCallbacks, this.rationaleCallbacks);
    };

    OnRequestPermissionsResultListener getOnRequestPermissionsResultListener() {
        return this.onRequestPermissionsResultListener;
    }

    OnActivityResultListener getOnActivityResultListener() {
        return this.onActivityResultListener;
    }

    EasyPermissions.PermissionCallbacks getPermissionCallbacks() {
        return this.permissionCallbacks;
    }

    EasyPermissions.RationaleCallbacks getRationaleCallbacks() {
        return this.rationaleCallbacks;
    }

    private PermissionCompat(Builder builder) {
        this.builder = builder;
        this.call = builder.getCall();
    }


    /**
     * Clearing before binding drops any listeners another PermissionCompat left on the same host.
     * Permissions already held go straight to success; otherwise EasyPermissions asks with the
     * fixed rationale text, through whichever host the builder chose.
     */
    public void request() {
        PermissionCompatCall.clearPermissionCompat(this.call);
        PermissionCompatCall.bindPermissionCompat(this.call, this);
        if (EasyPermissions.hasPermissions(this.call.getContext(), builder.permissions)) {
            builder.runnableOnSuccess.run();
        } else {
            if (builder.baseActivity != null) {
                EasyPermissions.requestPermissions(builder.baseActivity, "请允许app需要的权限", builder.REQUEST_CODE, builder.permissions);
            } else {
                if (EasyPermissions.hasPermissions(builder.baseFragment.getContext(), builder.permissions)) {
                    builder.runnableOnSuccess.run();
                } else {
                    EasyPermissions.requestPermissions(builder.baseFragment, "请允许app需要的权限", builder.REQUEST_CODE, builder.permissions);
                }
            }
        }
    }

    /**
     * Receives EasyPermissions outcomes through the host's forwarding methods; only REQUEST_CODE
     * is acted on.
     */
    private EasyPermissions.PermissionCallbacks permissionCallbacks = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Log.d("PermissionCompat", "onRequestPermissionsResult");
        }

        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            // Success needs every requested permission: asking for two and getting only one gives
            // perms.size() 1 against a length of 2, so nothing runs here.
            if (requestCode == Builder.REQUEST_CODE) {
                PermissionCompatCall.clearPermissionCompat(call);
                if (perms.size() == builder.permissions.length) builder.runnableOnSuccess.run();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            // Bindings are cleared first. The permanent-denial branch then rebinds only the
            // activity-result listener, so returning from the settings dialog reaches
            // onActivityResultListener.
            if (requestCode == Builder.REQUEST_CODE) {
                PermissionCompatCall.clearPermissionCompat(call);
                if (builder.baseActivity != null) {
                    if (EasyPermissions.somePermissionPermanentlyDenied(builder.baseActivity, perms)) {
                        new AppSettingsDialog.Builder(builder.baseActivity).build().show();
                        call.setOnActivityResultListener(PermissionCompat.this.getOnActivityResultListener());
                    } else {
                        builder.runnableOnFail.run();
                    }
                } else {
                    if (EasyPermissions.somePermissionPermanentlyDenied(builder.baseFragment, perms)) {
                        new AppSettingsDialog.Builder(builder.baseFragment).build().show();
                        call.setOnActivityResultListener(PermissionCompat.this.getOnActivityResultListener());
                    } else {
                        builder.runnableOnFail.run();
                    }
                }
            }
        }
    };


    private EasyPermissions.RationaleCallbacks rationaleCallbacks = new EasyPermissions.RationaleCallbacks() {

        @Override
        public void onRationaleAccepted(int requestCode) {
        }

        @Override
        public void onRationaleDenied(int requestCode) {
            // A declined rationale ends the request as a failure, after the bindings are cleared.
            if (requestCode == builder.REQUEST_CODE) {
                PermissionCompatCall.clearPermissionCompat(call);
                builder.runnableOnFail.run();
            }
        }
    };


}
