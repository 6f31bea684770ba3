/*
 * Narrows a file picker to attachment candidates: listing hides executables and files without an
 * extension, and picking a file over the size limit shows a notice and drops the selection.
 * Visibility is decided per item as the list is built. The size check runs after each checkbox
 * click, once the base class has toggled the item.
 */
package com.meltadex.snandroid.activity;

import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AttachmentFilePickerFragment extends FilePickerFragment {
    /**
     * Entries are lowercase with a leading dot, the same form getExtension gives after
     * toLowerCase, so "Setup.EXE" becomes ".exe" and is hidden.
     */
    private static final ArrayList<String> EXTENSION_NOT_ALLOWED = new ArrayList<>(
            Arrays.asList(".exe",
            ".dmg",
            ".pkg",
            ".bat",
            ".vbs",
            ".msi",
            ".cmd"));
    /**
     * 10485760 is 10 * 1024 * 1024; only files strictly larger are refused, so a file of exactly
     * this size can be selected.
     */
    private static final long MAX_ATTACHMENT_LIMIT = 10485760; // 10 MB in bytes

    private String getExtension(@NonNull File file) {
        String path = file.getName();
        String result;

        // The last dot counts: "backup.tar.gz" gives ".gz", and a name starting with a dot such as
        // ".profile" gives the whole name.
        int i = path.lastIndexOf(".");
        if (i < 0) {
            result = null; // No extension found
        } else {
            result = path.substring(i);
        }

        return result;
    }

    @Override
    protected boolean isItemVisible(File file) {
        // Items the base picker already hides stay hidden, and directories are never filtered
        // here, so browsing into folders still works.
        boolean result = super.isItemVisible(file);

        // Remove executable files
        if(result && !isDir(file)) {
            // Only file-selecting modes are filtered; in directory-only mode a file keeps the base
            // class's decision.
            if(this.mode == MODE_FILE || this.mode == MODE_FILE_AND_DIR) {
                String extension = getExtension(file);
                // A file whose name has no dot is hidden as well.
                if(extension == null || EXTENSION_NOT_ALLOWED.contains(extension.toLowerCase())) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public void onClickCheckBox(
            @NonNull final AbstractFilePickerFragment<File>.CheckableViewHolder holder) {
        super.onClickCheckBox(holder);

        // When this.allowMultiple is false, the first checked item is size-checked after the normal toggle.
        if(!this.allowMultiple) {
            // With single selection the first checked item stands for the current choice; when the
            // click unchecked it, this is null and nothing is checked.
            File selectedFile = getFirstCheckedItem();
            if (selectedFile != null) {
                if (selectedFile.exists()) {
                    if (selectedFile.length() > MAX_ATTACHMENT_LIMIT) {
                        // LENGTH_INDEFINITE keeps the notice on screen until its OK action
                        // dismisses it.
                        final Snackbar snackbar =
                                Snackbar.make(holder.itemView, "File size should not exceed 10MB",
                                        Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                        // Clearing the selection if it exceeds more than 10MB
                        clearSelections();
                    }
                }
            }
        }
    }
}
