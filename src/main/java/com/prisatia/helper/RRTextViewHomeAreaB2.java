/*
 * TextView coloured exactly like RRTextViewHomeAreaB1: each constructor parses
 * RRColorVars.color_homeAreaCButton_text into the text colour.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHomeAreaB2 extends TextView {
    public RRTextViewHomeAreaB2(Context context) {
        super(context);
        // The value is read once at construction, so later edits to the singleton leave existing
        // views unchanged, and Color.parseColor throws if the string cannot be parsed.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
    }

    public RRTextViewHomeAreaB2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
    }

    public RRTextViewHomeAreaB2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
