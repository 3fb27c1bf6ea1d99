/*
 * Contract for components that expose a Context and accept activity-result and permission-result
 * listeners.
 */
package com.cyleren.culturalcloud.frame;

import android.content.Context;

public interface LifecycleExt {
  Context getContext();
  void setOnActivityResultListener(OnActivityResultListener onActivityResultListener);
  void setOnRequestPermissionsResultListener(OnRequestPermissionsResultListener onRequestPermissionsResultListener);
}
