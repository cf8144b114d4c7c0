/*
 * TextView whose text colour is parsed from RRColorVars.color_homeAreaATextView in each
 * constructor, so it takes the singleton's value at the moment the view is created.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHomeAreaA extends TextView {
    public RRTextViewHomeAreaA(Context context) {
        super(context);
        // A later change to the RRColorVars field does not recolour views already built, and
        // Color.parseColor throws on an unparseable value.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaATextView));
    }

    public RRTextViewHomeAreaA(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaATextView));
    }

    public RRTextViewHomeAreaA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaATextView));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
