/*
 * Callback given an activity result's request code, result code and optional data.
 */
package com.cyleren.culturalcloud.frame;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface OnActivityResultListener {
  void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
