/*
 * Converts a Text to and from an Android Parcel, one field at a time, so it can pass between
 * components. write emits an identity key and then every field in a fixed order, and read consumes
 * the same sequence in the same order, so the two method bodies must change together. Within one
 * read or write call, an IdentityCollection lets an instance already seen be sent as its key
 * alone. writeToParcel starts a new collection for each outgoing Text, and CREATOR starts one for
 * each incoming Text.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Text$$Parcelable
    implements Parcelable, ParcelWrapper<Text>
{

    /**
     * Android finds the parcel factory through a public static field with exactly this name, so
     * renaming it stops Text$$Parcelable from being rebuilt.
     */
    public static final TextParcelableCreator CREATOR = new TextParcelableCreator();

    private Text text;

    public Text$$Parcelable(Text text)
    {
        this.text = text;
    }

    /**
     * The leading int is the identity key. If the collection already holds a finished object under
     * that key, that object is returned and no fields are read. If the key is only reserved, the
     * object is referenced while it is still being built, so reading throws. Any other key builds
     * a new Text.
     */
    public static Text read(Parcel parcel, IdentityCollection collection)
    {
        boolean userSaved = true;
        int key = parcel.readInt();
        if(collection.containsKey(key))
        {
            if(collection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Text)collection.get(key);
        } else
        {
            // The slot is reserved and the empty Text is stored in it before any field is read, so
            // a reference to this key met during the reads is caught by the reserved check instead
            // of building a second copy.
            int reserved = collection.reserve();
            Text text = new Text();
            collection.put(reserved, text);
            // Each field is read in the exact order write emits it. Adding, removing or moving a
            // field on only one side shifts every later value, for example reading an int where a
            // String was written.
            text.pageNumber = parcel.readInt();
            text.data = parcel.readString();
            text.relativeY = parcel.readInt();
            text.relativeX = parcel.readInt();
            text.viewHeight = parcel.readInt();
            text.resizeScale = parcel.readFloat();
            // clientTimestamp is a nullable Long, so write puts a marker int before it. -1 stands
            // for null and is followed by nothing; 1 is followed by the long. Only the marker's
            // sign is tested here.
            if(parcel.readInt() < 0)
                text.clientTimestamp = null;
            else
                text.clientTimestamp = Long.valueOf(parcel.readLong());
            text.resizeViewWidth = parcel.readInt();
            text.scaledSize = parcel.readInt();
            text.clickedPositionX = parcel.readInt();
            text.line_height = parcel.readFloat();
            text.clickedPositionY = parcel.readInt();
            text.originalViewHeight = parcel.readInt();
            text.originalViewWidth = parcel.readInt();
            text.sizeBeforeResize = parcel.readInt();
            text.id = parcel.readString();
            text.fieldRequestId = parcel.readString();
            text.email = parcel.readString();
            text.fieldId = parcel.readString();
            text.fieldRealId = parcel.readString();
            // Booleans travel as ints, and only 1 reads back as true; 0 or any other value gives
            // false.
            text.isSynchedToServer = parcel.readInt() == 1;
            text.created = parcel.readLong();
            text.viewWidth = parcel.readInt();
            text.userId = parcel.readString();
            text.size = parcel.readInt();
            text.x = parcel.readInt();
            text.y = parcel.readInt();
            // userSaved starts true and is cleared unless the int is exactly 1, following the same
            // rule as isSynchedToServer.
            if(parcel.readInt() != 1)
                userSaved = false;
            text.isUserSaved = userSaved;
            text.fieldType = parcel.readString();
            text.font = parcel.readString();
            text.resizeViewHeight = parcel.readInt();
            return text;
        }
    }

    /**
     * If this exact instance already has a key in the collection, only the key is written, which
     * matches read's early return. Otherwise put assigns a new key, and that key is written before
     * the fields.
     */
    public static void write(Text text, Parcel parcel, int flags, IdentityCollection collection)
    {
        byte userSaved = 1;
        int key = collection.getKey(text);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(collection.put(text));
        parcel.writeInt(text.pageNumber);
        parcel.writeString(text.data);
        parcel.writeInt(text.relativeY);
        parcel.writeInt(text.relativeX);
        parcel.writeInt(text.viewHeight);
        parcel.writeFloat(text.resizeScale);
        // Example: a null timestamp writes just -1, while a timestamp of 5 writes 1 and then the
        // long 5, so the reader takes one or two values depending on the marker.
        if(text.clientTimestamp == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeLong(text.clientTimestamp.longValue());
        }
        parcel.writeInt(text.resizeViewWidth);
        parcel.writeInt(text.scaledSize);
        parcel.writeInt(text.clickedPositionX);
        parcel.writeFloat(text.line_height);
        parcel.writeInt(text.clickedPositionY);
        parcel.writeInt(text.originalViewHeight);
        parcel.writeInt(text.originalViewWidth);
        parcel.writeInt(text.sizeBeforeResize);
        parcel.writeString(text.id);
        parcel.writeString(text.fieldRequestId);
        parcel.writeString(text.email);
        parcel.writeString(text.fieldId);
        parcel.writeString(text.fieldRealId);
        // The boolean is turned into 1 or 0 because it goes through writeInt, and read accepts
        // only 1 as true.
        byte synched;
        if(text.isSynchedToServer)
            synched = 1;
        else
            synched = 0;
        parcel.writeInt(synched);
        parcel.writeLong(text.created);
        parcel.writeInt(text.viewWidth);
        parcel.writeString(text.userId);
        parcel.writeInt(text.size);
        parcel.writeInt(text.x);
        parcel.writeInt(text.y);
        if(!text.isUserSaved)
            userSaved = 0;
        parcel.writeInt(userSaved);
        parcel.writeString(text.fieldType);
        parcel.writeString(text.font);
        parcel.writeInt(text.resizeViewHeight);
    }

    @Override
    public int describeContents()
    {
        // Returning 0 reports that no special objects, such as file descriptors, are among the
        // contents.
        return 0;
    }

    @Override
    public Text getParcel()
    {
        return text;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write gets its own new collection, so keys start over and match the new
        // collection that createFromParcel makes on the reading side.
        write(text, parcel, flags, new IdentityCollection());
    }

    public static final class TextParcelableCreator
        implements android.os.Parcelable.Creator<Text$$Parcelable>
    {

        @Override
        public Text$$Parcelable createFromParcel(Parcel parcel)
        {
            // Unwraps the Text through read and wraps it again, so getParcel on the result gives
            // the rebuilt object.
            return new Text$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Text$$Parcelable[] newArray(int size)
        {
            // Gives Android an array of empty slots of the requested length for parcelable arrays.
            return new Text$$Parcelable[size];
        }

    }

}
