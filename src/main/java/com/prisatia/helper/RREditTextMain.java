/*
 * EditText that picks its colours from RRColorVars once, at construction. When
 * color_inputbox_custom is exactly 'Y' it sets both text and background from the input-box
 * entries; for any other value only the text colour changes, to color_main, and the platform
 * background is kept. The same choice is repeated in each of the three constructors.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

public class RREditTextMain extends EditText {

    public RREditTextMain(Context context) {
        super(context);
        // equals is case-sensitive, so 'y' or 'Yes' take the else branch just as 'N' does.
        if (RRColorVars.getInstance().color_inputbox_custom.equals("Y")) {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_inputbox_text));
            // setBackgroundColor swaps the platform EditText background drawable for a flat
            // colour.
            setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_inputbox_background));
        } else {
            // There is no try/catch here, so an unparsable color_main throws out of the
            // constructor and the inflating layout fails.
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
        }
    }

    public RREditTextMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (RRColorVars.getInstance().color_inputbox_custom.equals("Y")) {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_inputbox_text));
            setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_inputbox_background));
        } else {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
        }
    }

    public RREditTextMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (RRColorVars.getInstance().color_inputbox_custom.equals("Y")) {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_inputbox_text));
            setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_inputbox_background));
        } else {
            setTextColor(Color.parseColor(RRColorVars.getInstance().color_main));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
