/*
 * Shows a full-width drop-down list of strings below an anchor view. The row equal to a given name
 * is drawn in red with a check mark and the others in grey. Picking a row reports its position and
 * text to the OnSelected callback and dismisses the popup. show sizes the popup to reach from the
 * anchor's bottom to the screen bottom, dismisses on touches under the last row, and starts an
 * animator that darkens the list background. setOnDismissListener wraps any listener so that
 * dismissal cancels that animator.
 */
package com.cyleren.culturalcloud.dialog;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.ListPopupWindow;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.utils.SoftKeyboardUtil;

public class ListPopupPicker extends ListPopupWindow {

    private final int animTime;
    /**
     * Height of one row, measured once in the constructor from the row layout and used in show to
     * work out where the rows end.
     */
    private final int itemHeight;
    private ValueAnimator animatorBG;


    public interface OnSelected {
        void onSelected(ListPopupPicker picker, int position, String value);
    }

    public ListPopupPicker(@NonNull Context context,
                           OnSelected onSelected,
                           final String selectedName,
                           String... platArr) {
        super(context);
        animTime = context.getResources().getInteger(R.integer.abc_config_activityDefaultDur);

        final ListPopupPicker that = this;
        setAdapter(new ArrayAdapter<>(context, R.layout.item_list_picker, platArr));
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return platArr.length;
            }

            @Override
            public Object getItem(int position) {
                return platArr[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_picker, null, false);
                }

                TextView v = (TextView) convertView;

                // Matching is by string equality, so a null selectedName highlights nothing and
                // duplicate entries are all highlighted. Both branches set color and drawable
                // because rows are recycled through convertView.
                if (platArr[position].equals(selectedName)) {
                    v.setTextColor(ContextCompat.getColor(context, R.color.colorTxtRed));
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(v, null, null, ContextCompat.getDrawable(context, R.mipmap.duihao), null);
                } else {
                    v.setTextColor(ContextCompat.getColor(context, R.color.colorTxtGrey));
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(v, null, null, null, null);
                }

                v.setText(platArr[position]);
                return convertView;
            }
        });

        itemHeight = getListItemsHeight(context);
        // The callback runs before dismiss and receives this picker, so it can act on the popup.
        setOnItemClickListener((parent, view, position, id) -> {
            if (null != onSelected) {
                onSelected.onSelected(that, position, platArr[position]);
            }
            dismiss();
        });

        setModal(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setWidth(context.getResources().getDisplayMetrics().widthPixels);

        // Fades the list background from clear to 60% black: at the end value 0.6 the alpha is
        // (int)(255 * 0.6) = 153. It waits animTime before starting and then runs for animTime +
        // 170 ms.
        animatorBG = ValueAnimator.ofFloat(0, 0.6f);
        animatorBG.setDuration(animTime + 120 + 50);
        animatorBG.addUpdateListener(animation -> {
            Object val = animation.getAnimatedValue();
            int alpha = (int) (255 * (Float.valueOf("" + val)));
            if (getListView() != null) {
                getListView().setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        animatorBG.setStartDelay(animTime);
    }


    @SuppressLint("ClickableViewAccessibility")
    public void show(@NonNull final View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Starts from the display metrics height. On API 17 and up it takes the real display
        // height instead if that is larger, since real metrics include system decorations.
        int maxHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            if (metrics.heightPixels > maxHeight) {
                maxHeight = metrics.heightPixels;
            }
        }
        // The popup fills the space below the anchor. With a height of 1920, an anchor top at 300
        // and an anchor 120 tall, it gets 1920 - 300 - 120 = 1500 pixels.
        setHeight(maxHeight - location[1] - anchor.getMeasuredHeight());

        setAnchorView(anchor);
        setDropDownGravity(Gravity.BOTTOM);

        SoftKeyboardUtil.hideKeyboard(anchor.getContext());

        super.show();

        // dismiss on touches below the last item when the list does not fill the popup
        final ListPopupWindow that = this;
        // Adds up row heights. If they exceed the popup height, the list fills it and no touch
        // listener is set. Otherwise a touch below the last row dismisses the popup. Returning
        // false leaves normal list touch handling in place. It runs here on the UI thread, which
        // alone may touch the list view.
        ((Runnable) () -> {
            int y = 0;
            // With 5 rows of 100 pixels in a 1500-pixel popup, y ends at 500, so touches lower
            // than 500 within the list dismiss it.
            for (int i = 0; i < that.getListView().getAdapter().getCount(); i++) {
                y += itemHeight;
                if (y > that.getHeight()) {
                    that.getListView().setOnTouchListener(null);
                    return;
                }
            }
            final int finalY = y;
            that.getListView().setOnTouchListener((v, event) -> {
                if (event.getY() > finalY) {
                    that.dismiss();
                }
                return false;
            });
        }).run();

        animatorBG.start();
    }


    @Override
    public void setOnDismissListener(@Nullable PopupWindow.OnDismissListener listener) {
        // The animator is cancelled only when a listener was installed through this method, a null
        // one included. The given listener runs after the cancel.
        super.setOnDismissListener(() -> {
            animatorBG.cancel();
            if (null != listener) {
                listener.onDismiss();
            }
        });
    }


    private int getListItemsHeight(Context context) {
        // Inflated without a parent and measured with unspecified width and height, so the result
        // is the row's natural height. Every row is assumed to share it.
        int itemWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        View view = LayoutInflater.from(context).inflate(R.layout.item_list_picker, null, false);
        view.measure(itemWidthMeasureSpec, itemHeightMeasureSpec);
        return view.getMeasuredHeight();
    }
}
