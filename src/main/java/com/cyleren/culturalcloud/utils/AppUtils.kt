package com.cyleren.culturalcloud.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import com.cyleren.culturalcloud.App

class AppUtils {
    companion object {

        /**
         * True when the context belongs to an Activity that is finishing or destroyed. A null context,
         * or one without an Activity, has nothing to outlive, so it counts as alive.
         */
        fun isDestroyed(context: Context?): Boolean {
            var c = context
            while (c !is Activity && c is ContextWrapper) c = c.baseContext
            val activity = c as? Activity ?: return false
            return activity.isFinishing || activity.isDestroyed
        }

        /**
         * Whether the device has a connected network. Without a context the application is asked;
         * when nothing can be asked it is taken as connected.
         */
        fun isNetworkConnected(context: Context?): Boolean {
            val c = context ?: App.getApplication() ?: return true
            val manager = c.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
