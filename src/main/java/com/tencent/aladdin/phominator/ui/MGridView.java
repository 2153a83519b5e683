/*
 * A GridView that, while expandToContent is true (the default), measures as tall as its content
 * needs instead of using the height limit it is given. Setting the flag to false restores normal
 * GridView measuring.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MGridView extends GridView {

    public boolean expandToContent = true;

    public MGridView(Context context) {
        this(context, null);
    }

    public MGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure at full content height so the grid does not scroll by itself
        if (expandToContent) {
            // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is about
            // the largest size it can carry.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
