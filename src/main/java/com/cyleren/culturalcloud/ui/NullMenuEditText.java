/*
 * Makes an edit text whose caret is kept at the end and whose selection and copy-paste menu
 * actions do nothing.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NullMenuEditText extends AppCompatEditText {

    public NullMenuEditText(Context context) {
        super(context);
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this after the superclass has finished its setup.
     */
    private final void init() {
        setLongClickable(false); // 禁止长按事件
        setTextIsSelectable(false); // 禁止文字选取
        setCursorVisible(false); // 隐藏光标
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd); // text selection changed
        // A selection with neither end at the end of the text collapses to the end. For example,
        // tapping position 1 in "abc" gives 1..1, which becomes 3..3. That call raises this
        // callback again with 3..3, which passes the check, so there is no loop. A range with one
        // end at the end of the text, such as 1..3, is kept.
        if (selEnd != getText().length() && selStart != getText().length()) {
            setSelection(getText().length());
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Every context menu action, such as cut, copy, paste or select all, is reported as
        // handled without calling super, so none of them takes effect.
        return true;
    }

}
