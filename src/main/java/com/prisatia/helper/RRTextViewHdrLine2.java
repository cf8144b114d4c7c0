/*
 * Builds a TextView coloured from the shared RRColorVars singleton: text from color_list_hdrLine2
 * and background from color_list_background. All three View constructors apply the same pair right
 * after super, so the view looks the same whether it is created in code or inflated from a layout.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHdrLine2 extends TextView {
    public RRTextViewHdrLine2(Context context) {
        super(context);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // stored value makes construction fail.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_hdrLine2));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));

    }

    public RRTextViewHdrLine2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_hdrLine2));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));

    }

    public RRTextViewHdrLine2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_hdrLine2));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
