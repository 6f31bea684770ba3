package com.meltadex.snandroid.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The type My edit text.
 */
public class MyEditText extends EditText {
    /**
     * Stores a message alongside the field. Nothing in this view reads or shows it; only the
     * getter and setter touch it.
     */
    private String errorMessage;

    /**
     * Instantiates a new My edit text.
     *
     * @param context the context
     */
    public MyEditText(Context context) {
        super(context);
    }

    /**
     * Instantiates a new My edit text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new My edit text.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new My edit text.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     * @param defStyleRes the def style res
     */
    public MyEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Like EditText's own four-argument constructor, this one needs API level 21.
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Gets error message.
     *
     * @return the error message
     */
    public String getErrorMessage() {
        // Null until setErrorMessage is called.
        return errorMessage;
    }

    /**
     * Sets error message.
     *
     * @param errorMessage the error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
