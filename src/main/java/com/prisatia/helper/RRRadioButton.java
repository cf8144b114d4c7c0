/*
 * RadioButton whose label text takes color_main from RRColorVars in each of its three
 * constructors; the button graphic and background keep platform styling.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RRRadioButton extends RadioButton {
    public RRRadioButton(Context context) {
        super(context);
        // Unguarded parse: an invalid color_main string throws from the constructor, and the value
        // is read only once per view.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
    }

    public RRRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
    }

    public RRRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
