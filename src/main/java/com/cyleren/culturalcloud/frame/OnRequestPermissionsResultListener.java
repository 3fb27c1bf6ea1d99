/*
 * Callback given a permission request's code, the permissions asked for and the grant result for
 * each.
 */
package com.cyleren.culturalcloud.frame;

import android.support.annotation.NonNull;

public interface OnRequestPermissionsResultListener {
  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults);
}
