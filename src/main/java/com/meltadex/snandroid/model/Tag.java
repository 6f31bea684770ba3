package com.meltadex.snandroid.model;

import org.parceler.Parcel;

/**
 * An entry of Document.tags; no member of it is read.
 */
@Parcel
public class Tag {
}
