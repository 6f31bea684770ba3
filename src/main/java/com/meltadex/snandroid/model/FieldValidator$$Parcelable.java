/*
 * Carries a FieldValidator across a Parcel, for example in a Bundle or Intent extra. It writes the
 * three string fields behind an int identity key and rebuilds a new instance from them.
 * writeToParcel and createFromParcel each start a fresh IdentityCollection, and both sides hand
 * out keys in the same order, so a key names the same object on both ends of one parcel.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for FieldValidator. The parcel order is id, errorMessage, regexExpression.
 * write and read must keep this same order.
 */
public class FieldValidator$$Parcelable
    implements Parcelable, ParcelWrapper<FieldValidator>
{

    private FieldValidator fieldValidator;
    /**
     * Android looks up this public static CREATOR field when it unparcels the wrapper, and the
     * rebuild goes through read below.
     */
    public final static FieldValidator$$Parcelable.FieldValidatorCreator CREATOR = new FieldValidator$$Parcelable.FieldValidatorCreator();

    public FieldValidator$$Parcelable(FieldValidator fieldValidator) {
        this.fieldValidator = fieldValidator;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call, so a repeated instance is recognised only within this
        // one write.
        write(fieldValidator, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Writes the identity key first. An instance already written in this parcel is sent as its key
     * only and read back as the same instance.
     */
    public static void write(FieldValidator fieldValidator, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(fieldValidator);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put registers the instance and returns its new key, and the fields are written only
            // on this first sighting.
            parcel .writeInt(identityMap .put(fieldValidator));
            parcel .writeString(fieldValidator .id);
            parcel .writeString(fieldValidator .errorMessage);
            parcel .writeString(fieldValidator .regexExpression);
        }
    }

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors.
        return  0;
    }

    @Override
    public FieldValidator getParcel() {
        return fieldValidator;
    }

    public static FieldValidator read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is reserved but has no instance yet points back at an object still being
            // built, so reading stops with ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((FieldValidator) identityMap .get(identity));
        } else {
            // The key is reserved and the empty instance stored before the strings are read, in
            // the order write used.
            int reservedIdentity = identityMap .reserve();
            FieldValidator fieldValidator = new FieldValidator();
            identityMap .put(reservedIdentity, fieldValidator);
            fieldValidator.id = parcel .readString();
            fieldValidator.errorMessage = parcel .readString();
            fieldValidator.regexExpression = parcel .readString();
            return fieldValidator;
        }
    }

    public final static class FieldValidatorCreator
        implements Parcelable.Creator<FieldValidator$$Parcelable>
    {


        @Override
        public FieldValidator$$Parcelable[] newArray(int size) {
            return new FieldValidator$$Parcelable[size] ;
        }

        @Override
        public FieldValidator$$Parcelable createFromParcel(Parcel parcel) {
            return new FieldValidator$$Parcelable(FieldValidator$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
