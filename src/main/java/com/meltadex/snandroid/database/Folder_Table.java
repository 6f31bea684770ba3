/*
 * Holds one DBFlow property per column of the `Folder` table, used to build queries and as the
 * ContentValues keys in Folder_Adapter. getAllColumnProperties lists them in table column order.
 * getProperty and PROPERTY_CONVERTER turn a column name back into its property.
 */
package com.meltadex.snandroid.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Folder_Table {
  public static final Property<String> id = new Property<String>(Folder.class, "id");

  public static final Property<String> name = new Property<String>(Folder.class, "name");

  public static final Property<String> userId = new Property<String>(Folder.class, "userId");

  /**
   * The property is typed Boolean while the column holds INTEGER; Folder_Adapter converts between
   * the two.
   */
  public static final Property<Boolean> shared = new Property<Boolean>(Folder.class, "shared");

  public static final Property<String> teamName = new Property<String>(Folder.class, "teamName");

  public static final Property<String> teamType = new Property<String>(Folder.class, "teamType");

  public static final Property<String> teamId = new Property<String>(Folder.class, "teamId");

  /**
   * created is a LongProperty and the counts are IntProperty, matching the getLong and getInt
   * reads in the adapter.
   */
  public static final LongProperty created = new LongProperty(Folder.class, "created");

  public static final IntProperty documentCount = new IntProperty(Folder.class, "documentCount");

  public static final IntProperty templateCount = new IntProperty(Folder.class, "templateCount");

  public static final IntProperty folderCount = new IntProperty(Folder.class, "folderCount");

  public static final Property<String> subFolderJsonData = new Property<String>(Folder.class, "subFolderJsonData");

  public static final Property<String> type = new Property<String>(Folder.class, "type");

  /**
   * Builds a new array on each call, in the same order as the creation query's columns.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,name,userId,shared,teamName,teamType,teamId,created,documentCount,templateCount,folderCount,subFolderJsonData,type};
  }

  /**
   * Lets a content provider resolve a column name by delegating to getProperty, so unknown names
   * throw here just as they do there.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return com.meltadex.snandroid.database.Folder_Table.getProperty(name);
    }
  };

  /**
   * quoteIfNeeded adds backticks when they are missing, so "documentCount" and "`documentCount`"
   * both return documentCount. Names are compared exactly, so "Name" falls to the default and
   * throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`userId`": {
        return userId;
      }
      case "`shared`": {
        return shared;
      }
      case "`teamName`": {
        return teamName;
      }
      case "`teamType`": {
        return teamType;
      }
      case "`teamId`": {
        return teamId;
      }
      case "`created`": {
        return created;
      }
      case "`documentCount`": {
        return documentCount;
      }
      case "`templateCount`": {
        return templateCount;
      }
      case "`folderCount`": {
        return folderCount;
      }
      case "`subFolderJsonData`": {
        return subFolderJsonData;
      }
      case "`type`": {
        return type;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
