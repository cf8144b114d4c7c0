/*
 * TextView whose text colour is parsed from RRColorVars.color_homeAreaBReward when constructed,
 * whichever of the three constructors is used.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHomeAreaBReward extends TextView {
    public RRTextViewHomeAreaBReward(Context context) {
        super(context);
        // Background and other styling are left to attributes or TextView defaults, and an
        // unparseable colour string makes Color.parseColor throw during construction.
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaBReward));
    }

    public RRTextViewHomeAreaBReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaBReward));
    }

    public RRTextViewHomeAreaBReward(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaBReward));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
