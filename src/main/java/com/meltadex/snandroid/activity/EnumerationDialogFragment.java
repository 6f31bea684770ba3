/*
 * Shows a bottom sheet that lists the options passed to newInstance and returns the tapped one,
 * with the field id, to the target fragment. When the custom flag is set, the last option opens a
 * text dialog instead, and any non-empty entry is returned the same way. onCreate reads the
 * arguments, so the fragment must be built with newInstance for the fields to be filled before
 * onCreateDialog builds the list.
 */
package com.meltadex.snandroid.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.adapter.BottomSheetEnumerationAdapter;
import com.meltadex.snandroid.helper.ItemClickSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EnumerationDialogFragment extends BottomSheetDialogFragment {
    private static final String ARG_FIELD_ID = "field_id";
    private static final String ARG_OPTIONS = "options";
    private static final String ARG_CUSTOM_DEFINED = "custom_defined";
    private static final String ARG_ORIGINAL_LABEL = "original_label";

    private ArrayList<String> mOptions;
    private String mFieldId;
    /**
     * True when the last entry of mOptions stands for a free-text choice instead of a literal
     * option.
     */
    private Boolean mHasCustomOption;
    private String mOriginalLabel;
    private OnEnumerationDialogFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this empty constructor; all state travels in the
     * arguments bundle.
     */
    public EnumerationDialogFragment() {

    }

    /**
     * The uuid is stored as the field id and handed back with the chosen option, so one listener
     * can tell several fields apart.
     */
    public static EnumerationDialogFragment newInstance(String uuid, ArrayList<String> options, Boolean custom, String originalLabel) {
        EnumerationDialogFragment enumerationDialogFragment = new EnumerationDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FIELD_ID, uuid);
        args.putStringArrayList(ARG_OPTIONS, options);
        args.putBoolean(ARG_CUSTOM_DEFINED, custom);
        args.putString(ARG_ORIGINAL_LABEL, originalLabel);
        enumerationDialogFragment.setArguments(args);
        return enumerationDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFieldId = getArguments().getString(ARG_FIELD_ID);
            mOptions = getArguments().getStringArrayList(ARG_OPTIONS);
            mHasCustomOption = getArguments().getBoolean(ARG_CUSTOM_DEFINED, false);
            mOriginalLabel = getArguments().getString(ARG_ORIGINAL_LABEL);
        }
    }

    @Override
    @NonNull
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        // The view is inflated without a parent because setContentView makes the dialog its
        // container.
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottomsheet_enumeration, null);
        final RecyclerView optionsList = (RecyclerView) sheetView.findViewById(R.id.enumerationOptions);
        TextView title = (TextView) sheetView.findViewById(R.id.bottomsheet_enum_title);
        if (mOriginalLabel != null) {
            title.setText("Please choose : " + mOriginalLabel);
        }
        ItemClickSupport.addTo(optionsList).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView item, int position, View view) {

                        // Example: with options A, B and Other and the custom flag set, tapping
                        // position 2 opens the text dialog, while tapping position 0 returns A.
                        if (position == mOptions.size() - 1 && mHasCustomOption) {
                            // The bottom sheet closes before the text dialog opens, so only one
                            // dialog is on screen.
                            bottomSheetDialog.dismiss();
                            final EditText editText = new EditText(getActivity());
                            editText.setSingleLine();
                            editText.setMaxLines(1);
                            editText.setCursorVisible(true);
                            editText.getBackground().mutate().setColorFilter(ContextCompat.getColor(EnumerationDialogFragment.this.getContext(),
                                    R.color.primary), PorterDuff.Mode.SRC_ATOP);
                            // set cursor color
                            Field cursorDrawableRes;
                            // Writes a private TextView field through reflection to use the app's
                            // cursor drawable; any failure is ignored and the default cursor
                            // stays.
                            try {
                                cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                                cursorDrawableRes.setAccessible(true);
                                cursorDrawableRes.set(editText, R.drawable.color_cursor);
                            } catch (Exception ignored) {
                            }
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setMessage("Please enter your other option here");
                            dialog.setView(editText);
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Editable text = editText.getText();
                                    // Blank input sends no result to the target fragment.
                                    if (!text.toString().isEmpty()) {
                                        sendBackResult(text.toString());
                                        dialog.dismiss();
                                    }
                                }
                            });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                            // The buttons are tinted only after show, because getButton returns
                            // them only once the dialog has been shown.
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                        } else {
                            BottomSheetEnumerationAdapter adapter = (BottomSheetEnumerationAdapter) item.getAdapter();
                            // The option is read by the clicked position from the adapter's own
                            // list.
                            String option = adapter.getmOptions().get(position);
                            sendBackResult(option);
                        }
                    }
                }
        );

        optionsList.setAdapter(new BottomSheetEnumerationAdapter(mOptions, this.getContext()));
        optionsList.setLayoutManager(new LinearLayoutManager(this.getContext()));

        bottomSheetDialog.setContentView(sheetView);

        return bottomSheetDialog;
    }

    /**
     * The fragment set as target must implement the listener interface, or the cast fails. The
     * sheet is dismissed after the listener returns.
     */
    public void sendBackResult(String val) {
        // Notify the target fragment of the chosen option
        OnEnumerationDialogFragmentInteractionListener listener = (OnEnumerationDialogFragmentInteractionListener) getTargetFragment();
        listener.onFinishEnumerationChooseOption(val, mFieldId);
        dismiss();
    }

    /**
     * The target fragment implements this to receive the chosen text and the field id given to
     * newInstance.
     */
    public interface OnEnumerationDialogFragmentInteractionListener {
        public void onFinishEnumerationChooseOption(String option, String fieldID);
    }


}
