/*
 * ListView for calendar screens with a fixed platform-black background and a one-pixel divider in
 * color_list_divider from RRColorVars, applied the same way in each of its three constructors.
 * Drawing is otherwise left to ListView.
 */
package com.prisatia.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class RRListViewCalendar extends ListView {
    public RRListViewCalendar(Context context) {
        super(context);
        // The background ignores color_list_background, so this list stays black whatever value
        // RRColorVars holds; only the divider follows the theme.
        setBackgroundColor(getResources().getColor(android.R.color.black));
        ColorDrawable dividerDrawableGray = new ColorDrawable(Color.parseColor(RRColorVars.getInstance().color_list_divider));
        setDivider(dividerDrawableGray);
        // Must come after setDivider, which overwrites the height from the drawable; a
        // ColorDrawable has no intrinsic height, so without this line the divider would not get
        // its one pixel.
        setDividerHeight(1);
    }

    public RRListViewCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(android.R.color.black));
        ColorDrawable dividerDrawableGray = new ColorDrawable(Color.parseColor(RRColorVars.getInstance().color_list_divider));
        setDivider(dividerDrawableGray);
        setDividerHeight(1);
    }

    public RRListViewCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(android.R.color.black));
        ColorDrawable dividerDrawableGray = new ColorDrawable(Color.parseColor(RRColorVars.getInstance().color_list_divider));
        setDivider(dividerDrawableGray);
        setDividerHeight(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
