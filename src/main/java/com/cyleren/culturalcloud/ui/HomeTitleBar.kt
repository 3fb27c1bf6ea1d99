/*
 * Replaces the Toolbar's built-in title with a centred, single-line grey TextView and adds a
 * clickable location TextView inflated from a layout, plus the menu_activity menu. Taps on the
 * search menu item and on the location view go to listeners held in nullable fields. Callers set
 * these through setOnSearch and setOnLocation; until then taps do nothing. Title setters that take
 * a resource id or a colour are sent to the centred TextView.
 */
package com.cyleren.culturalcloud.ui

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cyleren.culturalcloud.R

/**
 * 首页的TitleBar
 */
class HomeTitleBar : Toolbar {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attr: AttributeSet?) : super(context, attr)

    constructor(context: Context?, attr: AttributeSet?, defAttr: Int) : super(context, attr, defAttr)

    /**
     * Kotlin runs these property initialisers and the init block after whichever super constructor
     * was called, so context is already set here.
     */
    private val titleTextView = TextView(context)
    private val locationTextView = LayoutInflater.from(context)
            .inflate(R.layout.tv_activity_home_location, null, false) as TextView
    private var onSearch: View.OnClickListener? = null
    private var onLocation: View.OnClickListener? = null

    init {
        // Copies the title the Toolbar holds once construction has run into the centred view. It
        // then blanks the built-in title so the text is not drawn twice.
        titleTextView.text = title
        super.setTitle("")
        titleTextView.apply {
            setSingleLine()
            setTextColor(Color.parseColor("#666666"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        // In the layout editor preview the location text is cleared.
        if (locationTextView.isInEditMode) {
            locationTextView.text = ""
        }
        // Index 0 places the title before the location view in the child order.
        addView(titleTextView, 0, Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
        addView(locationTextView, Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        inflateMenu(R.menu.menu_activity)
        setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_search) {
                // actionView is null when the search item has no action view, so the listener may
                // receive null.
                onSearch?.onClick(item.actionView)

            }
            return@setOnMenuItemClickListener false
        }
        locationTextView.setOnClickListener {
            onLocation?.onClick(it)
        }
    }

    /**
     * 搜索按钮的监听
     */
    fun setOnSearch(onSearch: View.OnClickListener?) {
        this.onSearch = onSearch
    }

    fun setOnLocation(onLocation: View.OnClickListener?) {
        this.onLocation = onLocation
    }

    /**
     * 设置定位文字内容
     */
    fun setLocationText(text: String?) {
        locationTextView.text = text
    }

    override fun setTitle(resId: Int) {
        titleTextView.setText(resId)
    }

    override fun setTitleTextColor(color: Int) {
        titleTextView.setTextColor(color)
    }
}
