/*
 * An empty model with only a no-argument constructor, marked for parcelling.
 */
package com.meltadex.snandroid.model;

import org.parceler.Parcel;

@Parcel
public class Integration {

  public Integration() {

  }
}
