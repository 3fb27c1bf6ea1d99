// Stand-in for AppSettingsDialog (pub.devrel.easypermissions), not served here for the support library:
// only the members this app calls. show() opens the app's system settings screen directly.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;

    private AppSettingsDialog(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The settings screen answers in the host's onActivityResult with DEFAULT_SETTINGS_REQ_CODE. */
    public void show() {
        String pkg = activity != null ? activity.getPackageName() : fragment.getContext().getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
        if (activity != null) activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
        else fragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
    }

    public static class Builder {
        private Activity activity;
        private Fragment fragment;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, fragment);
        }
    }
}
