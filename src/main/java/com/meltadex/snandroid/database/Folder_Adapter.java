/*
 * Maps Folder objects to and from rows of the `Folder` table through DBFlow. Writes go through
 * bindToInsertValues into ContentValues, or through bindToInsertStatement into a prepared
 * statement whose placeholders come from getInsertStatementQuery or getCompiledStatementQuery.
 * Reads go through loadFromCursor, which overwrites every field of a Folder made by newInstance.
 * Column keys come from Folder_Table, and a row is keyed by id alone, through
 * getPrimaryConditionClause and exists. The bind positions must match the column order of both
 * insert query strings.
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

public final class Folder_Adapter extends ModelAdapter<Folder> {
  /**
   * The holder argument is not used; only the database definition is passed on to ModelAdapter.
   */
  public Folder_Adapter(DatabaseHolder holder, DatabaseDefinition associatedDatabase) {
    super(associatedDatabase);
  }

  /**
   * Uses the same values as an insert, so the id column is always included, set to NULL when id is
   * null.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, Folder model) {
    bindToInsertValues(contentValues, model);
  }

  /**
   * Every one of the 13 columns gets a key even when its field is null, so each write carries a
   * value or NULL for all columns.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, Folder model) {
    if (model.id != null) {
      contentValues.put(Folder_Table.id.getCursorKey(), model.id);
    } else {
      contentValues.putNull(Folder_Table.id.getCursorKey());
    }

    if (model.name != null) {
      contentValues.put(Folder_Table.name.getCursorKey(), model.name);
    } else {
      contentValues.putNull(Folder_Table.name.getCursorKey());
    }

    if (model.userId != null) {
      contentValues.put(Folder_Table.userId.getCursorKey(), model.userId);
    } else {
      contentValues.putNull(Folder_Table.userId.getCursorKey());
    }

    // shared is stored as the Integer returned by the registered Boolean type converter, and the
    // cast assumes that type. A null shared skips the converter and writes NULL.
    Integer refshared = null;
    if (model.shared != null) {
      refshared = (Integer)FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.shared);
    }
    if (refshared != null) {
      contentValues.put(Folder_Table.shared.getCursorKey(), refshared);
    } else {
      contentValues.putNull(Folder_Table.shared.getCursorKey());
    }

    if (model.teamName != null) {
      contentValues.put(Folder_Table.teamName.getCursorKey(), model.teamName);
    } else {
      contentValues.putNull(Folder_Table.teamName.getCursorKey());
    }

    if (model.teamType != null) {
      contentValues.put(Folder_Table.teamType.getCursorKey(), model.teamType);
    } else {
      contentValues.putNull(Folder_Table.teamType.getCursorKey());
    }

    if (model.teamId != null) {
      contentValues.put(Folder_Table.teamId.getCursorKey(), model.teamId);
    } else {
      contentValues.putNull(Folder_Table.teamId.getCursorKey());
    }

    // created and the three counts have no null branch and are always written. A NULL read back in
    // loadFromCursor becomes 0, so it is saved again as 0.
    contentValues.put(Folder_Table.created.getCursorKey(), model.created);

    contentValues.put(Folder_Table.documentCount.getCursorKey(), model.documentCount);

    contentValues.put(Folder_Table.templateCount.getCursorKey(), model.templateCount);

    contentValues.put(Folder_Table.folderCount.getCursorKey(), model.folderCount);

    if (model.subFolderJsonData != null) {
      contentValues.put(Folder_Table.subFolderJsonData.getCursorKey(), model.subFolderJsonData);
    } else {
      contentValues.putNull(Folder_Table.subFolderJsonData.getCursorKey());
    }

    if (model.type != null) {
      contentValues.put(Folder_Table.type.getCursorKey(), model.type);
    } else {
      contentValues.putNull(Folder_Table.type.getCursorKey());
    }

  }

  /**
   * Positions run from start plus 1 to start plus 13 in the column order of the insert queries.
   * For start 0, name binds at 2 and type at 13. Adding or moving a column needs the same change
   * here, in both query strings and in loadFromCursor.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Folder model, int start) {
    if (model.id != null) {
      statement.bindString(start + 1, model.id);
    } else {
      statement.bindNull(start + 1);
    }

    if (model.name != null) {
      statement.bindString(start + 2, model.name);
    } else {
      statement.bindNull(start + 2);
    }

    if (model.userId != null) {
      statement.bindString(start + 3, model.userId);
    } else {
      statement.bindNull(start + 3);
    }

    // Converts shared the same way as bindToInsertValues, then binds the Integer as a long.
    Integer refshared = null;
    if (model.shared != null) {
      refshared = (Integer)FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.shared);
    }
    if (refshared != null) {
      statement.bindLong(start + 4, refshared);
    } else {
      statement.bindNull(start + 4);
    }

    if (model.teamName != null) {
      statement.bindString(start + 5, model.teamName);
    } else {
      statement.bindNull(start + 5);
    }

    if (model.teamType != null) {
      statement.bindString(start + 6, model.teamType);
    } else {
      statement.bindNull(start + 6);
    }

    if (model.teamId != null) {
      statement.bindString(start + 7, model.teamId);
    } else {
      statement.bindNull(start + 7);
    }

    // The int counts below widen to long for bindLong.
    statement.bindLong(start + 8, model.created);

    statement.bindLong(start + 9, model.documentCount);

    statement.bindLong(start + 10, model.templateCount);

    statement.bindLong(start + 11, model.folderCount);

    if (model.subFolderJsonData != null) {
      statement.bindString(start + 12, model.subFolderJsonData);
    } else {
      statement.bindNull(start + 12);
    }

    if (model.type != null) {
      statement.bindString(start + 13, model.type);
    } else {
      statement.bindNull(start + 13);
    }

  }

  /**
   * Counts the rows whose id equals model.id and reports true for one or more. The clause comes
   * from getPrimaryConditionClause, so only id decides.
   */
  @Override
  public final boolean exists(Folder model, DatabaseWrapper wrapper) {
    return new Select(Method.count())
    .from(Folder.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final Class<Folder> getModelClass() {
    return Folder.class;
  }

  @Override
  public final String getTableName() {
    return "`Folder`";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so editing these columns does not change
    // an installed database. A migration with a raised MeltaDexDatabase.VERSION is needed. id is
    // the only primary key column.
    return "CREATE TABLE IF NOT EXISTS `Folder`(`id` TEXT,`name` TEXT,`userId` TEXT,`shared` INTEGER,`teamName` TEXT,`teamType` TEXT,`teamId` TEXT,`created` INTEGER,`documentCount` INTEGER,`templateCount` INTEGER,`folderCount` INTEGER,`subFolderJsonData` TEXT,`type` TEXT, PRIMARY KEY(`id`));";
  }

  /**
   * Returns properties in the same order as the columns of the creation query.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return Folder_Table.getAllColumnProperties();
  }

  /**
   * Only id identifies a row, matching PRIMARY KEY(`id`), so two Folders with the same id count as
   * the same row.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Folder model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Folder_Table.id.eq(model.id));
    return clause;
  }

  /**
   * This column list fixes the placeholder positions that bindToInsertStatement relies on.
   * getCompiledStatementQuery builds the same text and must be kept in step.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO " + getTableName() + "(`id`,`name`,`userId`,`shared`,`teamName`,`teamType`,`teamId`,`created`,`documentCount`,`templateCount`,`folderCount`,`subFolderJsonData`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Finds each column by name, so the cursor may hold the columns in any order or hold extra ones.
   * A missing column (index -1) or a NULL value resets the field to null, or to 0 for the counts
   * and created, so no value from an earlier load survives. Example: a row with documentCount NULL
   * gives documentCount 0.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Folder model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getString(index_id);
    } else {
      model.id = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.userId = cursor.getString(index_userId);
    } else {
      model.userId = null;
    }
    // Reads shared as an int and turns it back into a Boolean through the same converter used on
    // write.
    int index_shared = cursor.getColumnIndex("shared");
    if (index_shared != -1 && !cursor.isNull(index_shared)) {
      model.shared = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_shared));
    } else {
      model.shared = null;
    }
    int index_teamName = cursor.getColumnIndex("teamName");
    if (index_teamName != -1 && !cursor.isNull(index_teamName)) {
      model.teamName = cursor.getString(index_teamName);
    } else {
      model.teamName = null;
    }
    int index_teamType = cursor.getColumnIndex("teamType");
    if (index_teamType != -1 && !cursor.isNull(index_teamType)) {
      model.teamType = cursor.getString(index_teamType);
    } else {
      model.teamType = null;
    }
    int index_teamId = cursor.getColumnIndex("teamId");
    if (index_teamId != -1 && !cursor.isNull(index_teamId)) {
      model.teamId = cursor.getString(index_teamId);
    } else {
      model.teamId = null;
    }
    // created is read with getLong; the three counts below are read with getInt.
    int index_created = cursor.getColumnIndex("created");
    if (index_created != -1 && !cursor.isNull(index_created)) {
      model.created = cursor.getLong(index_created);
    } else {
      model.created = 0;
    }
    int index_documentCount = cursor.getColumnIndex("documentCount");
    if (index_documentCount != -1 && !cursor.isNull(index_documentCount)) {
      model.documentCount = cursor.getInt(index_documentCount);
    } else {
      model.documentCount = 0;
    }
    int index_templateCount = cursor.getColumnIndex("templateCount");
    if (index_templateCount != -1 && !cursor.isNull(index_templateCount)) {
      model.templateCount = cursor.getInt(index_templateCount);
    } else {
      model.templateCount = 0;
    }
    int index_folderCount = cursor.getColumnIndex("folderCount");
    if (index_folderCount != -1 && !cursor.isNull(index_folderCount)) {
      model.folderCount = cursor.getInt(index_folderCount);
    } else {
      model.folderCount = 0;
    }
    int index_subFolderJsonData = cursor.getColumnIndex("subFolderJsonData");
    if (index_subFolderJsonData != -1 && !cursor.isNull(index_subFolderJsonData)) {
      model.subFolderJsonData = cursor.getString(index_subFolderJsonData);
    } else {
      model.subFolderJsonData = null;
    }
    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      model.type = cursor.getString(index_type);
    } else {
      model.type = null;
    }
  }

  /**
   * Unknown names throw IllegalArgumentException from Folder_Table.getProperty.
   */
  @Override
  public final BaseProperty getProperty(String columnName) {
    return Folder_Table.getProperty(columnName);
  }

  /**
   * Supplies the empty Folder that loadFromCursor fills, using Folder's no-argument constructor.
   */
  @Override
  public final Folder newInstance() {
    return new Folder();
  }

  /**
   * Gives the same text as getInsertStatementQuery, with the table name written out.
   */
  @Override
  public final String getCompiledStatementQuery() {
    StringBuilder builder = new StringBuilder("INSERT INTO ");
    builder.append("`Folder`")
       .append("(`id`,`name`,`userId`,`shared`,`teamName`,`teamType`,`teamId`,`created`,`documentCount`,`templateCount`,`folderCount`,`subFolderJsonData`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
    return builder.toString();
  }
}
