/*
 * Defines one typed property constant per column of the `FolderContent` table, which queries and
 * the adapter use to refer to columns. getProperty resolves a column name to its constant, and
 * PROPERTY_CONVERTER exposes the same lookup to DBFlow's content-provider support.
 * getAllColumnProperties lists the columns in the order used by the adapter's INSERT statements.
 */
package com.meltadex.snandroid.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FolderContent_Table {
  /**
   * A new array is built on each call, so a caller that changes it does not affect other callers
   * or the static fields.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id, folderId, name, updated, signerEmails, status, isFolder, mediumThumbnail, largeThumbnail, smallThumbnail, jsonData, isFileDownloaded, createdOffline, updatedOffline, isTemplate, ownerEmail, hasFields};
  }

  public static BaseProperty getProperty(String columnName) {
    // Names are quoted first, so a plain name such as id and an already backtick-quoted name such
    // as `id` both reach the same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`folderId`": {
        return folderId;
      }
      case "`name`": {
        return name;
      }
      case "`updated`": {
        return updated;
      }
      case "`signerEmails`": {
        return signerEmails;
      }
      case "`status`": {
        return status;
      }
      case "`isFolder`": {
        return isFolder;
      }
      case "`mediumThumbnail`": {
        return mediumThumbnail;
      }
      case "`largeThumbnail`": {
        return largeThumbnail;
      }
      case "`smallThumbnail`": {
        return smallThumbnail;
      }
      case "`jsonData`": {
        return jsonData;
      }
      case "`isFileDownloaded`": {
        return isFileDownloaded;
      }
      case "`createdOffline`": {
        return createdOffline;
      }
      case "`updatedOffline`": {
        return updatedOffline;
      }
      case "`isTemplate`": {
        return isTemplate;
      }
      case "`ownerEmail`": {
        return ownerEmail;
      }
      case "`hasFields`": {
        return hasFields;
      }
      default: {
        // Names that are not columns of this table, including names from other tables, fail fast
        // instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * The id and folderId properties together form the composite primary key used by the adapter's
   * condition clause.
   */
  public static final Property<String> id = new Property<String>(FolderContent.class, "id");

  public static final Property<String> folderId = new Property<String>(FolderContent.class, "folderId");

  public static final Property<String> name = new Property<String>(FolderContent.class, "name");

  /**
   * updated is the only LongProperty, which gives it numeric operators for queries.
   */
  public static final LongProperty updated = new LongProperty(FolderContent.class, "updated");

  public static final Property<String> signerEmails = new Property<String>(FolderContent.class, "signerEmails");

  public static final Property<String> status = new Property<String>(FolderContent.class, "status");

  /**
   * isFolder and the other Boolean properties map to INTEGER columns that the adapter writes as 1,
   * 0, or NULL for isFolder.
   */
  public static final Property<Boolean> isFolder = new Property<Boolean>(FolderContent.class, "isFolder");

  public static final Property<String> mediumThumbnail = new Property<String>(FolderContent.class, "mediumThumbnail");

  public static final Property<String> largeThumbnail = new Property<String>(FolderContent.class, "largeThumbnail");

  public static final Property<String> smallThumbnail = new Property<String>(FolderContent.class, "smallThumbnail");

  public static final Property<String> jsonData = new Property<String>(FolderContent.class, "jsonData");

  public static final Property<Boolean> isFileDownloaded = new Property<Boolean>(FolderContent.class, "isFileDownloaded");

  public static final Property<Boolean> createdOffline = new Property<Boolean>(FolderContent.class, "createdOffline");

  public static final Property<Boolean> updatedOffline = new Property<Boolean>(FolderContent.class, "updatedOffline");

  public static final Property<Boolean> isTemplate = new Property<Boolean>(FolderContent.class, "isTemplate");

  public static final Property<String> ownerEmail = new Property<String>(FolderContent.class, "ownerEmail");

  public static final Property<Boolean> hasFields = new Property<Boolean>(FolderContent.class, "hasFields");

  /**
   * Delegates to getProperty, so element names coming through the content provider resolve to
   * these same constants and unknown names throw the same exception.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String elementName) {
      return getProperty(elementName);
    }
  };
}
