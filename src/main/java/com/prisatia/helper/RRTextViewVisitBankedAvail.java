/*
 * TextView coloured from RRColorVars, with text from color_visit_bankedavail and background from
 * color_list_background, which gives it the same background as RRTextViewHdrLine2. Every
 * constructor applies both colours right after super.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewVisitBankedAvail extends TextView {
    public RRTextViewVisitBankedAvail(Context context) {
        super(context);
        // The two colour calls are independent of each other, and each throws if its string is not
        // one Color.parseColor accepts.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_visit_bankedavail));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));

    }

    public RRTextViewVisitBankedAvail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_visit_bankedavail));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));

    }

    public RRTextViewVisitBankedAvail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_visit_bankedavail));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
