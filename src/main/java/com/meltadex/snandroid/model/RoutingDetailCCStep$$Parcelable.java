/*
 * Carries a RoutingDetailCCStep across a Parcel as nothing but an int identity key. Reading it
 * back yields a new, empty RoutingDetailCCStep, or the instance already read under that key in the
 * same parcel. writeToParcel and createFromParcel each begin with a fresh IdentityCollection, so
 * keys are matched only within one write and its matching read.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RoutingDetailCCStep. RoutingDetailCCStep has no fields, so only the
 * identity key is written.
 */
public class RoutingDetailCCStep$$Parcelable
    implements Parcelable, ParcelWrapper<RoutingDetailCCStep>
{

    private RoutingDetailCCStep routingDetailCCStep;
    /**
     * Android finds this public static CREATOR field when it unparcels the wrapper, and
     * createFromParcel hands the work to read.
     */
    public final static RoutingDetailCCStep$$Parcelable.RoutingDetailCCStepCreator CREATOR = new RoutingDetailCCStep$$Parcelable.RoutingDetailCCStepCreator();

    public RoutingDetailCCStep$$Parcelable(RoutingDetailCCStep routingDetailCCStep) {
        this.routingDetailCCStep = routingDetailCCStep;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(routingDetailCCStep, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Writes the identity key first. An instance already written in this parcel is sent as its key
     * only and read back as the same instance.
     */
    public static void write(RoutingDetailCCStep routingDetailCCStep, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this parcel.
        int identity = identityMap .getKey(routingDetailCCStep);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put stores the instance and returns the key that is written. With no fields, nothing
            // else follows.
            parcel .writeInt(identityMap .put(routingDetailCCStep));
        }
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return  0;
    }

    @Override
    public RoutingDetailCCStep getParcel() {
        return routingDetailCCStep;
    }

    public static RoutingDetailCCStep read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is reserved but not yet filled refers to an instance still under
            // construction, so reading stops with ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((RoutingDetailCCStep) identityMap .get(identity));
        } else {
            // Reserving the key and storing the new instance under it right away lets later reads
            // of the same key return this instance.
            int reservedIdentity = identityMap .reserve();
            RoutingDetailCCStep routingDetailCCStep = new RoutingDetailCCStep();
            identityMap .put(reservedIdentity, routingDetailCCStep);
            return routingDetailCCStep;
        }
    }

    public final static class RoutingDetailCCStepCreator
        implements Parcelable.Creator<RoutingDetailCCStep$$Parcelable>
    {


        @Override
        public RoutingDetailCCStep$$Parcelable[] newArray(int size) {
            return new RoutingDetailCCStep$$Parcelable[size] ;
        }

        @Override
        public RoutingDetailCCStep$$Parcelable createFromParcel(Parcel parcel) {
            return new RoutingDetailCCStep$$Parcelable(RoutingDetailCCStep$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
