/*
 * Stand-in for the PageIndicatorView library view, which is not served here: a row of dots, one
 * per page, the selected one drawn larger.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;

    /**
     * Only the view's standard attributes are read, so the library's own XML attributes, such as
     * its count and colours, are ignored.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(24);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 24;
        float start = (getWidth() - step * count) / 2 + step / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, i == selection ? 8 : 5, paint);
        }
    }
}
