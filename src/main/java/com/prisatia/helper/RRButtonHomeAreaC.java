/*
 * Button with a vertical two-colour gradient background and a text colour, both taken from the
 * home-area-C button entries of RRColorVars. Each of the three constructors runs the matching
 * Button constructor and then applies the same styling, falling back to a black background with
 * white text if a colour string cannot be parsed.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

// button in home area C
public class RRButtonHomeAreaC extends Button {

    public RRButtonHomeAreaC(Context context) {
        super(context);
        try {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
            // The top colour goes first and the bottom second, as TOP_BOTTOM paints the array from
            // the top edge down; equal strings in RRColorVars give a flat fill.
            int[] colorsC = {Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top),
            Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_bottom)};
            // No shape or stroke is set, so the drawable keeps its default rectangle with square
            // corners and no outline.
            GradientDrawable gradientDrawableC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsC);
            // setBackground is API 16 and up; below that the deprecated setBackgroundDrawable
            // gives the same result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableC);
            } else {
                setBackgroundDrawable(gradientDrawableC);
            }
        } catch (Exception e) {
            // Covers an unparsable colour string; text is reset to white even if setTextColor
            // above already succeeded.
            setBackgroundColor(Color.parseColor("#000000"));
            setTextColor( Color.parseColor("#ffffff"));
        }
    }

    /**
     * XML inflation path; styling runs after super, so it replaces background and textColor
     * attributes from the layout.
     */
    public RRButtonHomeAreaC(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
            int[] colorsC = {Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top),
                    Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_bottom)};
            GradientDrawable gradientDrawableC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableC);
            } else {
                setBackgroundDrawable(gradientDrawableC);
            }
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#000000"));
            setTextColor( Color.parseColor("#ffffff"));
        }
    }

    /**
     * Constructor with a default style attribute; the colours below still override whatever that
     * style supplies.
     */
    public RRButtonHomeAreaC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
            int[] colorsC = {Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top),
                    Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_bottom)};
            GradientDrawable gradientDrawableC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableC);
            } else {
                setBackgroundDrawable(gradientDrawableC);
            }
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#000000"));
            setTextColor( Color.parseColor("#ffffff"));
        }
    }

    /**
     * Drawing is left to Button; all styling happens once in the constructors.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
