package com.meltadex.snandroid.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.meltadex.snandroid.BuildConfig;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Table;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.DownloadDocumentInterface;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Downloads the PDF of every document of one folder that is not downloaded yet, one after the
 * other, into the documents directory as <id>.pdf. Each document saved is marked downloaded and
 * reported to the "receiver" extra as RESULT_OK with its "documentId".
 */
public class FilesDownloadService extends IntentService {
    private static final String FOLDER_ID_KEY = "folder_id";
    private static final String RECEIVER_KEY = "receiver";

    public FilesDownloadService() {
        super(FilesDownloadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String folderId = intent.getStringExtra(FOLDER_ID_KEY);
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_KEY);
        // The same bearer client and host as FolderFragment uses.
        SharedPreferences prefs = getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String token = prefs.getString("access_token", null);
        String apiHost = PreferenceManager.getDefaultSharedPreferences(this).getString("key_api_host", null);
        DownloadDocumentInterface downloadInterface = ApiClient.getClientBearer(token, apiHost)
                .create(DownloadDocumentInterface.class);

        List<FolderContent> folderContents = SQLite.select()
                .from(FolderContent.class)
                .where(FolderContent_Table.folderId.eq(folderId))
                .and(FolderContent_Table.isFolder.is(false))
                .and(FolderContent_Table.isFileDownloaded.is(false))
                .queryList();
        File documentsDir = Utils.getDocumentsDir(this);
        for (FolderContent folderContent : folderContents) {
            // A failed download leaves the row not downloaded, to be tried on the next run.
            try {
                Response<ResponseBody> response = downloadInterface.getDocumentFile(folderContent.getId()).execute();
                if (response.isSuccessful()) {
                    File file = new File(documentsDir, folderContent.getId() + ".pdf");
                    FileUtils.copyInputStreamToFile(response.body().byteStream(), file);
                    folderContent.setFileDownloaded(true);
                    folderContent.save();
                    Bundle resultData = new Bundle();
                    resultData.putString("documentId", folderContent.getId());
                    receiver.send(Activity.RESULT_OK, resultData);
                }
            } catch (IOException e) {
            }
        }
    }
}
