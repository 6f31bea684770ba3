/*
 * Maps DocumentDelta objects to and from the DocumentDelta SQLite table for DBFlow. The binding
 * methods write the five columns in a fixed order (id, folderId, jsonData, timestamp, isSynced),
 * which matches the placeholder order of the insert SQL. loadFromCursor reads the same columns
 * back by name. Rows are identified by the composite key (id, folderId), which both exists and the
 * creation query rely on.
 */
package com.meltadex.snandroid.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class DocumentDelta_Adapter extends ModelAdapter<DocumentDelta> {
  public DocumentDelta_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DocumentDelta> getModelClass() {
    return DocumentDelta.class;
  }

  @Override
  public final String getTableName() {
    return "`DocumentDelta`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return DocumentDelta_Table.getAllColumnProperties();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return DocumentDelta_Table.getProperty(columnName);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DocumentDelta model,
      int start) {
    // SQLite bind indices start at 1, so the offsets run from start+1 to start+5. With start 0, id
    // goes to ?1 and isSynced to ?5. A null string is bound as SQL NULL, not as an empty string.
    if (model.id != null) {
      statement.bindString(start + 1, model.id);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.folderId != null) {
      statement.bindString(start + 2, model.folderId);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.jsonData != null) {
      statement.bindString(start + 3, model.jsonData);
    } else {
      statement.bindNull(start + 3);
    }
    statement.bindLong(start + 4, model.timestamp);
    // The boolean is stored as INTEGER 1 or 0. loadFromCursor turns only 1 back into true.
    statement.bindLong(start + 5, model.isSynced ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DocumentDelta model) {
    if (model.id != null) {
      values.put(DocumentDelta_Table.id.getCursorKey(), model.id);
    } else {
      values.putNull(DocumentDelta_Table.id.getCursorKey());
    }
    if (model.folderId != null) {
      values.put(DocumentDelta_Table.folderId.getCursorKey(), model.folderId);
    } else {
      values.putNull(DocumentDelta_Table.folderId.getCursorKey());
    }
    if (model.jsonData != null) {
      values.put(DocumentDelta_Table.jsonData.getCursorKey(), model.jsonData);
    } else {
      values.putNull(DocumentDelta_Table.jsonData.getCursorKey());
    }
    values.put(DocumentDelta_Table.timestamp.getCursorKey(), model.timestamp);
    // The same 1/0 encoding is used for ContentValues, so rows written either way read back alike.
    values.put(DocumentDelta_Table.isSynced.getCursorKey(), model.isSynced ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DocumentDelta model) {
    // Content values and insert values carry the same five columns, so one mapping serves both.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DocumentDelta model) {
    // A start of 0 puts the columns at indices 1 to 5, matching the five placeholders of the
    // insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final boolean exists(DocumentDelta model, DatabaseWrapper wrapper) {
    // Counts the rows matching both key columns; any count above zero means the model is already
    // stored.
    return new Select(Method.count()).from(DocumentDelta.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DocumentDelta model) {
    ConditionGroup clause = ConditionGroup.clause();
      // Both key columns go into the clause because neither id nor folderId alone is unique in
      // this table.
      clause.and(DocumentDelta_Table.id.eq(model.id));
      clause.and(DocumentDelta_Table.folderId.eq(model.folderId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The composite primary key lets the same id appear once per folderId. Inserting a second row
    // with the same pair violates the key.
    return "CREATE TABLE IF NOT EXISTS `DocumentDelta`(`id` TEXT,`folderId` TEXT,`jsonData` TEXT,`timestamp` INTEGER,`isSynced` INTEGER, PRIMARY KEY(`id`,`folderId`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DocumentDelta`(`id`,`folderId`,`jsonData`,`timestamp`,`isSynced`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The compiled statement uses the same SQL and column order as the plain insert query, so
    // bindToStatement works for both.
    return "INSERT INTO `DocumentDelta`(`id`,`folderId`,`jsonData`,`timestamp`,`isSynced`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DocumentDelta model) {
    // Each column is looked up by name. A cursor that lacks a column, or holds NULL in it, yields
    // null, 0 or false instead of an error.
    int indexId = cursor.getColumnIndex("id");
    if (indexId != -1 && !cursor.isNull(indexId)) {
      model.id = cursor.getString(indexId);
    } else {
      model.id = null;
    }
    int indexFolderId = cursor.getColumnIndex("folderId");
    if (indexFolderId != -1 && !cursor.isNull(indexFolderId)) {
      model.folderId = cursor.getString(indexFolderId);
    } else {
      model.folderId = null;
    }
    int indexJsonData = cursor.getColumnIndex("jsonData");
    if (indexJsonData != -1 && !cursor.isNull(indexJsonData)) {
      model.jsonData = cursor.getString(indexJsonData);
    } else {
      model.jsonData = null;
    }
    int indexTimestamp = cursor.getColumnIndex("timestamp");
    if (indexTimestamp != -1 && !cursor.isNull(indexTimestamp)) {
      model.timestamp = cursor.getLong(indexTimestamp);
    } else {
      model.timestamp = 0;
    }
    int indexIsSynced = cursor.getColumnIndex("isSynced");
    if (indexIsSynced != -1 && !cursor.isNull(indexIsSynced)) {
      // Any stored value other than 1, such as 2, reads as false.
      model.isSynced = cursor.getInt(indexIsSynced) == 1;
    } else {
      model.isSynced = false;
    }
  }

  @Override
  public final DocumentDelta newInstance() {
    return new DocumentDelta();
  }
}
