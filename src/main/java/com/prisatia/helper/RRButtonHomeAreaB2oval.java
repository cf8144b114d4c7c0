/*
 * Builds an oval Button whose fill, white outline and text colour are set once in each of its
 * three constructors, reading the home-area-C button entries from the shared RRColorVars
 * singleton. Each constructor calls the matching Button super constructor first, so buttons made
 * from code and from XML get the same styling. A new GradientDrawable is made for each instance,
 * so buttons never share background state. If a colour string fails to parse, the catch block puts
 * a plain black background with white text in place of the oval instead of letting construction
 * fail.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

// Oval Button for HomeArea-B
public class RRButtonHomeAreaB2oval extends Button {

    /**
     * Used when the button is created from code; the styling below matches the other two
     * constructors line for line.
     */
    public RRButtonHomeAreaB2oval(Context context) {
        super(context);
        try {
            int borderwidth;
            String borderColor;
            int strokeColor;

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
            // lands in the catch below; the default '#ffffff' parses to opaque white.
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
            // Both gradient stops take the top colour, so the TOP_BOTTOM gradient renders as one
            // flat fill; the bottom colour in RRColorVars is not read here.
            int[] colorsB = {Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top),
                    Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top)};
            GradientDrawable gradientDrawableB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsB);
            // OVAL makes fill and stroke follow an ellipse fitted to the view bounds, so only a
            // square button comes out as a circle.
            gradientDrawableB.setShape(GradientDrawable.OVAL);
            borderwidth = 2;
            borderColor = "#ffffff";
            strokeColor = android.graphics.Color.parseColor(borderColor);
            // The width is in raw pixels, not dp, so the ring looks thinner on denser screens.
            gradientDrawableB.setStroke(borderwidth, strokeColor);
            gradientDrawableB.setCornerRadius(7);
            // setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
            // setBackgroundDrawable, which does the same job.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableB);
            } else {
                setBackgroundDrawable(gradientDrawableB);
            }
        } catch (Exception e) {
            // Reached when any parse above fails; a text colour already set is overwritten, so the
            // fallback shows white on black.
            setBackgroundColor(Color.parseColor("#000000"));
            setTextColor( Color.parseColor("#ffffff"));
        }
    }

    /**
     * Inflation constructor for XML layouts; super applies the layout attributes first, so the
     * colours set here replace any background or textColor given in XML.
     */
    public RRButtonHomeAreaB2oval(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            int borderwidth;
            String borderColor;
            int strokeColor;

            setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
            int[] colorsC = {Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top),
                    Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top)};
            GradientDrawable gradientDrawableC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsC);
            gradientDrawableC.setShape(GradientDrawable.OVAL);
            borderwidth = 2;
            borderColor = "#ffffff";
            strokeColor = android.graphics.Color.parseColor(borderColor);
            gradientDrawableC.setStroke(borderwidth, strokeColor);
            gradientDrawableC.setCornerRadius(7);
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
     * Constructor with a default style attribute; same override order as the inflation
     * constructor.
     */
    public RRButtonHomeAreaB2oval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            int borderwidth;
            String borderColor;
            int strokeColor;

            setTextColor(Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_text));
            int[] colorsD = {Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top),
                    Color.parseColor(RRColorVars.getInstance().color_homeAreaCButton_background_top)};
            GradientDrawable gradientDrawableD = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsD);
            gradientDrawableD.setShape(GradientDrawable.OVAL);
            borderwidth = 2;
            borderColor = "#ffffff";
            strokeColor = android.graphics.Color.parseColor(borderColor);
            gradientDrawableD.setStroke(borderwidth, strokeColor);
            gradientDrawableD.setCornerRadius(7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawableD);
            } else {
                setBackgroundDrawable(gradientDrawableD);
            }
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#000000"));
            setTextColor( Color.parseColor("#ffffff"));
        }
    }

    /**
     * Adds nothing to drawing; the look comes from the background and text colour set at
     * construction, so a later change to RRColorVars only reaches buttons built after it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
