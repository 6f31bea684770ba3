package com.meltadex.snandroid.activity;

import android.os.Bundle;

/**
 * The make-template name dialog. It shows the same dialog as TemplateSignDialogFragment and
 * reports the new name to a target fragment implementing EditTextDialogInteractionListener.
 */
public class EditTextDialogFragment extends TemplateSignDialogFragment {

    /**
     * Takes the argument bundle TemplateSignDialogFragment.newInstance builds from the same
     * values.
     */
    public static EditTextDialogFragment newInstance(String message, String titleButton1,
                                                     String titleButton2, String title, String documentId, String documentName) {
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        Bundle args = TemplateSignDialogFragment.newInstance(message, titleButton1, titleButton2,
                title, documentId, documentName).getArguments();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The target fragment must be set and must implement EditTextDialogInteractionListener.
     */
    @Override
    public void sendBackResult(String documentName) {
        EditTextDialogInteractionListener listener = (EditTextDialogInteractionListener) getTargetFragment();
        listener.onFinishDialogInteraction(mDocumentId, documentName);
        dismiss();
    }

    public interface EditTextDialogInteractionListener {
        void onFinishDialogInteraction(String documentId, String newDocTitle);
    }
}
