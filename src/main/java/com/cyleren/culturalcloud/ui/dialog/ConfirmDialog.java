/*
 * Shows a confirmation dialog built from R.layout.dialog_confirm instead of AlertDialog's own
 * title, message and button areas. The constructor inflates the layout, makes the window
 * background transparent, insets the content and wires both buttons. The setTitle and setMessage
 * overrides then write into the inflated text views rather than calling the superclass. The
 * confirm button closes the dialog before calling the optional OnConfirmListener. The cancel
 * button goes through cancel(), so any cancel listener set on the dialog also runs.
 */
package com.cyleren.culturalcloud.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;

public class ConfirmDialog extends AlertDialog {
    private TextView v_title;
    private TextView v_message;
    private View btn_cancel;
    private View btn_ensure;
    private View v_divider_1;

    /**
     * 构造函数
     */
    public ConfirmDialog(@NonNull Context context, @Nullable OnConfirmListener onConfirmListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false);

        //设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置边距
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The inset is a fixed fraction of the screen width and is applied on all four sides: on a
        // 1080-pixel-wide screen, 1080 / 7.5 gives 144 pixels.
        int padding = (int) (windowWidth / 7.5f);
        setView(contentView, padding, padding, padding, padding);

        v_title = contentView.findViewById(R.id.v_title);
        v_message = contentView.findViewById(R.id.v_message);
        btn_cancel = contentView.findViewById(R.id.btn_cancel);
        btn_ensure = contentView.findViewById(R.id.btn_ensure);
        v_divider_1 = contentView.findViewById(R.id.v_divider_1);

        btn_cancel.setOnClickListener(v -> this.cancel());

        // With a null listener the button only dismisses; otherwise the listener receives the
        // already dismissed dialog.
        btn_ensure.setOnClickListener(v -> {
            this.dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            }
        });
    }

    /**
     * The divider is hidden together with the cancel button so it is not left on its own.
     */
    public void hiddenCancelButton() {
        btn_cancel.setVisibility(View.GONE);
        v_divider_1.setVisibility(View.GONE);
    }

    public void setMessageGravity(int gravity) {
        v_message.setGravity(gravity);
    }

    @Override
    public void setMessage(CharSequence message) {
        v_message.setText(message);
    }

    public void setMessage(@StringRes int message) {
        v_message.setText(message);
    }

    @Override
    public void setTitle(@StringRes int title) {
        v_title.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        v_title.setText(title);
    }

    public interface OnConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }
}
