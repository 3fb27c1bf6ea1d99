// Stand-in for AndroidTagView (co.lujun.androidtagview), not served here: only the members this app calls.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** One tag: a rounded, outlined text. */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    /**
     * The look is fixed in this stub; AndroidTagView draws each tag itself, with colours, text
     * size and radius taken from its container's settings.
     */
    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (10 * density), padV = (int) (4 * density);
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.DKGRAY);
        setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
        background.setStroke((int) density, Color.LTGRAY);
        background.setCornerRadius(12 * density);
        setBackground(background);
    }
}
