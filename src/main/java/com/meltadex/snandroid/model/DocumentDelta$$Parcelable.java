/*
 * Converts a DocumentDelta to and from an Android Parcel through the Parceler runtime.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the static
 * write and read methods, which walk one fixed field sequence. The two sequences must stay in
 * lockstep, because the parcel holds no field names and a change to one side alone shifts every
 * later value. Nested attachments, radio buttons, signatures, checks and texts go to their own
 * wrappers' write and read methods, which receive the same identity map, so a DocumentDelta
 * reached twice is written once and read back as one shared instance.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DocumentDelta$$Parcelable implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.DocumentDelta> {

    /**
     * The wrapped instance, set by the constructor and handed back by getParcel after a parcel is
     * read.
     */
    private com.meltadex.snandroid.model.DocumentDelta documentDelta$$0;

    public DocumentDelta$$Parcelable(com.meltadex.snandroid.model.DocumentDelta documentDelta$$2) {
        documentDelta$$0 = documentDelta$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per top-level write means identity keys are shared only within
        // this one parcel.
        write( documentDelta$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.meltadex.snandroid.model.DocumentDelta documentDelta$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey yields -1 for an object not yet written; any other value is its earlier key, and
        // only that int goes into the parcel so read can resolve it from its own map.
        int identity$$0 = identityMap$$0.getKey(documentDelta$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // The key from put is written before any field, so read can register the new instance
            // first and resolve later references back to it.
            parcel$$1.writeInt(identityMap$$0.put(documentDelta$$1));
            parcel$$1.writeFloat(documentDelta$$1.yOffsetToAPI);
            parcel$$1.writeString(documentDelta$$1.LOG_TAG);
            // Each list is a length prefix followed by its elements, with -1 standing for null; an
            // empty list writes 0 and reads back as an empty ArrayList, not null.
            if (documentDelta$$1.attachments == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.attachments.size());
                for (com.meltadex.snandroid.model.Attachment attachment$$0 : documentDelta$$1.attachments) {
                    Attachment$$Parcelable.write(attachment$$0, parcel$$1, flags, identityMap$$0);
                }
            }
            if (documentDelta$$1.radioButtons == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.radioButtons.size());
                for (com.meltadex.snandroid.model.RadioButton radioButton$$0 : documentDelta$$1.radioButtons) {
                    RadioButton$$Parcelable.write(radioButton$$0, parcel$$1, flags, identityMap$$0);
                }
            }
            // Boxed values use a presence flag before the payload: an updatedTimestamp of 0L
            // writes 1 then 0L, while null writes only -1 and no long.
            if (documentDelta$$1.isSyncToServer == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(documentDelta$$1.isSyncToServer ? 1 : 0);
            }
            if (documentDelta$$1.updatedTimestamp == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(documentDelta$$1.updatedTimestamp);
            }
            // writeString carries null by itself, so String fields need no presence flag.
            parcel$$1.writeString(documentDelta$$1.folderId);
            if (documentDelta$$1.signatures == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.signatures.size());
                for (com.meltadex.snandroid.model.Signature signature$$0 : documentDelta$$1.signatures) {
                    Signature$$Parcelable.write(signature$$0, parcel$$1, flags, identityMap$$0);
                }
            }
            if (documentDelta$$1.requiredFieldFulfilledIds == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.requiredFieldFulfilledIds.size());
                for (String string$$0 : documentDelta$$1.requiredFieldFulfilledIds) {
                    parcel$$1.writeString(string$$0);
                }
            }
            if (documentDelta$$1.checks == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.checks.size());
                for (com.meltadex.snandroid.model.Check check$$0 : documentDelta$$1.checks) {
                    Check$$Parcelable.write(check$$0, parcel$$1, flags, identityMap$$0);
                }
            }
            if (documentDelta$$1.texts == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.texts.size());
                for (com.meltadex.snandroid.model.Text text$$0 : documentDelta$$1.texts) {
                    Text$$Parcelable.write(text$$0, parcel$$1, flags, identityMap$$0);
                }
            }
            // The x offset comes near the end although the y offset came first; read repeats this
            // exact position.
            parcel$$1.writeFloat(documentDelta$$1.xOffsetToAPI);
            parcel$$1.writeString(documentDelta$$1.id);
            if (documentDelta$$1.timestamp == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(documentDelta$$1.timestamp);
            }
            if (documentDelta$$1.fulfilledFieldIds == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(documentDelta$$1.fulfilledFieldIds.size());
                for (String string$$1 : documentDelta$$1.fulfilledFieldIds) {
                    parcel$$1.writeString(string$$1);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public com.meltadex.snandroid.model.DocumentDelta getParcel() {
        return documentDelta$$0;
    }

    /**
     * Android rebuilds a Parcelable through its static CREATOR field, so this field must stay
     * public, static and named CREATOR.
     */
    public static final DocumentDeltaCreator CREATOR = new DocumentDeltaCreator();
    public static final class DocumentDeltaCreator implements Creator<DocumentDelta$$Parcelable> {
        @Override
        public DocumentDelta$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each read gets a fresh identity map, matching the fresh one that writeToParcel
            // started.
            return new DocumentDelta$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public DocumentDelta$$Parcelable[] newArray(int size) {
            return new DocumentDelta$$Parcelable[size];
        }
    }

    public static com.meltadex.snandroid.model.DocumentDelta read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        // This first int is either a key already met in this parcel or the key of a delta whose
        // fields follow.
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A key that is reserved but not yet bound to an object would mean a reference to an
            // instance still being built, so reading stops with an exception instead of returning
            // a partial object.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.meltadex.snandroid.model.DocumentDelta) identityMap$$1.get(identity$$1);
        } else {
            // The key is reserved and bound to the new object before any field is read, so a
            // nested element that points back to this delta resolves to this same instance.
            int reservation$$1 = identityMap$$1.reserve();
            // The no-arg constructor sets isSyncToServer to false and timestamp to 0, but the
            // values read below replace those, including with null.
            com.meltadex.snandroid.model.DocumentDelta documentDelta$$8 = new com.meltadex.snandroid.model.DocumentDelta();
            identityMap$$1.put(reservation$$1, documentDelta$$8);
            documentDelta$$8.yOffsetToAPI = parcel$$4.readFloat();
            documentDelta$$8.LOG_TAG = parcel$$4.readString();
            int int$$0 = parcel$$4.readInt();
            ArrayList<com.meltadex.snandroid.model.Attachment> list$$1;
            // A negative count is the null marker from write and replaces the field initializer's
            // empty list with null.
            if (int$$0 < 0) {
                list$$1 = null;
            } else {
                // Capacity is preset to the count read, so adding the elements never resizes the
                // list.
                list$$1 = new ArrayList<com.meltadex.snandroid.model.Attachment>(int$$0);
                for (int int$$1 = 0;int$$1 < int$$0; int$$1++) {
                    list$$1.add(Attachment$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            documentDelta$$8.attachments = list$$1;
            int int$$2 = parcel$$4.readInt();
            ArrayList<com.meltadex.snandroid.model.RadioButton> list$$2;
            if (int$$2 < 0) {
                list$$2 = null;
            } else {
                list$$2 = new ArrayList<com.meltadex.snandroid.model.RadioButton>(int$$2);
                for (int int$$3 = 0;int$$3 < int$$2; int$$3++) {
                    list$$2.add(RadioButton$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            documentDelta$$8.radioButtons = list$$2;
            int int$$4 = parcel$$4.readInt();
            // A negative flag yields null without reading another int; otherwise the next int is
            // read, and only 1 becomes true while any other value becomes false.
            Boolean boolean$$0 = int$$4 < 0 ? null : parcel$$4.readInt() == 1;
            documentDelta$$8.isSyncToServer = boolean$$0;
            int int$$6 = parcel$$4.readInt();
            // Same flag scheme as the boolean: a negative marker gives null and consumes no long.
            java.lang.Long long$$0 = int$$6 < 0 ? null : parcel$$4.readLong();
            documentDelta$$8.updatedTimestamp = long$$0;
            // folderId, like every String here, may come back null because writeString recorded
            // null.
            documentDelta$$8.folderId = parcel$$4.readString();
            int int$$8 = parcel$$4.readInt();
            ArrayList<com.meltadex.snandroid.model.Signature> list$$3;
            if (int$$8 < 0) {
                list$$3 = null;
            } else {
                list$$3 = new ArrayList<com.meltadex.snandroid.model.Signature>(int$$8);
                for (int int$$9 = 0;int$$9 < int$$8; int$$9++) {
                    list$$3.add(Signature$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            documentDelta$$8.signatures = list$$3;
            int int$$10 = parcel$$4.readInt();
            ArrayList<String> list$$4;
            if (int$$10 < 0) {
                list$$4 = null;
            } else {
                // The string elements are read one by one in their written order, so list order
                // survives the round trip.
                list$$4 = new ArrayList<String>(int$$10);
                for (int int$$11 = 0;int$$11 < int$$10; int$$11++) {
                    String string$$2 = parcel$$4.readString();
                    list$$4.add(string$$2);
                }
            }
            documentDelta$$8.requiredFieldFulfilledIds = list$$4;
            int int$$12 = parcel$$4.readInt();
            ArrayList<com.meltadex.snandroid.model.Check> list$$5;
            if (int$$12 < 0) {
                list$$5 = null;
            } else {
                list$$5 = new ArrayList<com.meltadex.snandroid.model.Check>(int$$12);
                for (int int$$13 = 0;int$$13 < int$$12; int$$13++) {
                    list$$5.add(Check$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            documentDelta$$8.checks = list$$5;
            int int$$14 = parcel$$4.readInt();
            ArrayList<com.meltadex.snandroid.model.Text> list$$6;
            if (int$$14 < 0) {
                list$$6 = null;
            } else {
                list$$6 = new ArrayList<com.meltadex.snandroid.model.Text>(int$$14);
                for (int int$$15 = 0;int$$15 < int$$14; int$$15++) {
                    list$$6.add(Text$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            documentDelta$$8.texts = list$$6;
            // The x offset is read at the same late position where write put it, just after the
            // texts list.
            documentDelta$$8.xOffsetToAPI = parcel$$4.readFloat();
            documentDelta$$8.id = parcel$$4.readString();
            int int$$16 = parcel$$4.readInt();
            // The creation timestamp uses the same presence flag, so a null written by write comes
            // back null.
            java.lang.Long long$$1 = int$$16 < 0 ? null : parcel$$4.readLong();
            documentDelta$$8.timestamp = long$$1;
            int int$$18 = parcel$$4.readInt();
            ArrayList<String> list$$7;
            if (int$$18 < 0) {
                list$$7 = null;
            } else {
                list$$7 = new ArrayList<String>(int$$18);
                for (int int$$19 = 0;int$$19 < int$$18; int$$19++) {
                    String string$$4 = parcel$$4.readString();
                    list$$7.add(string$$4);
                }
            }
            documentDelta$$8.fulfilledFieldIds = list$$7;
            // The instance returned is already in the identity map, so later references in the
            // same parcel receive this object.
            return documentDelta$$8;
        }
    }
}
