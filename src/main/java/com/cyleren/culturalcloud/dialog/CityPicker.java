/*
 * Wraps the third-party city picker view so that showing it also hides the soft keyboard, using
 * the context given at construction.
 */
package com.cyleren.culturalcloud.dialog;

import android.content.Context;

import com.lljjcoder.style.citypickerview.CityPickerView;
import com.cyleren.culturalcloud.utils.SoftKeyboardUtil;

public class CityPicker extends CityPickerView {
    private Context context;
    public CityPicker(Context context) {
        this.context = context;
    }

    @Override
    public void showCityPicker() {
        super.showCityPicker();
        SoftKeyboardUtil.hideKeyboard(context);
    }
}
