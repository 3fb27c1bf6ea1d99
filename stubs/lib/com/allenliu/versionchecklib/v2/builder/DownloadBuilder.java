// Stand-in for CheckVersionLib (com.allenliu.versionchecklib.v2), not served here: only the members this app calls.
// executeMission shows the custom dialog. Its buttons are found by the ids versionchecklib_version_dialog_commit
// and versionchecklib_version_dialog_cancel in the app's resources. No download is made here: commit only logs.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

public class DownloadBuilder {
    private final UIData uiData;
    private CustomVersionDialogListener customVersionDialogListener;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    /** Cancelling the dialog (its cancel button or back) calls the force-update listener when one is set. */
    public void executeMission(Context context) {
        Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        dialog.findViewById(idOf(context, "versionchecklib_version_dialog_commit")).setOnClickListener(v -> {
            Log.i("AllenVersionChecker", "download " + uiData.getDownloadUrl());
            dialog.dismiss();
        });
        dialog.findViewById(idOf(context, "versionchecklib_version_dialog_cancel")).setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
        });
        dialog.show();
    }

    private static int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
