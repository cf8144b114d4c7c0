/*
 * LinearLayout painted with color_list_background from RRColorVars in each of its three
 * constructors; the value is parsed once, so later changes to the field do not repaint existing
 * layouts.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RRLinearLayoutList extends LinearLayout {
    public RRLinearLayoutList(Context context) {
        super(context);
        // Runs after super, so it replaces any android:background from XML; an unparsable string
        // throws from the constructor.
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
    }

    public RRLinearLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
    }

    public RRLinearLayoutList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
