/*
 * LinearLayout painted with color_main_background from RRColorVars in each of its three
 * constructors; the string is parsed once, so later changes to the field do not repaint layouts
 * already built.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RRLinearLayoutMain extends LinearLayout {
    public RRLinearLayoutMain(Context context) {
        super(context);
        // Applied after super, so it overrides android:background in XML; a bad colour string
        // throws from the constructor.
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_main_background));
    }

    public RRLinearLayoutMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_main_background));
    }

    public RRLinearLayoutMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_main_background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
