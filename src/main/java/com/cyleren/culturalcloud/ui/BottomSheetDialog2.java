package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;

/**
 * Base of the app's own bottom sheet dialogs (ActivityOrderPayDialog); adds nothing to the design
 * library's BottomSheetDialog.
 */
public class BottomSheetDialog2 extends BottomSheetDialog {

    public BottomSheetDialog2(@NonNull Context context) {
        super(context);
    }
}
