/*
 * Builds a TextView with a fixed header look taken from platform colour resources rather than
 * RRColorVars. Each constructor first sets the text and background to background_dark. On API 16
 * and above it then replaces the background with a top-to-bottom gradient from darker_gray to
 * background_light, while older devices keep the solid background_dark fill. The three
 * constructors repeat the same steps after their matching super call.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class RRTextViewHead extends TextView {
    public RRTextViewHead(Context context) {
        super(context);
        setTextColor(getResources().getColor(android.R.color.background_dark));
        // The solid fill is applied first, so a background is in place before the version check
        // below decides whether the gradient replaces it.
        setBackgroundColor(getResources().getColor(android.R.color.background_dark));

        int[] colors = { getResources().getColor(android.R.color.darker_gray),
                getResources().getColor(android.R.color.background_light) };

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // setBackground(Drawable) only exists from JELLY_BEAN (API 16), so below that the code
        // sets the solid colour again instead of the gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(gradient);
        else
            setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    }

    public RRTextViewHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(android.R.color.background_dark));
        setBackgroundColor(getResources().getColor(android.R.color.background_dark));

        int[] colors = { getResources().getColor(android.R.color.darker_gray),
                getResources().getColor(android.R.color.background_light) };

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(gradient);
        else
            setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    }

    public RRTextViewHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(android.R.color.background_dark));
        setBackgroundColor(getResources().getColor(android.R.color.background_dark));

        int[] colors = { getResources().getColor(android.R.color.darker_gray),
                getResources().getColor(android.R.color.background_light) };

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(gradient);
        else
            setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is left to TextView, since all colours are fixed at construction.
        super.onDraw(canvas);
    }
}
