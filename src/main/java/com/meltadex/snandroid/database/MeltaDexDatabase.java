/*
 * Constants for the database name and its schema version number.
 */
package com.meltadex.snandroid.database;

public class MeltaDexDatabase {
    public static final String NAME = "MeltaDexDatabase";

    public static final int VERSION = 12;
}
