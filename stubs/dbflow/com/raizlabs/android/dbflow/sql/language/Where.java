// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// the WHERE part of a select, delete or update, and running it on the table's database.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Class<T> table;
    private final String head;
    private final List<String> headArgs;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private String orderBy = "";

    Where(Class<T> table, String head, List<String> headArgs, Condition[] conditions) {
        this.table = table;
        this.head = head;
        this.headArgs = headArgs;
        for (Condition condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Where<T> and(Condition condition) {
        conditions.and(condition);
        return this;
    }

    /**
     * Each call here replaces the earlier ORDER BY, whereas DBFlow's Where adds every ordering
     * term to a list, so a second orderBy call drops the first sort key.
     */
    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy = " ORDER BY " + property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    /** The first row, or null if none matches. */
    public T querySingle() {
        List<T> models = load(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    public List<T> queryList() {
        return load("");
    }

    public long count(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = build(args);
        return DatabaseUtils.longForQuery(wrapper.getDatabase(), sql, args.toArray(new String[0]));
    }

    public void execute() {
        execute(FlowManager.getWritableDatabaseForTable(table));
    }

    public void execute(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        SQLiteStatement statement = wrapper.getDatabase().compileStatement(build(args));
        statement.bindAllArgsAsStrings(args.toArray(new String[0]));
        statement.executeUpdateDelete();
        statement.close();
    }

    private String build(List<String> args) {
        StringBuilder sql = new StringBuilder(head);
        args.addAll(headArgs);
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendTo(sql, args);
        }
        return sql.append(orderBy).toString();
    }

    private List<T> load(String limit) {
        List<String> args = new ArrayList<>();
        String sql = build(args) + limit;
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        Cursor cursor = FlowManager.getWritableDatabaseForTable(table).getDatabase()
                .rawQuery(sql, args.toArray(new String[0]));
        List<T> models = new ArrayList<>();
        while (cursor.moveToNext()) {
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            models.add(model);
        }
        cursor.close();
        return models;
    }
}
