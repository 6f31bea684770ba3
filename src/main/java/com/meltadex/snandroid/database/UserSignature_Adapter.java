/*
 * Maps UserSignature objects to and from rows of the `UserSignature` table through DBFlow, reading
 * and writing the model's package-private fields directly. Writes fill ContentValues or bind six
 * statement placeholders in the column order of the insert queries. loadFromCursor reads a row
 * back into an instance from newInstance. A row is keyed by id alone, through
 * getPrimaryConditionClause and exists.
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

public final class UserSignature_Adapter extends ModelAdapter<UserSignature> {
  public UserSignature_Adapter(DatabaseHolder holder, DatabaseDefinition associatedDatabase) {
    super(associatedDatabase);
  }

  /**
   * Uses the same values as an insert, id included.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, UserSignature model) {
    bindToInsertValues(contentValues, model);
  }

  /**
   * created is a Long and gets a NULL branch; width and height are int and are always written.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, UserSignature model) {
    if (model.id != null) {
      contentValues.put(UserSignature_Table.id.getCursorKey(), model.id);
    } else {
      contentValues.putNull(UserSignature_Table.id.getCursorKey());
    }

    if (model.userId != null) {
      contentValues.put(UserSignature_Table.userId.getCursorKey(), model.userId);
    } else {
      contentValues.putNull(UserSignature_Table.userId.getCursorKey());
    }

    if (model.created != null) {
      contentValues.put(UserSignature_Table.created.getCursorKey(), model.created);
    } else {
      contentValues.putNull(UserSignature_Table.created.getCursorKey());
    }

    contentValues.put(UserSignature_Table.width.getCursorKey(), model.width);

    contentValues.put(UserSignature_Table.height.getCursorKey(), model.height);

    if (model.data != null) {
      contentValues.put(UserSignature_Table.data.getCursorKey(), model.data);
    } else {
      contentValues.putNull(UserSignature_Table.data.getCursorKey());
    }

  }

  /**
   * Positions start plus 1 to start plus 6 follow id, userId, created, width, height, data, so
   * with start 0, created binds at 3. Changing a column means changing these positions, both
   * insert query strings and loadFromCursor together.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserSignature model, int start) {
    if (model.id != null) {
      statement.bindString(start + 1, model.id);
    } else {
      statement.bindNull(start + 1);
    }

    if (model.userId != null) {
      statement.bindString(start + 2, model.userId);
    } else {
      statement.bindNull(start + 2);
    }

    if (model.created != null) {
      statement.bindLong(start + 3, model.created);
    } else {
      statement.bindNull(start + 3);
    }

    statement.bindLong(start + 4, model.width);

    statement.bindLong(start + 5, model.height);

    if (model.data != null) {
      statement.bindString(start + 6, model.data);
    } else {
      statement.bindNull(start + 6);
    }

  }

  /**
   * Returns true when at least one row has this id; no other column is compared.
   */
  @Override
  public final boolean exists(UserSignature model, DatabaseWrapper wrapper) {
    return new Select(Method.count())
    .from(UserSignature.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final Class<UserSignature> getModelClass() {
    return UserSignature.class;
  }

  @Override
  public final String getTableName() {
    return "`UserSignature`";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps an existing table as is. Column changes need a migration and a raised
    // MeltaDexDatabase.VERSION.
    return "CREATE TABLE IF NOT EXISTS `UserSignature`(`id` TEXT,`userId` TEXT,`created` INTEGER,`width` INTEGER,`height` INTEGER,`data` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return UserSignature_Table.getAllColumnProperties();
  }

  /**
   * The key clause is on id alone, matching PRIMARY KEY(`id`), and exists uses it.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(UserSignature model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(UserSignature_Table.id.eq(model.id));
    return clause;
  }

  /**
   * This column list sets the placeholder order that bindToInsertStatement relies on;
   * getCompiledStatementQuery repeats it.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO " + getTableName() + "(`id`,`userId`,`created`,`width`,`height`,`data`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * Finds columns by name. A missing column or a NULL value clears the field, with created
   * becoming null but width and height becoming 0, so a stored NULL width reads back as 0.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, UserSignature model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getString(index_id);
    } else {
      model.id = null;
    }
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.userId = cursor.getString(index_userId);
    } else {
      model.userId = null;
    }
    int index_created = cursor.getColumnIndex("created");
    if (index_created != -1 && !cursor.isNull(index_created)) {
      model.created = cursor.getLong(index_created);
    } else {
      model.created = null;
    }
    int index_width = cursor.getColumnIndex("width");
    if (index_width != -1 && !cursor.isNull(index_width)) {
      model.width = cursor.getInt(index_width);
    } else {
      model.width = 0;
    }
    int index_height = cursor.getColumnIndex("height");
    if (index_height != -1 && !cursor.isNull(index_height)) {
      model.height = cursor.getInt(index_height);
    } else {
      model.height = 0;
    }
    int index_data = cursor.getColumnIndex("data");
    if (index_data != -1 && !cursor.isNull(index_data)) {
      model.data = cursor.getString(index_data);
    } else {
      model.data = null;
    }
  }

  /**
   * Unknown names throw IllegalArgumentException through UserSignature_Table.getProperty.
   */
  @Override
  public final BaseProperty getProperty(String columnName) {
    return UserSignature_Table.getProperty(columnName);
  }

  /**
   * Supplies the empty instance for loadFromCursor, using the no-argument constructor.
   */
  @Override
  public final UserSignature newInstance() {
    return new UserSignature();
  }

  /**
   * Gives the same text as getInsertStatementQuery, with the table name written out.
   */
  @Override
  public final String getCompiledStatementQuery() {
    StringBuilder builder = new StringBuilder("INSERT INTO ");
    builder.append("`UserSignature`")
       .append("(`id`,`userId`,`created`,`width`,`height`,`data`) VALUES (?,?,?,?,?,?)");
    return builder.toString();
  }
}
