package com.meltadex.snandroid.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The type Action edit text.
 */
public class ActionEditText extends EditText {
    /**
     * Instantiates a new Action edit text.
     *
     * @param context the context
     */
    public ActionEditText(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Action edit text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Action edit text.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A multi-line EditText sets IME_FLAG_NO_ENTER_ACTION, so the keyboard shows a newline key
     * instead of the configured action. The flag must be cleared only after super has filled
     * outAttrs, or super would set it again.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        // Clear the no-enter-action flag so the keyboard shows the IME action key
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

}
