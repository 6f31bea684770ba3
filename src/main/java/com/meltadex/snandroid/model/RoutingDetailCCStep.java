package com.meltadex.snandroid.model;

import org.parceler.Parcel;

/**
 * An entry of RoutingDetail.ccStep; no member of it is read.
 */
@Parcel
public class RoutingDetailCCStep {
}
