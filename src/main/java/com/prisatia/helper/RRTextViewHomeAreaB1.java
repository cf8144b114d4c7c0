/*
 * TextView whose text colour comes from RRColorVars.color_homeAreaCButton_text, the same entry
 * RRTextViewHomeAreaB2 uses, applied in each constructor.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHomeAreaB1 extends TextView {
    public RRTextViewHomeAreaB1(Context context) {
        super(context);
        // Only the text colour is set; background, size and font come from layout attributes or
        // TextView defaults, and a bad colour string makes Color.parseColor throw.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
    }

    public RRTextViewHomeAreaB1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
    }

    public RRTextViewHomeAreaB1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
