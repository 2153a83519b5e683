/*
 * Caches the display's pixel width and height in static fields, which stay 0 until readScreenSize
 * runs, as AppApplication does in onCreate.
 */
package com.tencent.aladdin.phominator;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸缓存
 */
public class ScreenMetrics {

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void readScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
