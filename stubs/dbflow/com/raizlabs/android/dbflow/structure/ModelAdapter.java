// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// the base of the project's generated-style _Adapter classes, which supply the SQL and bindings.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract BaseProperty getProperty(String columnName);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract T newInstance();

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public void save(T model) {
        save(model, databaseDefinition.getWritableDatabase());
    }

    /** UPDATE by primary key if the row exists, else INSERT. */
    public void save(T model, DatabaseWrapper wrapper) {
        SQLiteDatabase database = wrapper.getDatabase();
        // If the update touches no row, this stub still does not insert, unlike DBFlow's save,
        // which falls back to an insert when the update changes nothing.
        if (exists(model, wrapper)) {
            ContentValues values = new ContentValues();
            bindToContentValues(values, model);
            List<String> args = new ArrayList<>();
            database.update(getTableName(), values, primaryWhere(model, args), args.toArray(new String[0]));
        } else {
            SQLiteStatement statement = database.compileStatement(getInsertStatementQuery());
            bindToInsertStatement(new DatabaseStatement(statement), model, 0);
            // The row id that executeInsert returns is dropped here, whereas DBFlow writes it back
            // to the model's auto-increment field, so a new model keeps its old id after save.
            statement.executeInsert();
            statement.close();
        }
    }

    public void delete(T model) {
        List<String> args = new ArrayList<>();
        databaseDefinition.getWritableDatabase().getDatabase()
                .delete(getTableName(), primaryWhere(model, args), args.toArray(new String[0]));
    }

    private String primaryWhere(T model, List<String> args) {
        StringBuilder sql = new StringBuilder();
        getPrimaryConditionClause(model).appendTo(sql, args);
        return sql.toString();
    }
}
