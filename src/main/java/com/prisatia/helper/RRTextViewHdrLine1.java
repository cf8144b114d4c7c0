/*
 * TextView for a list header line: text in color_list_hdrLine1 and background in
 * color_list_background, the same background field that RRListView and RRLinearLayoutList use.
 * Each of the three constructors applies both colours once after its super call.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHdrLine1 extends TextView {

    public RRTextViewHdrLine1(Context context) {
        super(context);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_hdrLine1));
        // Sharing the list background keeps the header flush with the list below; a new value in
        // color_list_background reaches all three classes, but only views built afterwards.
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
    }

    public RRTextViewHdrLine1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_hdrLine1));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
    }

    public RRTextViewHdrLine1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.parseColor(RRColorVars.getInstance().color_list_hdrLine1));
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
