/*
 * Declares the DocumentDelta column properties that queries and the adapter are built from, and
 * resolves a column name to its property. getProperty quotes the name first, so both "id" and
 * "`id`" resolve to the same property. Any other name throws IllegalArgumentException.
 */
package com.meltadex.snandroid.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DocumentDelta_Table {
  public static final Property<String> id = new Property<String>(DocumentDelta.class, "id");

  public static final Property<String> folderId = new Property<String>(DocumentDelta.class, "folderId");

  public static final Property<String> jsonData = new Property<String>(DocumentDelta.class, "jsonData");

  public static final LongProperty timestamp = new LongProperty(DocumentDelta.class, "timestamp");

  /**
   * Typed Boolean for queries, though the column itself holds INTEGER 1 or 0.
   */
  public static final Property<Boolean> isSynced = new Property<Boolean>(DocumentDelta.class, "isSynced");

  public static final IProperty[] getAllColumnProperties() {
    // The order matches the column order of the adapter's insert SQL and creation query.
    return new IProperty[]{id,folderId,jsonData,timestamp,isSynced};
  }

  /**
   * Lets content-provider code turn a column name into a property; it delegates to getProperty, so
   * unknown names throw there too.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // The switch cases are backtick-quoted, so an unquoted name must be quoted before matching.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`folderId`":
        return folderId;
      case "`jsonData`":
        return jsonData;
      case "`timestamp`":
        return timestamp;
      case "`isSynced`":
        return isSynced;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
