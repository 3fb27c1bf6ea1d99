/*
 * Shows a payment bottom sheet for one order number, with a pay-type selector and a pay button.
 * Pressing pay closes the sheet and either pays at once or, for the pay type value "4", first
 * shows a confirmation dialog whose confirm action makes the same payment. pay hands the order to
 * OrderHelper with the selected type and a listener. That listener is the caller-set one, or else
 * a default that opens the order detail screen on completion or error.
 */
package com.cyleren.culturalcloud.dialog;

import android.support.annotation.NonNull;
import android.view.View;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityOrderDetailActivity;
import com.cyleren.culturalcloud.core.OrderHelper;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.BottomSheetDialog2;
import com.cyleren.culturalcloud.ui.PayTypeSelectorView;
import com.cyleren.culturalcloud.ui.dialog.ConfirmDialog;
import com.cyleren.culturalcloud.utils.SoftKeyboardUtil;

public class ActivityOrderPayDialog extends BottomSheetDialog2 {
    private PayTypeSelectorView v_payTypeSelector;
    private ConfirmDialog submitDialog;
    /**
     * Optional. When it is null at payment time, pay falls back to its built-in listener, so it
     * must be set before pay runs to take effect.
     */
    private OrderHelper.OnPayListener onPayListener;

    public void setOnPayListener(OrderHelper.OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public ActivityOrderPayDialog(@NonNull BaseActivity context, String orderNo) {
        super(context);
        setContentView(R.layout.dialog_activity_order_pay);

        v_payTypeSelector = findViewById(R.id.v_payTypeSelector);

        submitDialog = new ConfirmDialog(context, dialog -> {
            pay(context, orderNo);
        });


        findViewById(R.id.bt_pay).setOnClickListener(new NoDoubleClickListener(v -> {
            // The sheet is cancelled before either branch, so it is already closed when the
            // confirmation dialog appears or the payment begins.
            cancel();
            // balance payment asks for confirmation first
            if (v_payTypeSelector.getPayTypeValue().equals("4")) {
                submitDialog.setTitle(R.string.activity_order_creator_submit_title);
                submitDialog.setMessage(R.string.activity_order_creator_payType_balance_alert_message);
                if (!submitDialog.isShowing()) {
                    submitDialog.show();
                }
                return;
            }
            pay(context, orderNo);
        }));
    }

    private void pay(@NonNull BaseActivity context, String orderNo) {
        OrderHelper orderHelper = new OrderHelper(context);
        // The pay type is read from the selector when pay runs. On the confirmation path that is
        // after the user confirms, not when the button was pressed.
        orderHelper.payOrder(orderNo, v_payTypeSelector.getPayTypeValue(), onPayListener != null ? onPayListener : new OrderHelper.OnPayListener() {
            @Override
            public void onComplete(String message) {
                ActivityOrderDetailActivity.startThis(context, orderNo);
                ActivityOrderPayDialog.this.cancel();
            }

            @Override
            public void onCancel(String message) {
                ActivityOrderPayDialog.this.cancel();
            }

            @Override
            public void onError(String message) {
                ActivityOrderDetailActivity.startThis(context, orderNo);
                ActivityOrderPayDialog.this.cancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        SoftKeyboardUtil.hideKeyboard(getContext());
    }
}
