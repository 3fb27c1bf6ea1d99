// Stand-in for PickPhotoView (com.mellarix.pickphotoview), not served here: only the members this app calls.
// start() opens PickPhotoActivity; the look settings are kept but not used.
package com.mellarix.pickphotoview;

import android.app.Activity;
import android.content.Intent;

import com.mellarix.pickphotoview.util.PickConfig;

public class PickPhotoView {

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPickPhotoSize(int size) {
            return this;
        }

        public Builder setClickSelectable(boolean clickSelectable) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            return this;
        }

        public Builder setLightStatusBar(boolean lightStatusBar) {
            return this;
        }

        public Builder setStatusBarColor(int colorRes) {
            return this;
        }

        public Builder setToolbarColor(int colorRes) {
            return this;
        }

        public Builder setToolbarTextColor(int colorRes) {
            return this;
        }

        public Builder setSelectIconColor(int colorRes) {
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            return this;
        }

        /** The result comes back to the activity's onActivityResult with PickConfig.PICK_PHOTO_DATA. */
        public void start() {
            activity.startActivityForResult(new Intent(activity, PickPhotoActivity.class), PickConfig.PICK_PHOTO_DATA);
        }
    }
}
