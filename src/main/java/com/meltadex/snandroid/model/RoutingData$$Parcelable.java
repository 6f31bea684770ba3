/*
 * Converts a RoutingData to and from an Android Parcel and wraps the model so it can be passed
 * wherever a Parcelable is expected. The static write and read do the work. writeToParcel and
 * CREATOR call them with a new IdentityCollection. RoutingDetail$$Parcelable calls them with its
 * own shared map, so an instance that appears more than once is written in full only once. read
 * must take values in exactly the order write puts them.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RoutingData$$Parcelable implements Parcelable, ParcelWrapper<RoutingData> {

	/**
	 * The wrapped model is held by reference and returned as-is by getParcel.
	 */
	private RoutingData routingData;

	public static final RoutingDataCreator CREATOR = new RoutingDataCreator();

	public static final class RoutingDataCreator implements Parcelable.Creator<RoutingData$$Parcelable> {

		@Override
		public RoutingData$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level unparcel starts with an empty identity map, so keys from one parcel
			// never resolve against another.
			return new RoutingData$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public RoutingData$$Parcelable[] newArray(int size) {
			return new RoutingData$$Parcelable[size];
		}
	}
	
	public RoutingData$$Parcelable(RoutingData routingData) {
		this.routingData = routingData;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(routingData, parcel, flags, new IdentityCollection());
	}
	
	public static void write(RoutingData routingData, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey returns -1 for an object not yet written through this map. A repeat occurrence is
		// written as its key alone, and the reader maps that key back to the instance it already
		// built.
		int identity = identityMap.getKey(routingData);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(routingData));
			parcel.writeInt(routingData.signingOrder);
			// A nullable Boolean is stored as a presence int. null writes -1 only, TRUE writes 1
			// then 1, and FALSE writes 1 then 0.
			if (routingData.inviterRole == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(routingData.inviterRole.booleanValue() ? 1 : 0);
			}
			parcel.writeString(routingData.roleId);
			parcel.writeString(routingData.defaultEmail);
			parcel.writeString(routingData.name);
		}
	}
	
	public static RoutingData read(Parcel parcel, IdentityCollection identityMap) {
		RoutingData routingData;
		int key = parcel.readInt();
		if (identityMap.containsKey(key)) {
			if (identityMap.isReserved(key)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			routingData = (RoutingData) identityMap.get(key);
		} else {
			// The new object is registered under the reserved key before its fields are read, so
			// any later reference to that key in the same parcel returns this instance.
			int reservedKey = identityMap.reserve();
			routingData = new RoutingData();
			identityMap.put(reservedKey, routingData);
			routingData.signingOrder = parcel.readInt();
			// The second readInt runs only when the presence int is not negative, which matches
			// the one or two ints the writer emits.
			routingData.inviterRole = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			routingData.roleId = parcel.readString();
			routingData.defaultEmail = parcel.readString();
			routingData.name = parcel.readString();
		}
		return routingData;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public RoutingData getParcel() {
		return routingData;
	}

}
