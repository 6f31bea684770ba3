package com.meltadex.snandroid.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The type My radio image view.
 */
public class MyRadioImageView extends ImageView {
    /**
     * Boxed Boolean: null until setChecked is called, so unboxing getChecked() before then throws
     * NullPointerException.
     */
    private Boolean isChecked;
    /**
     * These are plain stored values. Nothing here changes the image or unchecks other views
     * sharing the same radioGroup.
     */
    private String value;
    private String radioGroup;

    /**
     * Instantiates a new My radio image view.
     *
     * @param context the context
     */
    public MyRadioImageView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new My radio image view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MyRadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new My radio image view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public MyRadioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gets checked.
     *
     * @return the checked
     */
    public Boolean getChecked() {
        return isChecked;
    }

    /**
     * Gets radio group.
     *
     * @return the radio group
     */
    public String getRadioGroup() {
        return radioGroup;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Instantiates a new My radio image view.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param defStyle the def style
     * @param defStyleRes the def style res
     */
    public MyRadioImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Needs API level 21. The fourth argument is passed to the superclass as its default style
        // resource.
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Sets checked.
     *
     * @param checked the checked
     */
    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    /**
     * Sets radio group.
     *
     * @param radioGroup the radio group
     */
    public void setRadioGroup(String radioGroup) {
        this.radioGroup = radioGroup;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
