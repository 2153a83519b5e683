package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Replaces the parent's height limit on every measure, so the list takes the height of all its
 * rows.
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure at full content height so the list does not scroll by itself
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is the largest size MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
