/*
 * Asks the user for a new document name in a custom alert dialog and hands it back, with the
 * document id it was opened for, to the fragment that opened it. newInstance packs the strings
 * into the arguments, onCreate unpacks them, and onCreateDialog inflates the layout, prefills the
 * field with the document name, attaches the input filters and wires the two text views that act
 * as buttons. A non-blank name goes through sendBackResult to the target fragment's
 * TemplateCopyDialogInteractionListener and the dialog closes; the negative view just dismisses.
 */
package com.meltadex.snandroid.activity;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.snandroid.R;

import java.lang.reflect.Field;

public class TemplateSignDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE_BUTTON1 = "titleButton1";
    private static final String ARG_TITLE_BUTTON2 = "titleButton2";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DOCUMENT_ID = "documentId";
    private static final String ARG_DOCUMENT_NAME = "documentName";


    private String mMessage;
    private String mTitle1;
    private String mTitle2;
    private String mTitle;
    /**
     * Passed back unchanged with the edited name so the receiver knows which document it belongs
     * to.
     */
    protected String mDocumentId;
    private TextView title;
    private String mDocumentName;
    private EditText editText;

    private TextView positiveChoice;
    private TextView negativeChoice;
    private TextInputLayout textInputLayout;

    private View.OnClickListener onClickListenerPositive;
    private View.OnClickListener onClickListenerNegative;


    /**
     * Stores every value in the arguments bundle, which the fragment manager keeps, so the values
     * survive the fragment being recreated.
     */
    public static TemplateSignDialogFragment newInstance(String message, String titleButton1,
                                                         String titleButton2, String title, String documentId, String documentName) {
        TemplateSignDialogFragment fragment = new TemplateSignDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE_BUTTON1, titleButton1);
        args.putString(ARG_TITLE_BUTTON2, titleButton2);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DOCUMENT_ID, documentId);
        args.putString(ARG_DOCUMENT_NAME, documentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean getAllowEnterTransitionOverlap() {
        return super.getAllowEnterTransitionOverlap();
    }

    public View.OnClickListener getOnClickListenerNegative() {
        return onClickListenerNegative;
    }

    public View.OnClickListener getOnClickListenerPositive() {
        return onClickListenerPositive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; all the string
        // fields then stay null.
        if (getArguments() != null) {
            // Each value is read one key along: the caller's message is shown as the title and its
            // second button title on the positive button (the sign-template dialog passes
            // "Sign Template" and "Start Signing" there). mMessage and mTitle2 are not shown.
            mMessage = getArguments().getString(ARG_TITLE_BUTTON1);
            mTitle1 = getArguments().getString(ARG_TITLE_BUTTON2);
            mTitle2 = getArguments().getString(ARG_TITLE);
            mTitle = getArguments().getString(ARG_MESSAGE);
            mDocumentId = getArguments().getString(ARG_DOCUMENT_ID);
            mDocumentName = getArguments().getString(ARG_DOCUMENT_NAME);

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // No builder buttons are set; the layout's own text views act as buttons, so nothing
        // dismisses the dialog on a click unless the listener calls dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.template_copy_dialog_view, null);

        builder.setView(dialogView);
        positiveChoice = (TextView) dialogView.findViewById(R.id.positive_button);
        negativeChoice = (TextView) dialogView.findViewById(R.id.negative_button);
        title = (TextView) dialogView.findViewById(R.id.title_template_copy_dialog);
        editText = (EditText) dialogView.findViewById(R.id.template_copy_edittext);
        textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.template_copy_inputlayout);


        editText.setCursorVisible(true);

        // mutate gives this background its own drawable state, so the tint does not spread to
        // other views sharing the same drawable.
        editText.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary), PorterDuff.Mode.SRC_ATOP);
        editText.setText("");
        editText.append(mDocumentName);
        // Filters act only on later edits: the name appended above is not checked against them, so
        // a prefilled name longer than 120 characters or holding other characters stays as it is
        // until edited. Filters run in array order, length first.
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new InputFilter.LengthFilter(120);
        FilterArray[1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Every character of each inserted chunk is checked: an allowed chunk is kept
                // whole, and one holding any other character is dropped by returning "".
                // Deletions pass an empty source and are kept as typed.
                try {
                    // For example, typing or pasting "draft 2" is kept, while "draft.2" is dropped
                    // whole because of the dot; Character.isLetter also accepts non-ASCII letters
                    // such as é.
                    for (int i = start; i < end; i++) {
                        Character c = source.charAt(i);
                        if (!(Character.isLetter(c) || Character.isDigit(c) || (c == ' ') || (c == '_') || (c == '-'))) {
                            return "";
                        }
                    }
                } catch (Exception e) {
                    // Returning null tells the framework to keep the source unchanged, so on an
                    // exception the input is accepted.
                    return null;
                }
                return source;
            }
        };

        editText.setFilters(FilterArray);

        // Reflection on the private mCursorDrawableRes field tints the cursor; if the field cannot
        // be found or set, the default cursor is kept and the dialog still opens.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, R.drawable.color_cursor);
        } catch (Exception ignored) {
        }


        // A null title or button text leaves whatever text the layout defines.
        if (mTitle != null) {
            title.setText(mTitle);

        }
        if (mTitle1 != null)

        {
            positiveChoice.setText(mTitle1);
        }

        positiveChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String template_name = editText.getText().toString();
                    // A name made only of spaces is rejected and the dialog stays open; an
                    // accepted name is sent untrimmed, so leading or trailing spaces reach the
                    // listener.
                    if (template_name == null || template_name.isEmpty() || template_name.trim().isEmpty()) {
                        Toast.makeText(getContext(), "Name cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        sendBackResult(template_name);
                    }

            }
        });


        negativeChoice.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Closes without notifying the target fragment, so the listener hears nothing on
                // cancel.
                dismiss();
            }
        });
        return builder.create();

    }

    /**
     * Precondition: setTargetFragment must have named a fragment implementing
     * TemplateCopyDialogInteractionListener before the positive view is tapped.
     */
    public void sendBackResult(String documentName) {
        // This function is to return the document id and document name
        TemplateCopyDialogInteractionListener listener = (TemplateCopyDialogInteractionListener) getTargetFragment();
        listener.onFinishTemplateCopyDialogInteraction(mDocumentId, documentName);
        dismiss();
    }

    public void setOnClickListenerNegative(View.OnClickListener onClickListenerNegative) {
        this.onClickListenerNegative = onClickListenerNegative;
    }

    public void setOnClickListenerPositive(View.OnClickListener onClickListenerPositive) {
        this.onClickListenerPositive = onClickListenerPositive;
    }


    /**
     * Implemented by the target fragment; receives the id from the arguments and the name typed in
     * the field.
     */
    public interface TemplateCopyDialogInteractionListener {
        void onFinishTemplateCopyDialogInteraction(String id, String newName);
    }

    public enum Option {
        YES, NO
    }
}
