/*
 * CalendarView whose background is set to the platform black colour in each of its three
 * constructors, without reading RRColorVars; drawing is left to the superclass.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CalendarView;

public class RRCalendarView extends CalendarView {

    public RRCalendarView(Context context) {
        super(context);
        // The one-argument getColor resolves the framework colour resource to an int with no theme
        // applied.
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    public RRCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    public RRCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
