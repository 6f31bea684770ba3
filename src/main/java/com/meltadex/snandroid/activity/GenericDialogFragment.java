/*
 * Shows a bottom sheet with a title, a message and two tappable choices, all filled from the
 * newInstance arguments. The click handlers are set through the setters and read only when
 * onCreateDialog builds the sheet, so they must be set before the dialog is created. Neither
 * choice dismisses the sheet on its own; closing it is left to the supplied handlers.
 */
package com.meltadex.snandroid.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import com.meltadex.snandroid.R;

public class GenericDialogFragment extends BottomSheetDialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE_BUTTON1 = "titleButton1";
    private static final String ARG_TITLE_BUTTON2 = "titleButton2";
    private static final String ARG_TITLE = "title";
    private String mMessage;
    private String mTitle1;
    private String mTitle2;
    private String mTitle;
    /**
     * The handlers are kept only in fields, not in the arguments bundle, so a fragment the system
     * recreates starts with both set to null.
     */
    private View.OnClickListener onClickListenerPositive;
    private View.OnClickListener onClickListenerNegative;

    private TextView positiveChoice;
    private TextView negativeChoice;
    private TextView message;
    private TextView title;

    /**
     * Returns the inherited value unchanged.
     */
    @Override
    public boolean getAllowEnterTransitionOverlap() {
        return super.getAllowEnterTransitionOverlap();
    }

    public GenericDialogFragment() {

    }

    /**
     * Button 1 is the positive choice and button 2 the negative one; a null text leaves that view
     * empty.
     */
    public static GenericDialogFragment newInstance(String title, String message, String titleButton1, String titleButton2) {
        GenericDialogFragment genericDialogFragment = new GenericDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE_BUTTON1, titleButton1);
        args.putString(ARG_TITLE_BUTTON2, titleButton2);
        args.putString(ARG_TITLE, title);
        genericDialogFragment.setArguments(args);
        return genericDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessage = getArguments().getString(ARG_MESSAGE);
            mTitle1 = getArguments().getString(ARG_TITLE_BUTTON1);
            mTitle2 = getArguments().getString(ARG_TITLE_BUTTON2);
            mTitle = getArguments().getString(ARG_TITLE);

        }
    }

    @Override
    @NonNull
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.fragment_generic_dialog, null);
        bottomSheetDialog.setContentView(sheetView);
        positiveChoice = (TextView) sheetView.findViewById(R.id.positive_choice);
        negativeChoice = (TextView) sheetView.findViewById(R.id.negative_choice);
        message = (TextView) sheetView.findViewById(R.id.message);
        title = (TextView) sheetView.findViewById(R.id.title);
        // These views are looked up again each time the dialog is built, so the fields always
        // point at the current sheet.
        title.setText(mTitle);
        message.setText(mMessage);
        positiveChoice.setText(mTitle1);
        negativeChoice.setText(mTitle2);
        // A null handler leaves that choice with no click action.
        positiveChoice.setOnClickListener(onClickListenerPositive);
        negativeChoice.setOnClickListener(onClickListenerNegative);
        return bottomSheetDialog;
    }

    public void setOnClickListenerPositive(View.OnClickListener listenerPositive) {
        this.onClickListenerPositive = listenerPositive;
    }

    public void setOnClickListenerNegative(View.OnClickListener listenerNegative) {
        this.onClickListenerNegative = listenerNegative;
    }

    public View.OnClickListener getOnClickListenerNegative() {
        return onClickListenerNegative;
    }

    public View.OnClickListener getOnClickListenerPositive() {
        return onClickListenerPositive;
    }

    /**
     * YES and NO name the two choices reported through onGenericDialogInteractionListener.
     */
    public enum Option {
        YES,
        NO
    }

    public interface onGenericDialogInteractionListener {
        public void onFinishChooseOption(Option value);
    }


}
