/*
 * Oval badge Button with fixed colours: white text on a dark red fill ringed by a white stroke,
 * with no reads from RRColorVars. Each of the three constructors repeats the same setup after its
 * Button super call. If building the drawable throws, the catch keeps the same red and white text
 * but as a plain rectangular background with no ring.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

// Button for HomeArea-C (Buttons 4, for Badges count)
public class RRButtonHomeAreaCButton4Badge extends Button {

    public RRButtonHomeAreaCButton4Badge(Context context) {
        super(context);
        try {
            // All colours here are literal strings, so theme values in RRColorVars do not reach
            // this button.
            setTextColor(Color.parseColor("#FFFFFF"));
            // Two equal stops make the gradient a solid fill.
            int[] colorsS = {Color.parseColor("#700f00"),Color.parseColor("#700f00")};
            GradientDrawable gradientDrawableS = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsS);
            // OVAL follows the view bounds, so the badge is round only when its width equals its
            // height.
            gradientDrawableS.setShape(GradientDrawable.OVAL);
            // Stroke width is in raw pixels, not dp.
            int borderwidth = 3;
            String borderColor = "#FFFFFF";
            int strokeColor = android.graphics.Color.parseColor(borderColor);
            gradientDrawableS.setStroke(borderwidth, strokeColor);
            // setBackground needs API 16 (JELLY_BEAN); older versions take the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableS);
            } else {
                setBackgroundDrawable(gradientDrawableS);
            }
        } catch (Exception e) {
            // Fallback keeps the badge colour through setBackgroundColor, so only the oval shape
            // and white ring are lost.
            setBackgroundColor(Color.parseColor("#700f00"));
            setTextColor( Color.parseColor("#ffffff"));
        }

    }

    /**
     * XML inflation path; styling runs after super, so it replaces background and textColor from
     * the layout.
     */
    public RRButtonHomeAreaCButton4Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTextColor(Color.parseColor("#FFFFFF"));
            int[] colorsS = {Color.parseColor("#700f00"),Color.parseColor("#700f00")};
            GradientDrawable gradientDrawableS = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsS);
            gradientDrawableS.setShape(GradientDrawable.OVAL);
            int borderwidth = 3;
            String borderColor = "#FFFFFF";
            int strokeColor = android.graphics.Color.parseColor(borderColor);
            gradientDrawableS.setStroke(borderwidth, strokeColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableS);
            } else {
                setBackgroundDrawable(gradientDrawableS);
            }
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#700f00"));
            setTextColor( Color.parseColor("#ffffff"));
        }

    }

    /**
     * Constructor with a default style attribute; same setup and fallback as the others.
     */
    public RRButtonHomeAreaCButton4Badge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            setTextColor(Color.parseColor("#FFFFFF"));
            int[] colorsS = {Color.parseColor("#700f00"),Color.parseColor("#700f00")};
            GradientDrawable gradientDrawableS = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsS);
            gradientDrawableS.setShape(GradientDrawable.OVAL);
            int borderwidth = 3;
            String borderColor = "#FFFFFF";
            int strokeColor = android.graphics.Color.parseColor(borderColor);
            gradientDrawableS.setStroke(borderwidth, strokeColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableS);
            } else {
                setBackgroundDrawable(gradientDrawableS);
            }
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#700f00"));
            setTextColor( Color.parseColor("#ffffff"));
        }

    }

    /**
     * Drawing is left to Button; the badge look comes entirely from the background set at
     * construction.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
