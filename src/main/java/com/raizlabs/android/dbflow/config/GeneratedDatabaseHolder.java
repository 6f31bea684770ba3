package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;

public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    // Boolean fields (Folder.shared, FolderContent.isFolder) are stored as INTEGER 1/0.
    typeConverters.put(Boolean.class, new BooleanConverter());
    new MeltaDexDatabaseMeltaDexDatabase_Database(this);
  }
}
