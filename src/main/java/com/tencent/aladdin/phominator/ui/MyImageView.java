/*
 * An ImageView that, after each measure pass, reports its measured width and height to an optional
 * CountUpdater set through setOnMeasureListener.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    private CountUpdater measureListener;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Read after super.onMeasure, which sets the measured size; with no listener set, nothing
        // is reported.
        if (measureListener != null)
            measureListener.updateCount(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setOnMeasureListener(CountUpdater listener) {
        measureListener = listener;
    }
}
