/*
 * An image button whose favourite icon follows its selected state. Once initConfig is called, it
 * keeps that state in step with the server. A tap flips the state at once, disables the view and
 * sends the call built by the supplied FavRequestCreator. The response re-enables the view and
 * either confirms with a toast or flips the state back. Users who are not logged in are sent to
 * LoginActivity instead, and the state is left unchanged.
 */
package com.cyleren.culturalcloud.ui

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.cyleren.culturalcloud.R
import com.cyleren.culturalcloud.activity.LoginActivity
import com.cyleren.culturalcloud.core.UserHelper
import com.cyleren.culturalcloud.frame.CustomToast
import com.cyleren.culturalcloud.net.Response
import com.cyleren.culturalcloud.net.ResponseCallback
import com.cyleren.culturalcloud.utils.DensityUtil

import java.util.HashMap

import retrofit2.Call

class IconButtonCollect : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int) : super(context, attributeSet, defAttr)

    init {
        // Goes through the overridden setSelected, so the normal icon is shown from the start.
        isSelected = false
        // Only toggles the state locally; initConfig replaces this listener.
        setOnClickListener {
            it.isSelected = !it.isSelected
        }

        // maxWidth and maxHeight only take effect with adjustViewBounds, which caps the icon at a
        // 24dp square.
        adjustViewBounds = true
        maxWidth = DensityUtil.dip2px(24f)
        maxHeight = maxWidth
        val padding = DensityUtil.dip2px(3f)
        setPadding(padding, padding, padding, padding)
    }

    fun initConfig(lifecycleOwner: LifecycleOwner, favApi: FavRequestCreator): IconButtonCollect {
        setOnClickListener {
            if (!UserHelper.hasLogin()) {
                LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT)
            } else {
                it.isSelected = !it.isSelected
                // Stays disabled until a response arrives, so repeated taps cannot send
                // overlapping requests.
                it.isEnabled = false
                // The flag is read after the toggle. Tapping an unselected icon selects it and
                // sends 0; tapping a selected icon deselects it and sends 1.
                favApi.onCreate(if (!it.isSelected) 1 else 0)
                        .enqueue(
                                object : ResponseCallback<Response<HashMap<String, String>>>(lifecycleOwner) {
                                    override fun onResponseSuccess(call: Call<Response<HashMap<String, String>>>, response: retrofit2.Response<Response<HashMap<String, String>>>) {
                                        if (it.isSelected) CustomToast.showShort("收藏成功！") else CustomToast.showShort("取消成功！")
                                        it.isEnabled = true
                                    }

                                    override fun onResponseError(call: Call<Response<HashMap<String, String>>>, response: retrofit2.Response<Response<HashMap<String, String>>>?, error: String) {
                                        CustomToast.showShort(error)
                                        it.isEnabled = true
                                        // Undoes the early toggle, which also restores the
                                        // previous icon through setSelected.
                                        it.isSelected = !it.isSelected
                                    }
                                })
            }

        }
        // Returns this so the call can be chained right after construction.
        return this
    }

    /**
     * Each change of selection, including the toggles in the click listeners, swaps the icon to
     * match.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (isSelected) {
            setImageResource(R.mipmap.nav_collection_selected)
        } else {
            setImageResource(R.mipmap.nav_collection_normal)
        }

    }


    /**
     * Inside this class, the FavRequestCreator parameter of initConfig resolves to this nested
     * interface.
     */
    interface FavRequestCreator {
        fun onCreate(collectFlag: Int): Call<Response<HashMap<String, String>>>
    }
}
