/*
 * Holds an integer x,y pair and formats it as SVG path coordinates, either absolute or relative to
 * a reference point. A TimedPoint's float coordinates are rounded to whole numbers when it is
 * built, and equality and hashing compare both coordinates by value.
 */
package com.meltadex.snandroid.helper;

/**
 * Implements x,y coordinates as used in SVG path data.
 */

class SvgPoint {
    final Integer pointX;
    final Integer pointY;

    public SvgPoint(int x, int y) {
        pointX = x;
        pointY = y;
    }

    public SvgPoint(TimedPoint point) {
        this.pointX = Math.round(point.x);    // Converting pointX to Integer
        this.pointY = Math.round(point.y); // Converting pointY to Integer
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SvgPoint svgPoint = (SvgPoint) o;

        // The coordinates are boxed Integers, so equals compares their values where == would
        // compare object identity.
        return pointX.equals(svgPoint.pointX) && pointY.equals(svgPoint.pointY);

    }

    @Override
    public int hashCode() {
        int result = pointX.hashCode();
        result = 31 * result + pointY.hashCode();
        return result;
    }

    public String toAbsoluteCoordinates() {
        StringBuilder backingString = new StringBuilder();
        backingString.append(pointX);
        // A space goes only before a non-negative y, because a negative y's minus sign already
        // separates the two numbers: (3,4) gives "3 4" and (3,-4) gives "3-4".
        if (pointY>=0) {
            backingString.append(" ");
        }
        backingString.append(pointY);
        return backingString.toString();
    }

    public String toRelativeCoordinates(SvgPoint referencePoint) {
        // The reference point is subtracted from this point and the difference is formatted:
        // (10,5) relative to (7,8) gives "3-3".
        return new SvgPoint(pointX-referencePoint.pointX,pointY-referencePoint.pointY).toString();
    }

    @Override
    public String toString() {
        return toAbsoluteCoordinates();
    }
}
