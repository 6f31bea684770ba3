/*
 * Six plain enum constants naming document modes, with no fields or methods.
 */
package com.meltadex.snandroid.model;

public enum DocumentMode {
    IN_PERSON, EDIT, SIGN, ARCHIVE_VIEW, EMAIL_LINK, CREATED
}
