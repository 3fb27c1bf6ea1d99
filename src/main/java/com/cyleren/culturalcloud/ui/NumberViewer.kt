/*
 * Builds a numeric stepper from an inflated layout: a decrement view, an increment view and a text
 * field holding an integer kept within minValue..maxValue inclusive. Every constructor inflates
 * the same layout and attaches the same three listeners, so a change in behaviour has to be made
 * in all four. The buttons only write new text into the field. The text watcher is the one place
 * that clamps and normalises the value and reports it to onValueChangeListener, so clicks, typing
 * and setDefaultValue all reach the listener through it. Assign minValue and maxValue before
 * setting any text, because both start at 0 and everything clamps to them.
 */
package com.cyleren.culturalcloud.ui

import android.content.Context
import android.support.annotation.RequiresApi
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.cyleren.culturalcloud.R

class NumberViewer : LinearLayout {

    /**
     * Looked up from the inflated layout. If the layout lacks these ids they stay null, and the ?.
     * calls below skip wiring them.
     */
    private var btn_lower: View? = null
    private var btn_upper: View? = null

    /**
     * Holds the value only as text. Every read parses it again rather than keeping a separate Int.
     */
    private var tv_num: NullMenuEditText? = null

    /**
     * Receives the value after each edit the watcher accepts. Set it before setDefaultValue if the
     * initial value should be reported too.
     */
    var onValueChangeListener: OnValueChangeListener? = null

    /**
     * Both bounds start at 0, so until they are assigned every entry clamps to 0.
     */
    var minValue = 0         //最小值
    var maxValue = 0         //最大值

    /**
     * 代码实例化NumberViewer
     */
    constructor(context: Context?) : super(context) {
        // With attachToRoot true, the layout's views become children of this LinearLayout, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_number_viewer, this, true)
        btn_lower = findViewById(R.id.btn_lower)
        btn_upper = findViewById(R.id.btn_upper)
        tv_num = findViewById(R.id.tv_num)

        btn_lower?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Empty text counts as 0 before stepping. Example with minValue 1 and text "1": 1
                // - 1 = 0 is below 1, so "1" is written instead.
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                // Text that is not a valid Int makes toInt throw, and the click is then only
                // logged.
                try {
                    currentOne = "" + (currentOne.toInt() - 1)
                    if (currentOne.toInt() >= minValue) {
                        // This setText runs the text watcher, which does the final clamping and
                        // notifies the listener.
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$minValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })


        btn_upper?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    // Mirrors the decrement. With maxValue 5 and text "5", 6 exceeds 5, so "5" is
                    // written again. Because that equals the watcher's last accepted text, no new
                    // onChange follows.
                    currentOne = "" + (currentOne.toInt() + 1)
                    if (currentOne.toInt() <= maxValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$maxValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        tv_num?.addTextChangedListener(object : TextWatcher {
            // Last text this watcher wrote itself. It lets the watcher recognise the change caused
            // by its own setText and stop re-entering.
            var textTemp = ""

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                var currentNum = tv_num?.text.toString()
                // Returns early when the field already shows the last accepted text, which is the
                // case on the nested call triggered by setText below. An empty textTemp never
                // matches, so the first edit is always processed.
                if (!textTemp.isEmpty() && textTemp == currentNum) {
                    return
                }
                // Clearing the field shows and reports minValue.
                if (currentNum.isEmpty()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() < minValue.toBigInteger()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() > maxValue.toBigInteger()) {
                    currentNum = "$maxValue"
                } else {
                    try {
                        // Round-tripping through Int strips leading zeros, so "007" becomes "7",
                        // and the rewritten text is what gets written back.
                        currentNum = "" + currentNum.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If parsing still fails, the last accepted text is restored.
                        currentNum = textTemp
                    }

                }
                // textTemp must be updated before setText. The nested onTextChanged then sees
                // matching text and returns; without this it would keep re-entering.
                textTemp = currentNum
                tv_num?.setText(currentNum)
                // Runs once per accepted edit, after the nested watcher call has returned, and
                // always passes the clamped value.
                if (onValueChangeListener != null) {
                    onValueChangeListener!!.onChange(currentNum.toInt())
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }


    /**
     * 这个能带添加到代码的构造函数不能删除，没用但是创建xml实例化对象是该构造函数是一定需要的
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Repeats the inflation and wiring of the single-argument constructor. attrs is passed
        // only to LinearLayout and is not read here.
        LayoutInflater.from(getContext()).inflate(R.layout.view_number_viewer, this, true)
        btn_lower = findViewById(R.id.btn_lower)
        btn_upper = findViewById(R.id.btn_upper)
        tv_num = findViewById(R.id.tv_num)

        btn_lower?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    currentOne = "" + (currentOne.toInt() - 1)
                    if (currentOne.toInt() >= minValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$minValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })


        btn_upper?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    currentOne = "" + (currentOne.toInt() + 1)
                    if (currentOne.toInt() <= maxValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$maxValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        tv_num?.addTextChangedListener(object : TextWatcher {
            // Each constructor creates its own watcher, so textTemp starts empty for every
            // instance.
            var textTemp = ""

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                var currentNum = tv_num?.text.toString()
                if (!textTemp.isEmpty() && textTemp == currentNum) {
                    return
                }
                if (currentNum.isEmpty()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() < minValue.toBigInteger()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() > maxValue.toBigInteger()) {
                    currentNum = "$maxValue"
                } else {
                    try {
                        currentNum = "" + currentNum.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        currentNum = textTemp
                    }

                }
                textTemp = currentNum
                tv_num?.setText(currentNum)
                if (onValueChangeListener != null) {
                    onValueChangeListener!!.onChange(currentNum.toInt())
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    /**
     * 这个可以不要，有备无患
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // defStyleAttr is forwarded only to LinearLayout. The stepper itself reads no styled
        // attributes.
        LayoutInflater.from(getContext()).inflate(R.layout.view_number_viewer, this, true)
        btn_lower = findViewById(R.id.btn_lower)
        btn_upper = findViewById(R.id.btn_upper)
        tv_num = findViewById(R.id.tv_num)

        btn_lower?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    currentOne = "" + (currentOne.toInt() - 1)
                    if (currentOne.toInt() >= minValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$minValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })


        btn_upper?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    currentOne = "" + (currentOne.toInt() + 1)
                    if (currentOne.toInt() <= maxValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$maxValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        tv_num?.addTextChangedListener(object : TextWatcher {
            var textTemp = ""

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                var currentNum = tv_num?.text.toString()
                if (!textTemp.isEmpty() && textTemp == currentNum) {
                    return
                }
                if (currentNum.isEmpty()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() < minValue.toBigInteger()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() > maxValue.toBigInteger()) {
                    currentNum = "$maxValue"
                } else {
                    try {
                        currentNum = "" + currentNum.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        currentNum = textTemp
                    }

                }
                textTemp = currentNum
                tv_num?.setText(currentNum)
                if (onValueChangeListener != null) {
                    onValueChangeListener!!.onChange(currentNum.toInt())
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    /**
     * Api21以上才有这个构造函数.
     */
    @RequiresApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_number_viewer, this, true)
        btn_lower = findViewById(R.id.btn_lower)
        btn_upper = findViewById(R.id.btn_upper)
        tv_num = findViewById(R.id.tv_num)

        btn_lower?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    currentOne = "" + (currentOne.toInt() - 1)
                    if (currentOne.toInt() >= minValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$minValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })


        btn_upper?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var currentOne = tv_num?.text.toString()
                if (currentOne.isEmpty()) {
                    currentOne = "0"
                }
                try {
                    currentOne = "" + (currentOne.toInt() + 1)
                    if (currentOne.toInt() <= maxValue) {
                        tv_num?.setText(currentOne)
                    } else {
                        tv_num?.setText("$maxValue")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        // As in the other constructors, this watcher alone does the clamping and notifies the
        // listener.
        tv_num?.addTextChangedListener(object : TextWatcher {
            var textTemp = ""

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                var currentNum = tv_num?.text.toString()
                if (!textTemp.isEmpty() && textTemp == currentNum) {
                    return
                }
                if (currentNum.isEmpty()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() < minValue.toBigInteger()) {
                    currentNum = "$minValue"
                } else if (currentNum.toBigInteger() > maxValue.toBigInteger()) {
                    currentNum = "$maxValue"
                } else {
                    try {
                        currentNum = "" + currentNum.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        currentNum = textTemp
                    }

                }
                textTemp = currentNum
                tv_num?.setText(currentNum)
                if (onValueChangeListener != null) {
                    onValueChangeListener!!.onChange(currentNum.toInt())
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    /**
     * Writes the text directly, so the value still passes through the watcher. With minValue 1 and
     * maxValue 10, setDefaultValue(20) shows "10" and reports 10. Returns this so that calls can
     * be chained.
     */
    fun setDefaultValue(value: Int) :NumberViewer{
        tv_num?.setText("$value")
        return this
    }

    /**
     * Callback that receives the clamped integer after each accepted change.
     */
    interface OnValueChangeListener {
        fun onChange(value: Int)
    }
}
