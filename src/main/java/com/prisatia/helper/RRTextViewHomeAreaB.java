/*
 * TextView whose text colour is parsed from RRColorVars.color_homeAreaB in each of its three
 * constructors, after the matching super call.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHomeAreaB extends TextView {
    public RRTextViewHomeAreaB(Context context) {
        super(context);
        // The colour is read once here, so views created before a change to color_homeAreaB keep
        // the old colour, and an unparseable value makes Color.parseColor throw.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaB));
    }

    public RRTextViewHomeAreaB(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaB));
    }

    public RRTextViewHomeAreaB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaB));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
