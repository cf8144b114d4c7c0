/*
 * ListView coloured from RRColorVars: its background comes from color_list_background and its
 * divider is drawn in color_list_divider, set up the same way in all three constructors. Nothing
 * is overridden beyond construction, so item views from an adapter draw their own colours on top
 * of this background.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class RRListView extends ListView {
    public RRListView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
        // A new ColorDrawable per list, so divider state is not shared between lists.
        ColorDrawable dividerDrawableGray = new ColorDrawable(Color.parseColor(RRColorVars.getInstance().color_list_divider));
        setDivider(dividerDrawableGray);
        // One pixel, not dp; this must follow setDivider, which resets the height from the
        // drawable's intrinsic height, and a ColorDrawable has none.
        setDividerHeight(1);
    }

    public RRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
        ColorDrawable dividerDrawableGray = new ColorDrawable(Color.parseColor(RRColorVars.getInstance().color_list_divider));
        setDivider(dividerDrawableGray);
        setDividerHeight(1);
    }

    public RRListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor(RRColorVars.getInstance().color_list_background));
        ColorDrawable dividerDrawableGray = new ColorDrawable(Color.parseColor(RRColorVars.getInstance().color_list_divider));
        setDivider(dividerDrawableGray);
        setDividerHeight(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
