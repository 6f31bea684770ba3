/*
 * Parcels a Field and rebuilds it through Parceler. write emits an identity int and then each
 * value in a fixed order, and read consumes them in that same order. The nested
 * FieldJSONAttributes and each Radio go through their own $$Parcelable methods with the shared
 * IdentityCollection. An instance met twice in one parceling is therefore written once and then
 * referred to by identity. The CREATOR and the instance methods adapt this to Android's Parcelable
 * contract.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Field$$Parcelable
    implements Parcelable, ParcelWrapper<Field>
{

    private Field field;
    public final static Field$$Parcelable.FieldCreator CREATOR = new Field$$Parcelable.FieldCreator();

    public Field$$Parcelable(Field field) {
        this.field = field;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(field, parcel, flags, (new IdentityCollection()));
    }

    public static void write(Field field, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(field);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // Recording the field before writing its values lets a nested object that refers back
            // to it emit only this identity.
            parcel .writeInt(identityMap .put(field));
            parcel .writeString(field .elementId);
            parcel .writeString(field .templateFieldId);
            // No count or marker precedes jsonAttributes; its own write decides how null is
            // encoded, and read must call the matching read at this same point.
            FieldJSONAttributes$$Parcelable.write(field .jsonAttributes, parcel, flags, identityMap);
            parcel .writeString(field .role);
            parcel .writeString(field .roleId);
            parcel .writeString(field .originator);
            parcel .writeString(field .type);
            parcel .writeString(field .fieldRequestCanceled);
            // radios is written as -1 for null, otherwise as its size followed by each Radio; an
            // empty list writes 0 alone.
            if (field.radios == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(field.radios.size());
                Iterator radioIterator = field .radios.iterator();
                while (radioIterator .hasNext()) {
                    Radio$$Parcelable.write(((Radio) radioIterator .next()), parcel, flags, identityMap);
                }
            }
            parcel .writeString(field .fulfiller);
            parcel .writeString(field .id);
            parcel .writeString(field .fieldRequestId);
            parcel .writeString(field .fieldId);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public Field getParcel() {
        return field;
    }

    public static Field read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList<Radio> radios;
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                // Reaching a reserved identity again means a loop through an instance still under
                // construction, so reading stops.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Field) identityMap .get(identity));
        } else {
            // Reserving and storing the new Field before reading its values lets back-references
            // inside jsonAttributes or radios resolve to this instance.
            int reservedIdentity = identityMap .reserve();
            Field field = new Field();
            identityMap .put(reservedIdentity, field);
            field.elementId = parcel .readString();
            field.templateFieldId = parcel .readString();
            field.jsonAttributes = FieldJSONAttributes$$Parcelable.read(parcel, identityMap);
            field.role = parcel .readString();
            field.roleId = parcel .readString();
            field.originator = parcel .readString();
            field.type = parcel .readString();
            field.fieldRequestCanceled = parcel .readString();
            // A negative count restores null. For example, 3 followed by three Radio records
            // yields a three-element list.
            int radioCount = parcel .readInt();
            if (radioCount < 0) {
                radios = null;
            } else {
                radios = new ArrayList<Radio>(radioCount);
                int i = 0;
                while (i < radioCount) {
                    radios .add(Radio$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            field.radios = radios;
            field.fulfiller = parcel .readString();
            field.id = parcel .readString();
            field.fieldRequestId = parcel .readString();
            field.fieldId = parcel .readString();
            return field;
        }
    }

    public final static class FieldCreator
        implements Parcelable.Creator<Field$$Parcelable>
    {


        @Override
        public Field$$Parcelable[] newArray(int size) {
            return new Field$$Parcelable[size] ;
        }

        @Override
        public Field$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per call keeps identities from different parcels apart.
            return new Field$$Parcelable(Field$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
