/*
 * TextView with fixed platform colours, light text on a dark background, set in each of its three
 * constructors without reading RRColorVars.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewCalHdr1 extends TextView {

    public RRTextViewCalHdr1(Context context) {
        super(context);
        // background_light and background_dark are framework colour resources, so the exact shades
        // come from the platform, not from RRColorVars; they replace textColor and background from
        // XML.
        setTextColor(getResources().getColor(android.R.color.background_light));
        setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    }

    public RRTextViewCalHdr1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(android.R.color.background_light));
        setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    }

    public RRTextViewCalHdr1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(android.R.color.background_light));
        setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
