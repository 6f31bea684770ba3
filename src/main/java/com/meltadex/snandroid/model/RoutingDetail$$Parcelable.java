/*
 * Converts a RoutingDetail, including its three lists, to and from an Android Parcel. The order is
 * the cc strings, the invite-link text, the RoutingData entries, created, the RoutingDetailCCStep
 * entries, id and updated. Nested entries go through their own parcelers' static write and read,
 * and each of those calls receives the same IdentityCollection. Because the map is shared, a
 * RoutingData that appears twice in the data list is written once and comes back as one shared
 * instance. read must mirror write field for field, so any added field must go in the same
 * position in both methods.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RoutingDetail$$Parcelable implements Parcelable, ParcelWrapper<RoutingDetail> {

	private RoutingDetail routingDetail;

	public static final RoutingDetailCreator CREATOR = new RoutingDetailCreator();

	public static final class RoutingDetailCreator implements Parcelable.Creator<RoutingDetail$$Parcelable> {

		@Override
		public RoutingDetail$$Parcelable createFromParcel(Parcel parcel) {
			// A new identity map per unparcel limits key resolution to this one parcel.
			return new RoutingDetail$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public RoutingDetail$$Parcelable[] newArray(int size) {
			return new RoutingDetail$$Parcelable[size];
		}
	}
	
	public RoutingDetail$$Parcelable(RoutingDetail routingDetail) {
		this.routingDetail = routingDetail;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Each call to writeToParcel uses its own map, so identity sharing applies only within one
		// top-level write.
		write(routingDetail, parcel, flags, new IdentityCollection());
	}
	
	public static void write(RoutingDetail routingDetail, Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 means this detail has not yet been written through this map, and only then are its
		// fields emitted.
		int identity = identityMap.getKey(routingDetail);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(routingDetail));
			// A list is encoded as a count followed by its elements. null writes -1, and an empty
			// list writes 0. For example, cc = ["a","b"] writes 2, "a", "b".
			if (routingDetail.cc == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(routingDetail.cc.size());
				
				Iterator<String> ccIterator = routingDetail.cc.iterator();
				while(ccIterator.hasNext()) {
					String ccEntry = ccIterator.next();
					parcel.writeString(ccEntry);
				}
				
			}
			parcel.writeString(routingDetail.inviteLinkInstructions);
			if (routingDetail.data == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(routingDetail.data.size());
				
				Iterator<RoutingData> dataIterator = routingDetail.data.iterator();
				while(dataIterator.hasNext()) {
					RoutingData routingData = dataIterator.next();
					// The same identityMap is passed down, so a RoutingData already written
					// anywhere in this parcel is written as its key alone.
					RoutingData$$Parcelable.write(routingData, parcel, flags, identityMap);
				}
				
			}
			parcel.writeLong(routingDetail.created);
			if (routingDetail.ccStep == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(routingDetail.ccStep.size());
				
				Iterator<RoutingDetailCCStep> ccStepIterator = routingDetail.ccStep.iterator();
				while(ccStepIterator.hasNext()) {
					RoutingDetailCCStep ccStep = ccStepIterator.next();
					// The shared map is also handed to the step parceler, so identity keys stay
					// consistent across both nested lists.
					RoutingDetailCCStep$$Parcelable.write(ccStep, parcel, flags, identityMap);
				}
				
			}
			parcel.writeString(routingDetail.id);
			parcel.writeLong(routingDetail.updated);
		}
	}
	
	public static RoutingDetail read(Parcel parcel, IdentityCollection identityMap) {
		RoutingDetail routingDetail;
		int key = parcel.readInt();
		// A known key means this detail was already rebuilt earlier in the parcel, so the cached
		// instance is returned and no fields are read.
		if (identityMap.containsKey(key)) {
			if (identityMap.isReserved(key)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			routingDetail = (RoutingDetail) identityMap.get(key);
		} else {
			// The detail is registered before its lists are read, so nested reads that use the
			// same map see its key as taken.
			int reservedKey = identityMap.reserve();
			routingDetail = new RoutingDetail();
			identityMap.put(reservedKey, routingDetail);
			java.util.List<java.lang.String> ccList;
			int ccCount = parcel.readInt();
			// A negative count restores null. A count of 0 restores an empty ArrayList, so null
			// and empty stay distinct after the round trip.
			if (ccCount < 0) {
				ccList = null;
			} else {
				// The count is used as the initial capacity. The loop reads exactly that many
				// strings, leaving the parcel positioned at the invite-link text.
				ccList = new java.util.ArrayList<java.lang.String>(ccCount);
				for (int i = 0; i < ccCount; i++) {
					String ccEntry;
					ccEntry = parcel.readString();
					ccList.add(ccEntry);
				}
				
			}
			routingDetail.cc = ccList;
			routingDetail.inviteLinkInstructions = parcel.readString();
			java.util.List<RoutingData> dataList;
			int dataCount = parcel.readInt();
			if (dataCount < 0) {
				dataList = null;
			} else {
				dataList = new java.util.ArrayList<RoutingData>(dataCount);
				for (int i = 0; i < dataCount; i++) {
					RoutingData routingData;
					// The nested read either returns an instance already rebuilt under that key or
					// builds a new one, which keeps shared entries shared.
					routingData = RoutingData$$Parcelable.read(parcel, identityMap);
					dataList.add(routingData);
				}
				
			}
			routingDetail.data = dataList;
			routingDetail.created = parcel.readLong();
			java.util.List<RoutingDetailCCStep> ccStepList;
			int ccStepCount = parcel.readInt();
			if (ccStepCount < 0) {
				ccStepList = null;
			} else {
				ccStepList = new java.util.ArrayList<RoutingDetailCCStep>(ccStepCount);
				for (int i = 0; i < ccStepCount; i++) {
					RoutingDetailCCStep ccStep;
					ccStep = RoutingDetailCCStep$$Parcelable.read(parcel, identityMap);
					ccStepList.add(ccStep);
				}
				
			}
			routingDetail.ccStep = ccStepList;
			routingDetail.id = parcel.readString();
			// updated is the last value consumed, matching the final writeLong in write.
			routingDetail.updated = parcel.readLong();
		}
		return routingDetail;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public RoutingDetail getParcel() {
		return routingDetail;
	}

}
