// Stand-in for citypickerview (com.lljjcoder), not served here: only the members this app calls.
// The province/city/district lists come from the small data file com/lljjcoder/citydata.json and are shown
// as three NumberPickers in a plain dialog.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CityPickerView {

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;
    private AlertDialog dialog;
    private NumberPicker provincePicker, cityPicker, districtPicker;

    public void init(Context context) {
        this.context = context;
        InputStreamReader reader = new InputStreamReader(
                getClass().getResourceAsStream("/com/lljjcoder/citydata.json"), StandardCharsets.UTF_8);
        provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
        }.getType());
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike citypickerview, which raises a popup of wheel views from the bottom of the screen,
     * this stub builds new pickers and a new dialog on every call.
     */
    public void showCityPicker() {
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        districtPicker = new NumberPicker(context);
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams third = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(provincePicker, third);
        row.addView(cityPicker, new LinearLayout.LayoutParams(third));
        row.addView(districtPicker, new LinearLayout.LayoutParams(third));

        String[] provinceNames = new String[provinces.size()];
        int provinceIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).getName();
            if (provinceNames[i].equals(config.getDefaultProvinceName())) provinceIndex = i;
        }
        fill(provincePicker, provinceNames, provinceIndex);
        showCities(config.getDefaultCityName(), config.getDefaultDistrict());
        provincePicker.setOnValueChangedListener((p, oldVal, newVal) -> showCities(null, null));
        cityPicker.setOnValueChangedListener((p, oldVal, newVal) -> showDistricts(null));

        dialog = new AlertDialog.Builder(context)
                .setTitle(config.getTitle())
                .setView(row)
                .setPositiveButton(config.getConfirmText(), (d, which) -> {
                    if (listener == null) return;
                    ProvinceBean province = provinces.get(provincePicker.getValue());
                    CityBean city = province.getCityList().get(cityPicker.getValue());
                    listener.onSelected(province, city, city.getDistrictList().get(districtPicker.getValue()));
                })
                .setNegativeButton(config.getCancelText(), (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void showCities(String cityName, String districtName) {
        List<CityBean> cities = provinces.get(provincePicker.getValue()).getCityList();
        String[] names = new String[cities.size()];
        int index = 0;
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).getName();
            if (names[i].equals(cityName)) index = i;
        }
        fill(cityPicker, names, index);
        showDistricts(districtName);
    }

    private void showDistricts(String districtName) {
        List<DistrictBean> districts = provinces.get(provincePicker.getValue()).getCityList()
                .get(cityPicker.getValue()).getDistrictList();
        String[] names = new String[districts.size()];
        int index = 0;
        for (int i = 0; i < districts.size(); i++) {
            names[i] = districts.get(i).getName();
            if (names[i].equals(districtName)) index = i;
        }
        fill(districtPicker, names, index);
    }

    private static void fill(NumberPicker picker, String[] names, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
        picker.setWrapSelectorWheel(false);
    }
}
