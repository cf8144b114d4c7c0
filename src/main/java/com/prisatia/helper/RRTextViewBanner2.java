/*
 * TextView for a banner that takes both text and background colour from the banner2 entries of
 * RRColorVars, applied once in each of its three constructors. Because both calls run after super,
 * they replace textColor and background set in XML.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewBanner2 extends TextView {

    public RRTextViewBanner2(Context context) {
        super(context);
        // With both defaults at '#ffffff', the text is white on white until RRColorVars is filled
        // in; the two values must differ for the text to be readable.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_banner2_text));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_banner2_background));
    }

    public RRTextViewBanner2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_banner2_text));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_banner2_background));
    }

    public RRTextViewBanner2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_banner2_text));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_banner2_background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
