/*
 * Describes the MeltaDexDatabase to DBFlow. The constructor links each of the four tables to this
 * definition through the holder, records its table name and creates its adapter, so DBFlow can
 * route queries on those classes here. The overrides fix the database as file-backed and named
 * "MeltaDexDatabase", with backups, foreign keys and consistency checks turned off.
 */
package com.raizlabs.android.dbflow.config;

import com.meltadex.snandroid.database.DocumentDelta;
import com.meltadex.snandroid.database.DocumentDelta_Adapter;
import com.meltadex.snandroid.database.Folder;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Adapter;
import com.meltadex.snandroid.database.Folder_Adapter;
import com.meltadex.snandroid.database.MeltaDexDatabase;
import com.meltadex.snandroid.database.UserSignature;
import com.meltadex.snandroid.database.UserSignature_Adapter;

public final class MeltaDexDatabaseMeltaDexDatabase_Database extends DatabaseDefinition {
  public MeltaDexDatabaseMeltaDexDatabase_Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(DocumentDelta.class, this);
    holder.putDatabaseForTable(UserSignature.class, this);
    holder.putDatabaseForTable(FolderContent.class, this);
    holder.putDatabaseForTable(Folder.class, this);

    // The table name keys in modelTableNames match the class names, and each adapter receives the
    // same holder and definition.
    models.add(DocumentDelta.class);
    modelTableNames.put("DocumentDelta", DocumentDelta.class);
    modelAdapters.put(DocumentDelta.class, new DocumentDelta_Adapter(holder, this));
    models.add(UserSignature.class);
    modelTableNames.put("UserSignature", UserSignature.class);
    modelAdapters.put(UserSignature.class, new UserSignature_Adapter(holder, this));
    models.add(FolderContent.class);
    modelTableNames.put("FolderContent", FolderContent.class);
    modelAdapters.put(FolderContent.class, new FolderContent_Adapter(holder, this));
    models.add(Folder.class);
    modelTableNames.put("Folder", Folder.class);
    modelAdapters.put(Folder.class, new Folder_Adapter(holder, this));
  }

  @Override public final Class<?> getAssociatedDatabaseClassFile() {
    return MeltaDexDatabase.class;
  }

  @Override public final boolean isInMemory() {
    return false;
  }

  /**
   * Changing this number makes the open helper run its upgrade path for databases stored with a
   * lower version.
   */
  @Override public final int getDatabaseVersion() {
    return 12;
  }

  @Override public final boolean backupEnabled() {
    return false;
  }

  @Override public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override public final String getDatabaseName() {
    return "MeltaDexDatabase";
  }
}
