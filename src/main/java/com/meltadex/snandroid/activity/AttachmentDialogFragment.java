package com.meltadex.snandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.model.DocumentMode;
import com.meltadex.snandroid.runnable.FileCopyRunnable;

import java.io.File;

/**
 * Bottom sheet that offers a photo or a picked file for one field. The chosen file is copied into
 * the attachments directory under the field id, then reported to the target fragment.
 */
public class AttachmentDialogFragment extends BottomSheetDialogFragment {
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String ARG_FIELD_ID = "field_id";
    private static final String ARG_DOCUMENT_MODE = "document_mode";
    /**
     * Request codes that tell the two results in onActivityResult apart.
     */
    private static final int CAMERA_REQUEST_CODE = 50;
    private static final int FILE_CODE = 40;
    private static final String ATTACHMENT_DIR_NAME = "attachments";

    private final String TAG = getClass().getCanonicalName();

    private OnAttachmentDialogFragmentInteractionListener mListener;
    private String mFieldId;
    private DocumentMode mDocumentMode;

    // Copies the file on a background thread
    private void fileCopy(final File source, final File destination) {
        // The copy runs on a new thread, so it is not finished when fileCopy returns. An
        // IOException closes whichever streams were opened and is otherwise dropped, so the caller
        // never learns of it.
        Runnable runnable = new FileCopyRunnable(source, destination);

        new Thread(runnable).start();
    }

    /**
     * Returns everything from the last dot of the file name, dot included, e.g. "/sdcard/scan.pdf"
     * gives ".pdf". Returns null when the name has no dot.
     */
    private String getExtension(@NonNull File file) {
        String path = file.getName();
        String result;

        int i = path.lastIndexOf(".");
        if (i < 0) {
            result = null; // No extension found
        } else {
            result = path.substring(i);
        }

        return result;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * Only field id is passed. Document mode is required to attach file in proper directory.
     *
     * @param fieldId Field id for which file is attached.
     * @param mode Document mode param used to handle directory for attached file.
     * @return A new instance of fragment AttachmentDialogFragment.
     */
    public static AttachmentDialogFragment newInstance(String fieldId, DocumentMode mode) {
        AttachmentDialogFragment fragment = new AttachmentDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FIELD_ID, fieldId);
        args.putSerializable(ARG_DOCUMENT_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor so the system can recreate the fragment. Values travel in the
     * arguments bundle instead.
     */
    public AttachmentDialogFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CODE && resultCode == Activity.RESULT_OK) {
            // An URI to the selected file will be in the data
            Uri uri = data.getData();

            // Create a File from this Uri
            File file = Utils.getFileForUri(uri);
            // The listener gets the URI of the picked file itself, not of the copy.
            Uri fileUri = Uri.fromFile(file);

            File attachmentDir;
            // Email-link users get their own attachments directory. Any other mode, null included,
            // uses the regular one.
            if(mDocumentMode == DocumentMode.EMAIL_LINK) {
                attachmentDir = com.meltadex.snandroid.Utility.Utils.getAttachmentsDirForLinkUser(getContext());
            } else {
                attachmentDir = com.meltadex.snandroid.Utility.Utils.getAttachmentsDir(getContext());
            }
            // Named after the field, e.g. field "f1" and "scan.pdf" give "f1.pdf". A second
            // attachment for the same field overwrites the first.
            String fileName = mFieldId + getExtension(file);
            File attachmentFile = new File(attachmentDir, fileName);
            fileCopy(file, attachmentFile);
            // Reported right away, while the background copy may still be running.
            sendBackResult(fileUri, file.getName());
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // These keys must match the extras CameraActivity puts in its result.
            Uri uri = data.getParcelableExtra("image_uri");
            String documentName = data.getStringExtra("document_name");

            // Create a File from this Uri
            File file = Utils.getFileForUri(uri);
            Uri fileUri = Uri.fromFile(file);

            File attachmentDir;
            if(mDocumentMode == DocumentMode.EMAIL_LINK) {
                attachmentDir = com.meltadex.snandroid.Utility.Utils.getAttachmentsDirForLinkUser(getContext());
            } else {
                attachmentDir = com.meltadex.snandroid.Utility.Utils.getAttachmentsDir(getContext());
            }
            String fileName = mFieldId + getExtension(file);
            File attachmentFile = new File(attachmentDir, fileName);
            fileCopy(file, attachmentFile);
            // The name typed in the camera dialog, with ".jpg" added.
            sendBackResult(fileUri, documentName + ".jpg");
        } else {
            // A cancel, or any unknown request code, closes the sheet without notifying the
            // listener.
            AttachmentDialogFragment.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mFieldId and mDocumentMode stay null.
        if (getArguments() != null) {
            mFieldId = getArguments().getString(ARG_FIELD_ID);
            mDocumentMode = (DocumentMode) getArguments().getSerializable(ARG_DOCUMENT_MODE);
        }
    }

    @Override
    @NonNull
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        // Inflated with no parent, since the dialog has no container yet.
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottomsheet_attachment, null);

        dialog.setContentView(view);

        LinearLayout cameraLinearLayout = (LinearLayout)view.findViewById(R.id.fragment_attachment_bottom_sheet_camera);
        LinearLayout otherLinearLayout = (LinearLayout)view.findViewById(R.id.fragment_attachment_bottom_sheet_other);

        cameraLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(AttachmentDialogFragment.this.getContext(),
                        CameraActivity.class);

                // CameraActivity reads these as the default name and the name field hint.
                takePictureIntent.putExtra("default_filename", "Attachment");
                takePictureIntent.putExtra("hint", "New Attachment Name");

                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        });

        otherLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AttachmentDialogFragment.this.getContext(),
                        AttachmentFilePickerActivity.class);

                // Single file selection, no directory creation, file mode
                i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                i.putExtra("nononsense.intent.MODE", AbstractFilePickerActivity.MODE_FILE);

                // Configure initial directory through Android's API call for the SD-card path.
                i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());

                AttachmentDialogFragment.this.startActivityForResult(i, FILE_CODE);
            }
        });

        return dialog;
    }

    /**
     * Callback function called from Attachment Dialog Fragment to the target fragment
     *
     * @param uri represents file or image uri
     * @param documentName name of the attached file
     */
    public void sendBackResult(Uri uri, String documentName) {
        // The target fragment must implement the listener. Otherwise the cast throws
        // ClassCastException, and a missing target throws NullPointerException.
        OnAttachmentDialogFragmentInteractionListener listener =
                (OnAttachmentDialogFragmentInteractionListener) getTargetFragment();
        listener.onFinishAttachmentChooseOption(uri, mFieldId, documentName);
        // Dismissed only after the listener has been called.
        AttachmentDialogFragment.this.dismiss();
    }

    /**
     * This interface must be implemented by the target fragment of this fragment
     * to receive the chosen attachment.
     */
    public interface OnAttachmentDialogFragmentInteractionListener {

        /**
         * Callback function from Attachment Dialog Fragment to the target fragment.
         * @param uri represents file or image uri
         * @param fieldId represents field id for which the file is attached
         * @param documentName name of the attached file
         */
        void onFinishAttachmentChooseOption(Uri uri, String fieldId, String documentName);
    }
}
