/*
 * Supplies the document file picker's fragment, created through
 * DocumentFilePickerFragment.newInstance with a connectivity flag and then given the caller's
 * start path and options.
 */
package com.meltadex.snandroid.activity;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.meltadex.snandroid.Utility.Utils;

import java.io.File;

public class DocumentFilePickerActivity extends AbstractFilePickerActivity<File> {

    @Override
    protected AbstractFilePickerFragment<File> getFragment(@Nullable String path, int mode, boolean allowMultiple,
                                                 boolean allowCreateDir, boolean allowExistingFile,
                                                 boolean singleClick) {
        // The flag is true only when a network is available and Utils.isOnline also passes; &&
        // skips isOnline when there is no network, and the value is computed once, when the
        // fragment is created.
        AbstractFilePickerFragment<File> fragment = DocumentFilePickerFragment.newInstance(Utils.isNetworkAvailable(FlowManager.getContext())
                        && Utils.isOnline());
        // startPath is allowed to be null. In that case, default folder should be SDCARD and not /
        fragment.setArgs(
                path != null ? path : Environment.getExternalStorageDirectory().getPath(),
                mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
        return fragment;
    }
}
