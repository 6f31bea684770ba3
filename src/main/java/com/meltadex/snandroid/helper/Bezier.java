/*
 * Holds the four control points of a cubic Bézier segment and estimates its length. set fills all
 * four points and returns this, so calls can be chained. length samples the curve through point
 * and adds up the straight-line distances between the samples.
 */
package com.meltadex.snandroid.helper;

public class Bezier  {
    public TimedPoint startPoint, control1, control2, endPoint;

    public Bezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint)
    {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;

        return this;
    }

    public float length() {
        // The 11 samples at t = 0, 0.1, …, 1 give 10 chords. A curved arc is underestimated, but a
        // straight segment from (0,0) to (30,40) gives exactly 50.
        int steps = 10;
        float length = 0;
        double cx,cy,px = 0,py = 0,xd,yd;
        for (int i = 0; i <= steps; i++) {
            float t = (float)i / steps;
            cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            // The first sample only seeds the previous point; there is no chord to measure yet.
            if  (i > 0) {
                xd = cx-px;
                yd = cy-py;
                length += Math.sqrt(xd*xd+yd*yd);
            }
            px = cx;
            py = cy;
        }

        return length;
    }

    public double point(float t, float start, float c1, float c2, float end) {
        // This is the cubic Bernstein form. t = 0 returns start, t = 1 returns end, and t = 0.5
        // returns (start + 3·c1 + 3·c2 + end) / 8.
        return          start * (1.0-t) * (1.0-t) * (1.0-t)
                + 3.0 *  c1    * (1.0-t) * (1.0-t) * t
                + 3.0 *  c2    * (1.0-t) * t       * t
                +               end   * t       * t * t;
    }
}
