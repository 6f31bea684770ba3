// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// static access to the context, the databases, the model adapters and the type converters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /** Loads the project's GeneratedDatabaseHolder; each call starts from fresh, unopened databases. */
    public static void init(FlowConfig config) {
        context = config.context;
        holder = new GeneratedDatabaseHolder();
    }

    public static Context getContext() {
        return context;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return holder.databaseForTable.get(table);
    }

    /** Finds a database by the class it was declared with (getAssociatedDatabaseClassFile). */
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        for (DatabaseDefinition database : holder.databaseForTable.values()) {
            if (database.getAssociatedDatabaseClassFile() == databaseClass) {
                return database;
            }
        }
        return null;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapter(table);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> type) {
        return holder.typeConverters.get(type);
    }
}
