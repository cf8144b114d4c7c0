/*
 * RadioButton that paints itself as a flat segment. It draws a full-size top-to-bottom gradient
 * whose two stops depend on the checked state, then a centred label in white or light grey, then a
 * black outline. onSizeChanged stores half the new width in mX, which onDraw uses as the label's x
 * position.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Custom RadioButton whit new style, other than switching (or toggling) the
 * normal round status button.
 * 
 */
public class SegmentedControlButton extends RadioButton {

    private static final float TEXT_SIZE = 16;
    /**
     * Horizontal centre of the view, set by onSizeChanged. With CENTER alignment the label is
     * centred on it; for example, a 200-pixel-wide button gives 100.
     */
    private float mX; 

    public SegmentedControlButton(Context context) {
        super(context);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.onDraw is not called, so the RadioButton's own indicator and text are not drawn, and
     * this method paints the background, label and border itself.
     */
    @Override
    public void onDraw(Canvas canvas) {
        
        String text = getText().toString();
        
        Paint  paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        float textWidth  = paint.measureText(text);
        // textHeight is actually the advance width of "x", used as a rough text height when
        // placing the baseline.
        float textHeight = paint.measureText("x");

        paint.setTextAlign(Paint.Align.CENTER);

        if (isChecked()) {
            
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {0xFFDCDCDC,0xFF111111});
            gd.setBounds(0, 0, getWidth(), getHeight()); 
            gd.draw(canvas);     
            
            paint.setColor(Color.WHITE);
            
        } else {
            
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {0xFFA5A5A5,0xFF000000});
            gd.setBounds(0, 0, getWidth(), getHeight());               
            gd.draw(canvas);   
            
            paint.setColor(Color.LTGRAY);            
        }
        
        float tx = mX;
        // getHeight() / 2 is integer division. For example, a 49-pixel height gives 24, and adding
        // an "x" width of 8 puts the baseline at 32.
        float ty = getHeight() / 2 + textHeight;
        
        canvas.drawText(text, tx, ty, paint);
        
        
        // Outside border
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        
        // STROKE style outlines the full bounds without filling, so the gradient and text drawn
        // earlier stay visible.
        canvas.drawRect(new Rect(0, 0,getWidth(), getHeight()), borderPaint);     
    }

    @Override
    protected void onSizeChanged(int x, int y, int oldx, int oldy){
        super.onSizeChanged(x, y, oldx, oldy);
        mX = x  * 0.5f;

    }        
}
