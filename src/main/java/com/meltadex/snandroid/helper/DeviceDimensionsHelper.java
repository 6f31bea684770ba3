package com.meltadex.snandroid.helper;

import android.app.Activity;
import android.content.Context;

import com.meltadex.snandroid.Utility.Utils;

/**
 * Display size in pixels.
 */
public class DeviceDimensionsHelper {

    /**
     * The context must be an Activity, whose window gives the display.
     */
    public static int getDisplayWidth(Context context) {
        return Utils.getScreenDimensions((Activity) context).x;
    }
}
