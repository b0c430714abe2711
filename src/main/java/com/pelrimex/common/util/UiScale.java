/*
 * Reads density, font scale and screen width once from the system display metrics into a lazily
 * created singleton, then multiplies given sizes by them. The values are fixed at first use, so a
 * later font size or orientation change is not reflected.
 */
package com.pelrimex.common.util;

import android.content.res.Resources;

/******************************************************************************
 * 文件描述 : 按屏幕密度缩放尺寸和字号
 ******************************************************************************/
public class UiScale
{
    /**
     * Created on the first getInstance call.
     */
    private static UiScale instance = null;

    /*屏幕密度，1.0对应160dpi */
    private final float density;
    /*字体缩放密度 */
    private final float scaledDensity;
    /*屏幕宽度（像素） */
    private final int screenWidth;

    private UiScale()
    {
        density = Resources.getSystem().getDisplayMetrics().density;
        scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static UiScale getInstance()
    {
        if( null == instance )
        {
            instance = new UiScale();
        }
        return instance;
    }

    /*以160dpi为基准的缩放系数 */
    public float scaleFactor()
    {
        // Density times 160 gives the screen dpi, e.g. density 2.0 yields 320.
        return density * 160f;
    }

    public Float scale( Float value )
    {
        return Float.valueOf( value.floatValue() * density );
    }

    public Float scaleTextSize( Float value )
    {
        return Float.valueOf( value.floatValue() * scaledDensity );
    }

    public int scaleInt( int value )
    {
        // Adding 0.5 before truncating rounds positive results to nearest: 7 at density 1.5 gives
        // 10.5 + 0.5 = 11.
        return (int)( value * density + 0.5f );
    }

    /*按屏幕宽度的千分比缩放 */
    public int scaleWidth( int value )
    {
        // Multiplies before dividing to keep precision: 250 on a 1080 px wide screen gives 270000
        // / 1000 = 270.
        return value * screenWidth / 1000;
    }
}
