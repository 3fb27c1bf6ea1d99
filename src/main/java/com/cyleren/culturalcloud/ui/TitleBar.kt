/*
 * Replaces the Toolbar's built-in title with a centred, single-line TextView and routes the
 * setTitle and setTitleTextColor overrides to that view. Each constructor clears the built-in
 * title, styles the view and inserts it as the first child.
 */
package com.cyleren.culturalcloud.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.cyleren.culturalcloud.R

open class TitleBar : Toolbar {
    private var titleString: String? = null
    private var titleTextView: TextView? = TextView(context)

    constructor(context: Context?) : super(context) {
        titleTextView?.text = titleString
        // Calls Toolbar's own setTitle, bypassing the override, so the built-in title stays empty
        // and only the centred view shows text.
        super.setTitle("")
        titleTextView?.setSingleLine()
        titleTextView?.setTextColor(Color.parseColor("#666666"))
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        // Toolbar.LayoutParams with CENTER gravity centres the view in the bar, and index 0 places
        // it before the other children.
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(titleTextView!!, 0, params)
        // In the layout editor preview the back arrow is shown without any caller asking for it.
        if (isInEditMode) {
            showBackButton()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        titleTextView?.text = titleString
        super.setTitle("")
        titleTextView?.setSingleLine()
        titleTextView?.setTextColor(Color.parseColor("#666666"))
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(titleTextView!!, 0, params)
        if (isInEditMode) {
            showBackButton()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        titleTextView?.text = titleString
        super.setTitle("")
        titleTextView?.setSingleLine()
        titleTextView?.setTextColor(Color.parseColor("#666666"))
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(titleTextView!!, 0, params)
        if (isInEditMode) {
            showBackButton()
        }
    }

    // May be called from the Toolbar constructor before titleTextView is initialized
    override fun setTitle(title: CharSequence?) {
        this.titleString = title?.toString()
        titleTextView?.text = title
    }

    override fun setTitle(resId: Int) {
        // The resource string is stored in titleString as well as shown.
        this.titleString = context.getString(resId)
        titleTextView?.setText(resId)
    }

    override fun setTitleTextColor(color: Int) {
        // Colours the centred view instead of the built-in title, which is kept empty.
        titleTextView?.setTextColor(color)
    }

    fun showBackButton() {
        setNavigationIcon(R.mipmap.nav_arrow_return)
        setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only an Activity context can go back. With any other context the click does
                // nothing.
                if (context is Activity) {
                    var activity = context as Activity
                    activity.onBackPressed()
                }
            }
        })
    }
}
