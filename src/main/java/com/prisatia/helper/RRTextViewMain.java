/*
 * TextView that takes its text colour from RRColorVars.color_main. It takes its link colour from
 * color_colorlink only when color_colorlink_flag is "Y". Each of the three constructors repeats
 * the same check after super.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewMain extends TextView {
    public RRTextViewMain(Context context) {
        super(context);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
        // The comparison is exact and case-sensitive, so "y" or " Y" leaves TextView's default
        // link colour in place. A null flag throws NullPointerException here, since equals is
        // called on it.
        if (RRColorVars.getInstance().color_colorlink_flag.equals("Y")) {
            setLinkTextColor(Color.parseColor(RRColorVars.getInstance().color_colorlink));
        }

    }

    public RRTextViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);


        setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
        if (RRColorVars.getInstance().color_colorlink_flag.equals("Y")) {
            setLinkTextColor(Color.parseColor(RRColorVars.getInstance().color_colorlink));
        }

    }

    public RRTextViewMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
        if (RRColorVars.getInstance().color_colorlink_flag.equals("Y")) {
            setLinkTextColor(Color.parseColor(RRColorVars.getInstance().color_colorlink));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
