/*
 * RecyclerView that measures itself to the height its content needs and then sets its layout
 * height to that measured value.
 */
package com.alsavio.gtct.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NonScrollRecyclerView extends RecyclerView {
    public NonScrollRecyclerView(Context context) {
        super(context);
    }

    public NonScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec can hold, since
     * the top two bits store the mode.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // measure at full content height so the list never scrolls itself
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
        // Layout params must already be set here, or getLayoutParams() returns null and this line
        // throws NullPointerException.
        getLayoutParams().height = getMeasuredHeight();
    }
}
