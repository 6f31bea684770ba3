package com.meltadex.snandroid.helper;

/**
 * Interface for click listener helper
 */
public interface ClickListenerHelper {

    /**
     * Handle single click event for views which differentiate double vs single clicks
     * @param x the x coordinate
     * @param y the y coordinate
     */
    void handleSingleClick(float x, float y);

}
