/*
 * A 24dp share icon that, after initConfig, fetches share content from the server on every tap and
 * opens ActivityDetailShareDialog with it. The click listener captures the id and shareType given
 * to initConfig and sends them to Common.getShareEntity each time. A response body code of 200
 * opens the dialog. Any other code shows the body's msg as a toast, and request errors show their
 * error text.
 */
package com.cyleren.culturalcloud.ui

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.cyleren.culturalcloud.R
import com.cyleren.culturalcloud.dialog.ActivityDetailShareDialog
import com.cyleren.culturalcloud.frame.CustomToast
import com.cyleren.culturalcloud.net.API
import com.cyleren.culturalcloud.net.Response
import com.cyleren.culturalcloud.net.ResponseCallback
import com.cyleren.culturalcloud.net.api.Common
import com.cyleren.culturalcloud.net.model.ShareEntity
import com.cyleren.culturalcloud.utils.DensityUtil

import retrofit2.Call

class IconButtonShare : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int) : super(context, attributeSet, defAttr)

    init {
        setImageResource(R.mipmap.nav_share)

        // Until initConfig installs its own listener, taps do nothing.
        setOnClickListener {

        }
        adjustViewBounds = true
        maxWidth = DensityUtil.dip2px(24f)
        maxHeight = maxWidth
        val padding = DensityUtil.dip2px(3f)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Each call replaces the previous listener, so the latest id and shareType win.
     */
    fun initConfig(lifecycleOwner: LifecycleOwner, id: String, shareType: Int) {
        setOnClickListener {
            API.create(Common::class.java)
                    .getShareEntity(id, shareType)
                    .enqueue(object : ResponseCallback<Response<ShareEntity>>(lifecycleOwner) {
                        override fun onResponseSuccess(call: Call<Response<ShareEntity>>, response: retrofit2.Response<Response<ShareEntity>>) {
                            // The body's own code field decides here between opening the dialog
                            // and showing a message.
                            if (response.body()!!.code == 200) {
                                val shareEntity = response.body()!!.data as ShareEntity
                                ActivityDetailShareDialog(context, shareEntity).show()
                            } else {
                                CustomToast.showShort(response.body()!!.msg)
                            }
                        }
                        // Errors reported through ResponseCallback only produce a toast; no dialog
                        // opens.
                        override fun onResponseError(call: Call<Response<ShareEntity>>, response: retrofit2.Response<Response<ShareEntity>>?, error: String) {
                            CustomToast.showShort(error)
                        }
                    })
        }
    }
}
