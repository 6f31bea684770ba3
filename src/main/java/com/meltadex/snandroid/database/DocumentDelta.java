/*
 * Holds one row of the DocumentDelta table: a JSON payload for an id within a folder, a timestamp,
 * and a flag telling whether the row has been synced. DocumentDelta_Adapter reads and writes the
 * fields directly when binding and loading rows.
 */
package com.meltadex.snandroid.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DocumentDelta extends BaseModel {
    public DocumentDelta() {}
    public DocumentDelta(String id, String jsonData, long timestamp, boolean isSynced, String folderId) {
        this.id = id;
        this.jsonData = jsonData;
        this.timestamp = timestamp;
        this.isSynced = isSynced;
        this.folderId = folderId;
    }

    /**
     * Fields are package-private so DocumentDelta_Adapter can read and write them without the
     * accessors. Together id and folderId form the table's primary key, so one id can have one
     * delta per folder.
     */
    String id;

    String folderId;

    String jsonData;

    /**
     * Loading a row whose timestamp column is missing or NULL leaves this at 0.
     */
    long timestamp;

    boolean isSynced;

    public String getFolderId() {
        return folderId;
    }

    public String getId() {
        return id;
    }

    public String getJsonData() {
        return jsonData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setSynced(boolean synced) {
        this.isSynced = synced;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


}
