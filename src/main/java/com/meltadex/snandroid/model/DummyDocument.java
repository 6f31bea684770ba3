/*
 * A Parceler-marked Document subclass with no fields of its own, built empty or from a
 * FolderContent.
 */
package com.meltadex.snandroid.model;

import com.meltadex.snandroid.database.FolderContent;

import org.parceler.Parcel;

@Parcel
public class DummyDocument extends Document
{
    public DummyDocument() { }

    public DummyDocument(FolderContent folderContent)
    {
        super(folderContent);
    }
}
