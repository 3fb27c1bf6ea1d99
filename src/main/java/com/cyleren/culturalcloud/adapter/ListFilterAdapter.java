/*
 * Shows a row of filter buttons, one per FilterRule, laid out side by side by a vlayout column
 * helper. Tapping a button opens a ListPopupPicker with the rule's display names. A pick stores
 * the index in the rule, sets the button text and passes the matching value to the rule's
 * OnValueChange. The adapter-level selectedIndex marks which button's popup is open, and that
 * button's arrow points up. AreaFilterRule starts a location request when it is built, and on its
 * first bind it replaces its arrays with fetched areas and refreshes its own item.
 */
package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.dialog.ListPopupPicker;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.HomePage;
import com.cyleren.culturalcloud.net.model.Location;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import java.util.Arrays;

import retrofit2.Call;

public class ListFilterAdapter extends VRecyclerView.VAdapter<ListFilterAdapter.FilterRule> {

    /**
     * Position of the button whose popup is open; -1 means no popup is open.
     */
    private int selectedIndex = -1;

    private ListPopupPicker picker;

    /**
     * The rules become the items in the order given, so the first rule is the first column.
     */
    public ListFilterAdapter(FilterRule... rules) {
        setData(Arrays.asList(rules));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        ColumnLayoutHelper layoutHelper = new ColumnLayoutHelper();
        layoutHelper.setHasHeader(true);
        layoutHelper.setHasFooter(true);
        layoutHelper.setBgColor(Color.WHITE);
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the root's layout_ attributes are not applied.
        // The root must be an AppCompatTextView, because onBindViewHolder casts itemView to that
        // type.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_list_filter, null, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ListFilterAdapter.FilterRule rule = getData().get(position);
        final AppCompatTextView textView = (AppCompatTextView) holder.itemView;
        // Only the item whose popup is open shows the raised arrow and the selected state.
        refreshStatus(textView, position, selectedIndex == position);
        final String[] names = rule.getNames(textView.getContext());
        final String[] values = rule.getValues(textView.getContext());
        // This is called on every bind of an area rule, but after the first call it returns at
        // once, so only one refresh is ever registered.
        if (rule instanceof ListFilterAdapter.AreaFilterRule) {
            ((AreaFilterRule) rule).autoBindOnUpdate(() -> notifyItemChanged(position));
        }
        textView.setOnClickListener(view -> {
            // A second tap on the button that is already open does nothing. Otherwise the full
            // rebind resets the arrows of every other button.
            if (selectedIndex != position) {
                selectedIndex = position;
                notifyDataSetChanged();
                picker = new ListPopupPicker(
                        view.getContext(),
                        (dialog, index, select) -> {
                            // The stored index makes later binds show the picked name at the end
                            // of this method.
                            rule.selectedIndex = index;
                            textView.setText(select);
                            if (rule.onValueChange != null) {
                                // Values are matched to names by index. For example, with names
                                // {all areas, A} and values {"0", code of A}, picking index 1
                                // reports A's code, so both arrays must have the same length and
                                // order.
                                rule.onValueChange.onChange(values[index]);
                            }
                        },
                        textView.getText().toString(),
                        names
                );
                // Dismissing clears the open marker and turns only this button's arrow back down,
                // with no full rebind.
                picker.setOnDismissListener(() -> {
                    selectedIndex = -1;
                    refreshStatus(textView, position, false);
                });
                picker.show(textView);
            }
        });
        // The rule's index is 0 until a pick, so the first name shows. An empty names array throws
        // ArrayIndexOutOfBoundsException.
        textView.setText(names[rule.selectedIndex]);
    }

    private void refreshStatus(AppCompatTextView textView, int position, boolean expand) {
        // The last button uses arrows without the divider, and every other button uses the divider
        // variants, so no divider follows the last column.
        if (position == getItemCount() - 1) {
            if (expand) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        textView, null, null, ContextCompat.getDrawable(
                                textView.getContext(), R.drawable.ic_spinner_right_15dp_up), null);
                textView.setSelected(true);
            } else {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        textView, null, null, ContextCompat.getDrawable(
                                textView.getContext(), R.drawable.ic_spinner_right_15dp_down), null);
                textView.setSelected(false);
            }
        } else {
            if (expand) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        textView, null, null, ContextCompat.getDrawable(
                                textView.getContext(), R.drawable.ic_spinner_right_15dp_up_with_divider), null);
                textView.setSelected(true);
            } else {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        textView, null, null, ContextCompat.getDrawable(
                                textView.getContext(), R.drawable.ic_spinner_right_15dp_down_with_divider), null);
                textView.setSelected(false);
            }
        }
    }

    public static class FilterRule {
        /**
         * Index into both names and values of the entry currently chosen.
         */
        private int selectedIndex = 0;

        @ArrayRes
        private int namesId;

        @ArrayRes
        private int valuesId;

        /**
         * 当值被改变时
         */
        private OnValueChange onValueChange;

        /**
         * When set, these arrays take precedence over the resource ids. AreaFilterRule fills them
         * after the fetch.
         */
        protected String[] mNames;
        protected String[] mValues;

        public FilterRule(int namesId, OnValueChange onValueChange) {
            // A valuesId of -1 makes getValues fall back to the display names.
            this(namesId, -1, onValueChange);
        }

        public FilterRule(int namesId, int valuesId, OnValueChange onValueChange) {
            this.namesId = namesId;
            this.valuesId = valuesId;
            this.onValueChange = onValueChange;
        }

        public FilterRule(String[] names, String[] values, OnValueChange onValueChange) {
            this.mNames = names;
            this.mValues = values;
            this.onValueChange = onValueChange;
        }

        /**
         * Checked in order: explicit values first, then names when valuesId is -1, and only then
         * the values resource.
         */
        public String[] getValues(Context context) {
            if (mValues != null) {
                return mValues;
            }
            if (valuesId == -1) {
                return getNames(context);
            }
            return context.getResources().getStringArray(valuesId);
        }

        public String[] getNames(Context context) {
            if (mNames != null) {
                return mNames;
            }
            return context.getResources().getStringArray(namesId);
        }

    }

    public static class AreaFilterRule extends FilterRule {
        /**
         * Fetches location data through HomePage.getLocation. The request is started in the
         * constructor.
         */
        private NetData<Location> netData = new NetData<Location>() {
            @NonNull
            @Override
            protected Call<Response<Location>> onRequestCreate() {
                return API.create(HomePage.class).getLocation();
            }
        };

        public AreaFilterRule(int namesId, int valuesId, OnValueChange onValueChange) {
            super(namesId, valuesId, onValueChange);
            netData.request();
        }

        private void autoBindOnUpdate(Runnable runnable) {
            // netData is cleared after the first call, so later binds skip registration.
            if (netData == null) {
                return;
            }
            // Builds the area names and codes off the main thread, then runs the callback on the main thread
            netData.observeForeverOnce(location -> {
                // A null location leaves the rule on its resource arrays, and no refresh is
                // posted.
                if (location != null) {
                    new Thread(() -> {
                        // One extra slot is kept for the leading all-areas entry with value "0".
                        // For example, 3 areas give arrays of 4: index 0 is all areas and indexes
                        // 1 to 3 hold the areas in response order.
                        String[] names = new String[location.getAreaInfo().size() + 1];
                        String[] values = new String[names.length];
                        names[0] = "全部地区";
                        values[0] = "0";
                        int i = 1;
                        for (Location.AreaInfoBean info : location.getAreaInfo()) {
                            names[i] = info.getName();
                            values[i] = info.getAdcode();
                            i++;
                        }
                        // Both arrays are assigned only after they are fully built, so getNames
                        // and getValues never return a partly filled array.
                        mNames = names;
                        mValues = values;

                        new Handler(Looper.getMainLooper()).post(runnable);
                    }).start();
                }
            });
            netData = null;
        }
    }

    /**
     * Receives the value string at the picked index, not the display name.
     */
    public interface OnValueChange {
        void onChange(String value);
    }
}
