/*
 * Keeps a menu item's collect state in a lifecycle-bound live value and sends a collect or cancel
 * request when the item is tapped. The constructor first links the live value to the item's
 * checked flag and icon. It then installs a click listener that flips the state at once and calls
 * the collect endpoint. A successful reply confirms with a toast, and an error reply rolls the
 * state back.
 */
package com.cyleren.culturalcloud.core;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.OpenLiveData;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.CollectFlag;
import com.cyleren.culturalcloud.utils.LifecycleUtils;

import java.util.HashMap;

import retrofit2.Call;

@Deprecated
public class CollectHelper {

    private final LifecycleOwner lifecycleOwner;
    private final MenuItem menuItem;
    private NetData<HashMap<String, String>> favRequest = new NetData<HashMap<String, String>>() {
        @NonNull
        @Override
        protected Call<Response<HashMap<String, String>>> onRequestCreate() {
            return null;
        }
    };
    /**
     * Holds the collect state for the menu item; it stays null until the first setChecked call, so
     * the observer below does not run before a tap.
     */
    private OpenLiveData<Boolean> isChecked = new OpenLiveData<>();

    public CollectHelper(LifecycleOwner lifecycleOwner, final MenuItem menuItem, final String id, final int type) {

        this.lifecycleOwner = lifecycleOwner;
        this.menuItem = menuItem;

        // Registers the live value with LifecycleUtils for the owner, so its handling is bound to
        // the owner's destruction.
        LifecycleUtils.clearLiveDataOnDestroy(lifecycleOwner, isChecked);
        // This observer is the only code that touches the item's checked flag and icon, so every
        // state change goes through setChecked.
        observeChecked((value) -> {

            if (menuItem == null) return;

            boolean checked = value;
            menuItem.setChecked(checked);
            if (checked) menuItem.setIcon(R.mipmap.nav_collection_selected);
            else menuItem.setIcon(R.mipmap.nav_collection_normal);
        });

        // Any menu item passed in must be non-null here, because the listener is set without a
        // check.
        menuItem.setOnMenuItemClickListener((item) -> {

            // The next state is the inverse of what the item shows; an unchecked item yields
            // checked = true and code CollectFlag.ensure.
            boolean checked = !item.isChecked();
            // The state is applied before the request is sent, so the icon changes at once and is
            // corrected only if the request fails.
            setChecked(checked);

            // 0 when collecting, 1 when cancelling
            int code;
            if (checked) code = CollectFlag.ensure;
            else code = CollectFlag.cancel;

            API.create(Common.class).collect(id, type, code).enqueue(new ResponseCallback<Response<HashMap<String, String>>>(lifecycleOwner) {

                @Override
                public void onResponseSuccess(Call<Response<HashMap<String, String>>> call, retrofit2.Response<Response<HashMap<String, String>>> response) {

                    if (checked) CustomToast.showShort("收藏成功！");
                    else CustomToast.showShort("取消成功！");

                    // The requested state is applied again only when the item no longer shows it
                    // when the reply arrives.
                    if (checked != menuItem.isChecked()) {
                        setChecked(checked);
                    }

                }

                @Override
                public void onResponseError(Call<Response<HashMap<String, String>>> call, retrofit2.Response<Response<HashMap<String,
                        String>>> response, String message) {
                    CustomToast.showShort(message);

                    // On failure the state goes back to its value before the tap; for a failed
                    // collect, the item is set unchecked again.
                    setChecked(!checked);
                }
            });

            // Returning false leaves the click unconsumed, so the host's normal menu handling
            // still receives it.
            return false;
        });
    }

    public void setChecked(boolean checked) {
        isChecked.setValue(checked);
    }

    public void observeChecked(Observer<Boolean> observer) {
        isChecked.observe(lifecycleOwner, observer);
    }

    private boolean isChecked() {
        return isChecked.getValue() != null && isChecked.getValue();
    }
}
