/*
 * Wraps an Attachment so it can travel through Android Parcels, writing and reading its fields one
 * at a time. writeToParcel and the CREATOR's createFromParcel each start a fresh
 * IdentityCollection and pass it to the static write and read, which do the actual work. write and
 * read must list the fields in exactly the same order and with the same encodings, because a
 * Parcel carries no field names. The identity collection lets an object already written in the
 * same pass be sent again as only its key, and lets the reader resolve a repeated key to the
 * instance it has already built.
 */
package com.meltadex.snandroid.model;

import android.net.Uri;

import org.parceler.IdentityCollection;

public class Attachment$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.meltadex.snandroid.model.Attachment> {

    /**
     * The instance being parceled, or the one rebuilt by the creator; getParcel hands it back
     * unwrapped.
     */
    private com.meltadex.snandroid.model.Attachment wrappedAttachment;
    /**
     * Android looks up this static CREATOR field by reflection when unparceling, so it must keep
     * this name and stay public static final.
     */
    public static final Attachment$$Parcelable.AttachmentCreator CREATOR = new Attachment$$Parcelable.AttachmentCreator();

    public Attachment$$Parcelable(com.meltadex.snandroid.model.Attachment attachment) {
        wrappedAttachment = attachment;
    }

    @Override
    public com.meltadex.snandroid.model.Attachment getParcel() {
        return wrappedAttachment;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // A new IdentityCollection per top-level write means shared identities are tracked only
        // within this one call tree.
        write(wrappedAttachment, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(
        com.meltadex.snandroid.model.Attachment attachment,
        android.os.Parcel parcel,
        int i,
        org.parceler.IdentityCollection identitycollection
    ) {
        // getKey returns -1 for an object not yet written in this pass. Any other value means the
        // object went out earlier, so only its key is written, and the reader maps that key back
        // to the same instance.
        int key = identitycollection.getKey(attachment);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put records the object and returns its new key. The key is written first so that
            // read can register the instance under the same number before filling its fields.
            parcel.writeInt(identitycollection.put(attachment));
            parcel.writeInt(attachment.pageNumber);
            parcel.writeInt(attachment.viewHeight);
            parcel.writeString(attachment.mimeType);
            parcel.writeLong(attachment.clientTimestamp);
            parcel.writeString(attachment.originalAttachmentName);
            parcel.writeInt(attachment.originalViewHeight);
            parcel.writeInt(attachment.originalViewWidth);
            parcel.writeString(attachment.id);
            parcel.writeInt(attachment.height);
            parcel.writeString(attachment.fieldId);
            parcel.writeString(attachment.fieldRealId);
            // Booleans are written as the ints 1 or 0, and read treats only 1 as true.
            parcel.writeInt(attachment.isSynchedToServer ? 1 : 0);
            parcel.writeLong(attachment.created);
            parcel.writeString(attachment.roleId);
            parcel.writeInt(attachment.viewWidth);
            parcel.writeString(attachment.userId);
            parcel.writeString(attachment.filename);
            // A nullable Long is written as a marker int followed by the value: -1 alone for null,
            // or 1 and then the long. For example, a size of 2048 writes 1 and then 2048, while a
            // null size writes only -1, so read must not consume a long in that case.
            if (attachment.fileSize == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(attachment.fileSize.longValue());
            }
            // The Uri is written as a Parcelable together with its class name, so read needs a
            // class loader to rebuild it.
            parcel.writeParcelable(attachment.fileUriOnDevice, i);
            parcel.writeInt(attachment.width);
            parcel.writeInt(attachment.x);
            parcel.writeInt(attachment.y);
            parcel.writeString(attachment.attachmentUniqueId);
            parcel.writeDouble(attachment.lineHeight);
            parcel.writeInt(attachment.isUserSaved ? 1 : 0);
            parcel.writeString(attachment.fileType);
        }
    }

    public static com.meltadex.snandroid.model.Attachment read(
        android.os.Parcel parcel,
        org.parceler.IdentityCollection identitycollection
    ) {
        // The first int is always the identity key that write put in front of the fields.
        int identity = parcel.readInt();
        com.meltadex.snandroid.model.Attachment attachment;
        Long fileSize;
        if (identitycollection.containsKey(identity)) {
            // A key that is reserved but not yet filled means the stream points back to an object
            // still being built. The code stops with an exception instead of returning a half-made
            // instance.
            if (identitycollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            attachment = (com.meltadex.snandroid.model.Attachment) identitycollection.get(identity);
        } else {
            // The key is reserved and the empty instance is stored under it before any field is
            // read, so a later reference to the same key in this pass gets this object.
            int reservedKey = identitycollection.reserve();
            attachment = new com.meltadex.snandroid.model.Attachment();
            identitycollection.put(reservedKey, attachment);
            attachment.pageNumber = parcel.readInt();
            attachment.viewHeight = parcel.readInt();
            attachment.mimeType = parcel.readString();
            attachment.clientTimestamp = parcel.readLong();
            attachment.originalAttachmentName = parcel.readString();
            attachment.originalViewHeight = parcel.readInt();
            attachment.originalViewWidth = parcel.readInt();
            attachment.id = parcel.readString();
            attachment.height = parcel.readInt();
            attachment.fieldId = parcel.readString();
            attachment.fieldRealId = parcel.readString();
            attachment.isSynchedToServer = parcel.readInt() == 1;
            attachment.created = parcel.readLong();
            attachment.roleId = parcel.readString();
            attachment.viewWidth = parcel.readInt();
            attachment.userId = parcel.readString();
            attachment.filename = parcel.readString();
            // Mirrors the marker written for fileSize: a non-negative marker is followed by a
            // long, while -1 means null and nothing more is read for this field.
            fileSize = parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : null;
            attachment.fileSize = fileSize;
            // Uses this class's loader to resolve the Parcelable class that write recorded for the
            // Uri.
            attachment.fileUriOnDevice = (Uri) parcel.readParcelable(Attachment$$Parcelable.class.getClassLoader());
            attachment.width = parcel.readInt();
            attachment.x = parcel.readInt();
            attachment.y = parcel.readInt();
            attachment.attachmentUniqueId = parcel.readString();
            attachment.lineHeight = parcel.readDouble();
            attachment.isUserSaved = parcel.readInt() == 1;
            attachment.fileType = parcel.readString();
        }
        return attachment;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Rebuilds a wrapper from a Parcel using a fresh IdentityCollection, and allocates arrays of
     * wrappers when Parcel reads typed arrays.
     */
    public static final class AttachmentCreator implements android.os.Parcelable.Creator<Attachment$$Parcelable> {

        @Override
        public Attachment$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Attachment$$Parcelable(Attachment$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Attachment$$Parcelable[] newArray(int i) {
            return new Attachment$$Parcelable[i];
        }
    }
}
