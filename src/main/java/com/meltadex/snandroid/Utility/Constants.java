/*
 * Holds one shared value, the default text field font size.
 */
package com.meltadex.snandroid.Utility;

public class Constants {

    public static final int DEFAULT_TEXTFIELD_FONT_SIZE = 12;
}
