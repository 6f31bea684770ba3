/*
 * Holds one DBFlow property per `UserSignature` column, used by the adapter as ContentValues keys
 * and for building queries. getProperty looks up a column name and returns its property.
 */
package com.meltadex.snandroid.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class UserSignature_Table {
  public static final Property<String> id = new Property<String>(UserSignature.class, "id");

  public static final Property<String> userId = new Property<String>(UserSignature.class, "userId");

  /**
   * created is a Property<Long> rather than a LongProperty, matching the nullable Long field in
   * the model.
   */
  public static final Property<Long> created = new Property<Long>(UserSignature.class, "created");

  public static final IntProperty width = new IntProperty(UserSignature.class, "width");

  public static final IntProperty height = new IntProperty(UserSignature.class, "height");

  public static final Property<String> data = new Property<String>(UserSignature.class, "data");

  /**
   * Builds a new array on each call, in the column order of the creation query.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,userId,created,width,height,data};
  }

  /**
   * Delegates to getProperty, so unknown names throw here as well.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return com.meltadex.snandroid.database.UserSignature_Table.getProperty(name);
    }
  };

  /**
   * quoteIfNeeded adds backticks when they are absent, so "width" and "`width`" both return width.
   * Other names, including case variants, throw IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`userId`": {
        return userId;
      }
      case "`created`": {
        return created;
      }
      case "`width`": {
        return width;
      }
      case "`height`": {
        return height;
      }
      case "`data`": {
        return data;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
