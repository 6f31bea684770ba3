/*
 * Supplies the attachment file picker's fragment: the picker activity asks for a fragment and gets
 * an AttachmentFilePickerFragment set up with the caller's start path, mode and selection options.
 */
package com.meltadex.snandroid.activity;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.io.File;

public class AttachmentFilePickerActivity extends AbstractFilePickerActivity<File> {

    @Override
    protected AbstractFilePickerFragment<File> getFragment(@Nullable String path, int mode, boolean allowMultiple,
                                                 boolean allowCreateDir, boolean allowExistingFile,
                                                 boolean singleClick) {
        // The library's own arguments are passed through unchanged, so only the fragment class and
        // the start path are chosen here.
        AbstractFilePickerFragment<File> fragment = new AttachmentFilePickerFragment();
        // startPath is allowed to be null. In that case, default folder should be SDCARD and not /
        fragment.setArgs(
                path != null ? path : Environment.getExternalStorageDirectory().getPath(),
                mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
        return fragment;
    }
}
