/*
 * Converts a User to and from a Parcel in the same way as for Text. An identity key comes first,
 * then the emails array, then the scalar fields, in an order that read and write must share. The
 * array is sent as a length followed by that many strings, with -1 standing for a null array.
 * Within one call's IdentityCollection, an instance already seen is sent as its key only, and
 * CREATOR starts a new collection for each incoming User.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<User>
{

    private User user;

    public User$$Parcelable(User user)
    {
        this.user = user;
    }

    /**
     * Either returns the object already stored under the leading key, throws if that key is only
     * reserved (the object is referenced while still being built), or builds a new User from the
     * fields that follow.
     */
    public static User read(Parcel parcel, IdentityCollection collection)
    {
        int key = parcel.readInt();
        User user;
        if(collection.containsKey(key))
        {
            if(collection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (User)collection.get(key);
        } else
        {
            // The empty User is stored in the reserved slot before its fields are read, so a
            // reference back to it during reading is caught as a loop.
            int reserved = collection.reserve();
            user = new User();
            collection.put(reserved, user);
            // A negative length gives a null array, and 0 gives an empty array that the loop
            // leaves alone. Example: length 2 reads the next two strings into emails[0] and
            // emails[1].
            int length = parcel.readInt();
            String emails[];
            if(length < 0)
                emails = null;
            else
                emails = new String[length];
            user.emails = emails;
            if(user.emails != null)
            {
                for(int index = 0; index < length; index++)
                    user.emails[index] = parcel.readString();

            }
            user.firstName = parcel.readString();
            user.lastName = parcel.readString();
            user.created = parcel.readLong();
            user.active = parcel.readString();
            user.id = parcel.readString();
            user.type = parcel.readInt();
            user.pro = parcel.readInt();
            user.primaryEmail = parcel.readString();
        }
        // Only the new-object branch reaches this return, since the other branch either returns or
        // throws.
        return user;
    }

    /**
     * A repeated instance writes only its key. Otherwise the key from put, then the emails, then
     * the scalars follow, in read's order.
     */
    public static void write(User user, Parcel parcel, int flags, IdentityCollection collection)
    {
        int key = collection.getKey(user);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(collection.put(user));
        // Example: a two-element array writes 2 and then both strings, while a null array writes
        // only -1, which read turns back into null.
        if(user.emails == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(user.emails.length);
            String emails[] = user.emails;
            int count = emails.length;
            for(int index = 0; index < count; index++)
            {
                String email = emails[index];
                parcel.writeString(email);
            }

        }
        parcel.writeString(user.firstName);
        parcel.writeString(user.lastName);
        parcel.writeLong(user.created);
        parcel.writeString(user.active);
        parcel.writeString(user.id);
        parcel.writeInt(user.type);
        parcel.writeInt(user.pro);
        parcel.writeString(user.primaryEmail);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public User getParcel()
    {
        return user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write uses a new collection, so keys start over on both sides.
        write(user, parcel, flags, new IdentityCollection());
    }



    public static final class UserParcelableCreator
        implements android.os.Parcelable.Creator<User$$Parcelable>
    {

        @Override
        public User$$Parcelable createFromParcel(Parcel parcel)
        {
            return new User$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public User$$Parcelable[] newArray(int size)
        {
            return new User$$Parcelable[size];
        }
    }


    /**
     * Android looks up this field by its exact name, so where it sits in the class does not
     * matter.
     */
    public static final UserParcelableCreator CREATOR = new UserParcelableCreator();

}
