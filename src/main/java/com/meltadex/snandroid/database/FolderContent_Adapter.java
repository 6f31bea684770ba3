/*
 * Maps FolderContent objects to and from rows of the `FolderContent` table for DBFlow's
 * ModelAdapter. On the write path, fields are either bound by position into the prepared INSERT
 * from getInsertStatementQuery, or put into ContentValues keyed by the FolderContent_Table column
 * names. On the read path, loadFromCursor copies a row back into a model by column name. The
 * composite key of id and folderId drives getPrimaryConditionClause, which exists uses to count
 * matching rows. The bind order in bindToInsertStatement must stay in step with the column lists
 * in the two INSERT strings and the CREATE statement.
 */
package com.meltadex.snandroid.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FolderContent_Adapter extends ModelAdapter<FolderContent> {
  public FolderContent_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    // Only the database definition is passed to the base adapter.
    super(databaseDefinition);
  }

  @Override
  public final Class<FolderContent> getModelClass() {
    return FolderContent.class;
  }

  @Override
  public final String getTableName() {
    // The name is backtick-quoted, matching the quoting used in the CREATE and INSERT strings.
    return "`FolderContent`";
  }

  @Override
  public final BaseProperty getProperty(String propName) {
    // Lookup is delegated to FolderContent_Table, which throws IllegalArgumentException for names
    // that are not columns of this table.
    return FolderContent_Table.getProperty(propName);
  }

  @Override
  public final FolderContent newInstance() {
    return new FolderContent();
  }

  /**
   * Binds the 17 columns at 1-based positions shifted by start, in the same order as the INSERT
   * column list; with start 0, id goes to position 1 and hasFields to 17, and with start 2 they go
   * to 3 and 19. Each nullable String field binds SQL NULL when it is null.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      FolderContent model, int start) {
    if (model.getId() != null) {
      sqLiteStatement.bindString(1 + start, model.getId());
    } else {
      sqLiteStatement.bindNull(1 + start);
    }
    if (model.getFolderId() != null) {
      sqLiteStatement.bindString(2 + start, model.getFolderId());
    } else {
      sqLiteStatement.bindNull(2 + start);
    }
    if (model.getName() != null) {
      sqLiteStatement.bindString(3 + start, model.getName());
    } else {
      sqLiteStatement.bindNull(3 + start);
    }
    // updated is bound with no null check, and loadFromCursor maps a missing or NULL value back to
    // 0.
    sqLiteStatement.bindLong(4 + start, model.getUpdated());
    if (model.getSignerEmails() != null) {
      sqLiteStatement.bindString(5 + start, model.getSignerEmails());
    } else {
      sqLiteStatement.bindNull(5 + start);
    }
    if (model.getStatus() != null) {
      sqLiteStatement.bindString(6 + start, model.getStatus());
    } else {
      sqLiteStatement.bindNull(6 + start);
    }
    // isFolder is a nullable Boolean, so it keeps three states: the registered Boolean
    // TypeConverter turns true or false into an Integer, and null stays SQL NULL.
    Boolean boolIsFolder = model.isFolder();
    Integer intIsFolder = boolIsFolder != null
                ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(boolIsFolder) : null;
    if (intIsFolder != null) {
      sqLiteStatement.bindLong(7 + start, intIsFolder);
    } else {
      sqLiteStatement.bindNull(7 + start);
    }
    if (model.getMediumThumbnail() != null) {
      sqLiteStatement.bindString(8 + start, model.getMediumThumbnail());
    } else {
      sqLiteStatement.bindNull(8 + start);
    }
    if (model.getLargeThumbnail() != null) {
      sqLiteStatement.bindString(9 + start, model.getLargeThumbnail());
    } else {
      sqLiteStatement.bindNull(9 + start);
    }
    // smallThumbnail is read through the field directly rather than through a getter, in both bind
    // paths and in loadFromCursor.
    if (model.smallThumbnail != null) {
      sqLiteStatement.bindString(10 + start, model.smallThumbnail);
    } else {
      sqLiteStatement.bindNull(10 + start);
    }
    if (model.getJsonData() != null) {
      sqLiteStatement.bindString(11 + start, model.getJsonData());
    } else {
      sqLiteStatement.bindNull(11 + start);
    }
    // The primitive boolean flags skip the TypeConverter and are written directly as 1 or 0, so
    // they can never be NULL.
    sqLiteStatement.bindLong(12 + start, model.isFileDownloaded() ? 1L : 0L);
    sqLiteStatement.bindLong(13 + start, model.isCreatedOffline() ? 1L : 0L);
    sqLiteStatement.bindLong(14 + start, model.isUpdatedOffline() ? 1L : 0L);
    sqLiteStatement.bindLong(15 + start, model.isTemplate() ? 1L : 0L);
    if (model.getOwnerEmail() != null) {
      sqLiteStatement.bindString(16 + start, model.getOwnerEmail());
    } else {
      sqLiteStatement.bindNull(16 + start);
    }
    sqLiteStatement.bindLong(17 + start, model.isHasFields() ? 1L : 0L);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, FolderContent model) {
    // A start of 0 makes positions 1 to 17 line up with the placeholders in
    // getCompiledStatementQuery.
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, FolderContent model) {
    // ContentValues for a whole row are the same as the insert values, including both key columns.
    bindToInsertValues(contentValues, model);
  }

  /**
   * Keys come from each property's getCursorKey, so renaming a column in FolderContent_Table
   * changes the key here as well.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, FolderContent model) {
    if (model.getId() != null) {
      values.put(FolderContent_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(FolderContent_Table.id.getCursorKey());
    }
    if (model.getFolderId() != null) {
      values.put(FolderContent_Table.folderId.getCursorKey(), model.getFolderId());
    } else {
      values.putNull(FolderContent_Table.folderId.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(FolderContent_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(FolderContent_Table.name.getCursorKey());
    }
    values.put(FolderContent_Table.updated.getCursorKey(), model.getUpdated());
    if (model.getSignerEmails() != null) {
      values.put(FolderContent_Table.signerEmails.getCursorKey(), model.getSignerEmails());
    } else {
      values.putNull(FolderContent_Table.signerEmails.getCursorKey());
    }
    if (model.getStatus() != null) {
      values.put(FolderContent_Table.status.getCursorKey(), model.getStatus());
    } else {
      values.putNull(FolderContent_Table.status.getCursorKey());
    }
    Boolean boolIsFolder = model.isFolder();
    Integer intIsFolder = boolIsFolder != null
                ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(boolIsFolder) : null;
    if (intIsFolder != null) {
      values.put(FolderContent_Table.isFolder.getCursorKey(), intIsFolder);
    } else {
      values.putNull(FolderContent_Table.isFolder.getCursorKey());
    }
    if (model.getMediumThumbnail() != null) {
      values.put(FolderContent_Table.mediumThumbnail.getCursorKey(), model.getMediumThumbnail());
    } else {
      values.putNull(FolderContent_Table.mediumThumbnail.getCursorKey());
    }
    if (model.getLargeThumbnail() != null) {
      values.put(FolderContent_Table.largeThumbnail.getCursorKey(), model.getLargeThumbnail());
    } else {
      values.putNull(FolderContent_Table.largeThumbnail.getCursorKey());
    }
    if (model.smallThumbnail != null) {
      values.put(FolderContent_Table.smallThumbnail.getCursorKey(), model.smallThumbnail);
    } else {
      values.putNull(FolderContent_Table.smallThumbnail.getCursorKey());
    }
    if (model.getJsonData() != null) {
      values.put(FolderContent_Table.jsonData.getCursorKey(), model.getJsonData());
    } else {
      values.putNull(FolderContent_Table.jsonData.getCursorKey());
    }
    // The flags are stored as Integer 1 or 0, matching what bindToInsertStatement binds.
    values.put(FolderContent_Table.isFileDownloaded.getCursorKey(), model.isFileDownloaded() ? 1 : 0);
    values.put(FolderContent_Table.createdOffline.getCursorKey(), model.isCreatedOffline() ? 1 : 0);
    values.put(FolderContent_Table.updatedOffline.getCursorKey(), model.isUpdatedOffline() ? 1 : 0);
    values.put(FolderContent_Table.isTemplate.getCursorKey(), model.isTemplate() ? 1 : 0);
    if (model.getOwnerEmail() != null) {
      values.put(FolderContent_Table.ownerEmail.getCursorKey(), model.getOwnerEmail());
    } else {
      values.putNull(FolderContent_Table.ownerEmail.getCursorKey());
    }
    values.put(FolderContent_Table.hasFields.getCursorKey(), model.isHasFields() ? 1 : 0);
  }

  /**
   * Every column is looked up by name, so the cursor's column order does not matter. A column that
   * is absent (index -1) or NULL resets the field to its default of null, 0 or false. For example,
   * a cursor projecting only id and name leaves folderId null, updated 0 and every flag false,
   * overwriting whatever the model held before.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, FolderContent model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getString(index_id));
    } else {
      model.setId(null);
    }
    int index_folderId = cursor.getColumnIndex("folderId");
    if (index_folderId != -1 && !cursor.isNull(index_folderId)) {
      model.setFolderId(cursor.getString(index_folderId));
    } else {
      model.setFolderId(null);
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.setName(cursor.getString(index_name));
    } else {
      model.setName(null);
    }
    int index_updated = cursor.getColumnIndex("updated");
    if (index_updated != -1 && !cursor.isNull(index_updated)) {
      model.setUpdated(cursor.getLong(index_updated));
    } else {
      model.setUpdated(0);
    }
    int index_signerEmails = cursor.getColumnIndex("signerEmails");
    if (index_signerEmails != -1 && !cursor.isNull(index_signerEmails)) {
      model.setSignerEmails(cursor.getString(index_signerEmails));
    } else {
      model.setSignerEmails(null);
    }
    int index_status = cursor.getColumnIndex("status");
    if (index_status != -1 && !cursor.isNull(index_status)) {
      model.setStatus(cursor.getString(index_status));
    } else {
      model.setStatus(null);
    }
    int index_isFolder = cursor.getColumnIndex("isFolder");
    if (index_isFolder != -1 && !cursor.isNull(index_isFolder)) {
      int isFolder = cursor.getInt(index_isFolder);
      // The stored integer goes back through the Boolean TypeConverter, the inverse of the write
      // path, instead of being compared with 1 like the primitive flags.
      Boolean isFolderResult = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(isFolder);
      model.setFolder(isFolderResult);
    } else {
      model.setFolder(null);
    }
    int index_mediumThumbnail = cursor.getColumnIndex("mediumThumbnail");
    if (index_mediumThumbnail != -1 && !cursor.isNull(index_mediumThumbnail)) {
      model.setMediumThumbnail(cursor.getString(index_mediumThumbnail));
    } else {
      model.setMediumThumbnail(null);
    }
    int index_largeThumbnail = cursor.getColumnIndex("largeThumbnail");
    if (index_largeThumbnail != -1 && !cursor.isNull(index_largeThumbnail)) {
      model.setLargeThumbnail(cursor.getString(index_largeThumbnail));
    } else {
      model.setLargeThumbnail(null);
    }
    int index_smallThumbnail = cursor.getColumnIndex("smallThumbnail");
    if (index_smallThumbnail != -1 && !cursor.isNull(index_smallThumbnail)) {
      model.smallThumbnail=cursor.getString(index_smallThumbnail);
    } else {
      model.smallThumbnail=null;
    }
    int index_jsonData = cursor.getColumnIndex("jsonData");
    if (index_jsonData != -1 && !cursor.isNull(index_jsonData)) {
      model.setJsonData(cursor.getString(index_jsonData));
    } else {
      model.setJsonData(null);
    }
    int index_isFileDownloaded = cursor.getColumnIndex("isFileDownloaded");
    if (index_isFileDownloaded != -1 && !cursor.isNull(index_isFileDownloaded)) {
      // Only the exact value 1 reads as true, so a stored 2 or -1 loads as false.
      model.setFileDownloaded(cursor.getInt(index_isFileDownloaded) == 1);
    } else {
      model.setFileDownloaded(false);
    }
    int index_createdOffline = cursor.getColumnIndex("createdOffline");
    if (index_createdOffline != -1 && !cursor.isNull(index_createdOffline)) {
      model.setCreatedOffline(cursor.getInt(index_createdOffline) == 1);
    } else {
      model.setCreatedOffline(false);
    }
    int index_updatedOffline = cursor.getColumnIndex("updatedOffline");
    if (index_updatedOffline != -1 && !cursor.isNull(index_updatedOffline)) {
      model.setUpdatedOffline(cursor.getInt(index_updatedOffline) == 1);
    } else {
      model.setUpdatedOffline(false);
    }
    int index_isTemplate = cursor.getColumnIndex("isTemplate");
    if (index_isTemplate != -1 && !cursor.isNull(index_isTemplate)) {
      model.setTemplate(cursor.getInt(index_isTemplate) == 1);
    } else {
      model.setTemplate(false);
    }
    int index_ownerEmail = cursor.getColumnIndex("ownerEmail");
    if (index_ownerEmail != -1 && !cursor.isNull(index_ownerEmail)) {
      model.setOwnerEmail(cursor.getString(index_ownerEmail));
    } else {
      model.setOwnerEmail(null);
    }
    int index_hasFields = cursor.getColumnIndex("hasFields");
    if (index_hasFields != -1 && !cursor.isNull(index_hasFields)) {
      model.setHasFields(cursor.getInt(index_hasFields) == 1);
    } else {
      model.setHasFields(false);
    }
  }

  @Override
  public final boolean exists(FolderContent model, DatabaseWrapper wrapper) {
    // Counts the rows matching the composite key and reports a row as existing if at least one
    // matches.
    return new Select(Method.count()).from(FolderContent.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(FolderContent model) {
    // Both key parts are ANDed, so the same id under two different folderIds counts as two
    // distinct rows.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(FolderContent_Table.id.eq(model.getId()));
    clause.and(FolderContent_Table.folderId.eq(model.getFolderId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The primary key spans id and folderId together. IF NOT EXISTS makes repeat calls harmless,
    // but it also means an existing table is not altered when columns change.
    return "CREATE TABLE IF NOT EXISTS `FolderContent`(`id` TEXT,`folderId` TEXT,`name` TEXT,`updated` INTEGER,`signerEmails` TEXT,`status` TEXT,`isFolder` INTEGER,`mediumThumbnail` TEXT,`largeThumbnail` TEXT,`smallThumbnail` TEXT,`jsonData` TEXT,`isFileDownloaded` INTEGER,`createdOffline` INTEGER,`updatedOffline` INTEGER,`isTemplate` INTEGER,`ownerEmail` TEXT,`hasFields` INTEGER, PRIMARY KEY(`id`,`folderId`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The 17 placeholders follow the bind positions used in bindToInsertStatement.
    return "INSERT INTO `FolderContent`(`id`,`folderId`,`name`,`updated`,`signerEmails`,`status`,`isFolder`,`mediumThumbnail`,`largeThumbnail`,`smallThumbnail`,`jsonData`,`isFileDownloaded`,`createdOffline`,`updatedOffline`,`isTemplate`,`ownerEmail`,`hasFields`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The text is identical to getInsertStatementQuery, so statements compiled from either string
    // accept the same bindings.
    return "INSERT INTO `FolderContent`(`id`,`folderId`,`name`,`updated`,`signerEmails`,`status`,`isFolder`,`mediumThumbnail`,`largeThumbnail`,`smallThumbnail`,`jsonData`,`isFileDownloaded`,`createdOffline`,`updatedOffline`,`isTemplate`,`ownerEmail`,`hasFields`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the table class's column array, which lists columns in insert order.
    return FolderContent_Table.getAllColumnProperties();
  }
}
