package com.meltadex.snandroid.helper;

/**
 * A point of a signature stroke, as Bezier and SvgPoint read it.
 */
public class TimedPoint {
    float x;
    float y;
    /**
     * When the point was touched, in milliseconds; SignaturePad derives stroke speed from it.
     */
    long timestamp;
}
