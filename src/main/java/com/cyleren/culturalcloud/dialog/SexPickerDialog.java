/*
 * Presents a bottom-sheet wheel with two entries, values 0 and 1, each shown by a fixed label. The
 * wheel adapter's onWheelSelected keeps the value and displayValue fields in step with the wheel.
 * The complete button dismisses the sheet and passes those two fields to the OnPickComplete
 * callback, while the cancel button only cancels. The fields are seeded from the wheel right after
 * its default of 0 is set, so completing without scrolling reports 0.
 */
package com.cyleren.culturalcloud.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.utils.SoftKeyboardUtil;

import org.yanning.recyclerwheelpicker.RecyclerWheelPicker;
import org.yanning.recyclerwheelpicker.TextViewWheelAdapter;
import org.yanning.recyclerwheelpicker.WheelViewHolder;

public class SexPickerDialog extends BottomSheetDialog {

    private RecyclerWheelPicker<Integer> picker;
    /**
     * Current pick, written at construction and by onWheelSelected and read only when complete is
     * pressed.
     */
    private String displayValue;
    private int value;

    public interface OnPickComplete {
        void onComplete(int value, String displayValue);
    }

    public SexPickerDialog(@NonNull final Context context, final OnPickComplete onPickComplete) {
        super(context);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_picker_sex);
        picker = findViewById(R.id.v_picker);
        // Posted so it runs after the picker is laid out. Once the sheet is not hideable it cannot
        // be swiped away, while cancel and outside touches still close it.
        picker.post(() -> BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet)).setHideable(false));
        picker.setAdapter(new TextViewWheelAdapter<Integer>() {
            @Override
            protected String getWheelItemName(int position, Integer data) {
                // Value 0 gets the first label and any other value gets the second.
                return data == 0 ? "男" : "女";
            }

            @Override
            protected int getWheelItemCount() {
                return 2;
            }

            @Override
            protected Integer getWheelItemData(int position) {
                // Data equals position, so getPositionByValue maps a value straight back to its
                // row.
                return position;
            }

            @Override
            protected int getPositionByValue(Integer data) {
                return data;
            }

            @Override
            protected WheelViewHolder onWheelCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                WheelViewHolder holder = super.onWheelCreateViewHolder(parent, viewType);
                TextView v = holder.itemView.findViewById(getTextId());
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                return holder;
            }

            @Override
            protected void onWheelSelected(RecyclerView.ViewHolder holder, int position, Integer data) {
                SexPickerDialog.this.displayValue = getWheelItemName(position, data);
                SexPickerDialog.this.value = data;
            }
        });
        picker.setDefaultValue(0);
        displayValue = picker.getSelected() == 0 ? "男" : "女";
        value = picker.getSelectedIndex();

        findViewById(R.id.btn_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                cancel();
            }
        });

        findViewById(R.id.btn_complete).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                // The sheet is dismissed first, so the callback runs with it already closing. A
                // null callback just closes the sheet.
                dismiss();
                if (onPickComplete != null) {
                    onPickComplete.onComplete(SexPickerDialog.this.value, SexPickerDialog.this.displayValue);
                }
            }
        });
    }

    @Override
    protected void onStart() {
    }

    @Override
    public void show() {
        super.show();
        SoftKeyboardUtil.hideKeyboard(getContext());
    }
}
