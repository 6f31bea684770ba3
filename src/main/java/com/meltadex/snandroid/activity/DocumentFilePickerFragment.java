package com.meltadex.snandroid.activity;

import android.os.Bundle;

import com.meltadex.snandroid.Utility.Utils;
import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

/**
 * File picker for new documents. Online any file may be uploaded; offline only ".pdf" files are
 * shown, since an offline document is kept as <id>.pdf until it is uploaded.
 */
public class DocumentFilePickerFragment extends FilePickerFragment {
    private static final String ARG_ONLINE = "online";

    public static DocumentFilePickerFragment newInstance(boolean online) {
        DocumentFilePickerFragment fragment = new DocumentFilePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ONLINE, online);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isItemVisible(File file) {
        boolean result = super.isItemVisible(file);
        // Directories stay visible so the user can still browse to a PDF.
        if (result && !getArguments().getBoolean(ARG_ONLINE) && !isDir(file)) {
            result = ".pdf".equals(Utils.getExtension(file));
        }
        return result;
    }
}
