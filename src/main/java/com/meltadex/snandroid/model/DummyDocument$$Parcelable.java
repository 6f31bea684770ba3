/*
 * Flattens a DummyDocument into an Android Parcel and rebuilds it, field by field, through the
 * Parceler runtime. write emits an identity int and then every field in one fixed order. It hands
 * nested model objects to their own $$Parcelable write methods with the same IdentityCollection.
 * read consumes ints, longs and strings in exactly that order, so the two methods must change
 * together. The shared IdentityCollection lets an object that appears more than once in one
 * parceling be written once and then referred to by its identity. The CREATOR and the instance
 * methods adapt this to Android's Parcelable contract, each starting a fresh IdentityCollection.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DummyDocument$$Parcelable
    implements Parcelable, ParcelWrapper<DummyDocument>
{

    /**
     * The wrapped document: writeToParcel parcels it, and getParcel hands it back after
     * createFromParcel.
     */
    private DummyDocument dummyDocument;
    /**
     * Android finds the public static field named CREATOR by reflection when it unparcels this
     * class, so its name and modifiers must stay as they are.
     */
    public final static DummyDocument$$Parcelable.DummyDocumentCreator CREATOR = new DummyDocument$$Parcelable.DummyDocumentCreator();

    /**
     * Stores the reference only; nothing is read or written until writeToParcel runs.
     */
    public DummyDocument$$Parcelable(DummyDocument dummyDocument) {
        this.dummyDocument = dummyDocument;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means back-references reach only objects met during
        // this one parceling, matching the fresh collection createFromParcel uses when reading.
        write(dummyDocument, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Writes one document, or only a back-reference if identityMap already holds it. Nested
     * objects go through the same identityMap, so an Attachment listed twice in attachments is
     * written in full the first time and as a single identity int the second time.
     */
    public static void write(DummyDocument dummyDocument, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet recorded; any other value is the identity assigned
        // when it was first written.
        int identity = identityMap .getKey(dummyDocument);
        if (identity != -1) {
            // Already written in this parceling, so the identity alone is enough: read returns the
            // instance it has already built for it.
            parcel .writeInt(identity);
        } else {
            // put records the document before its fields are written, so a nested object that
            // points back to this document emits only this identity instead of recursing without
            // end.
            parcel .writeInt(identityMap .put(dummyDocument));
            // A boxed Boolean takes two ints when set: 1 as a presence marker, then 1 or 0 for the
            // value. Null takes just -1. TRUE therefore writes 1, 1 and FALSE writes 1, 0.
            if (dummyDocument.template == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(dummyDocument.template.booleanValue()?1:0);
            }
            // Each list is encoded as its size followed by its elements, or as -1 alone when null.
            // An empty list writes 0 and nothing more, so read can tell null from empty.
            if (dummyDocument.attachments == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.attachments.size());
                Iterator attachmentIterator = dummyDocument .attachments.iterator();
                while (attachmentIterator .hasNext()) {
                    // Each element goes through Attachment's own write with the shared
                    // identityMap, which writes it in full or as a back-reference.
                    Attachment$$Parcelable.write(((Attachment) attachmentIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.radioButtons == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.radioButtons.size());
                Iterator radioButtonIterator = dummyDocument .radioButtons.iterator();
                while (radioButtonIterator .hasNext()) {
                    RadioButton$$Parcelable.write(((RadioButton) radioButtonIterator .next()), parcel, flags, identityMap);
                }
            }
            // Primitive booleans cannot be null and take one int, 1 or 0, with no presence marker.
            parcel .writeInt(dummyDocument .hasFields?1:0);
            if (dummyDocument.roles == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.roles.size());
                Iterator roleIterator = dummyDocument .roles.iterator();
                while (roleIterator .hasNext()) {
                    Role$$Parcelable.write(((Role) roleIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.routingDetails == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.routingDetails.size());
                Iterator routingDetailIterator = dummyDocument .routingDetails.iterator();
                while (routingDetailIterator .hasNext()) {
                    RoutingDetail$$Parcelable.write(((RoutingDetail) routingDetailIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.requests == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.requests.size());
                Iterator requestIterator = dummyDocument .requests.iterator();
                while (requestIterator .hasNext()) {
                    Request$$Parcelable.write(((Request) requestIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.signatures == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.signatures.size());
                Iterator signatureIterator = dummyDocument .signatures.iterator();
                while (signatureIterator .hasNext()) {
                    Signature$$Parcelable.write(((Signature) signatureIterator .next()), parcel, flags, identityMap);
                }
            }
            // Strings go straight to writeString, which records null itself, so no -1 marker is
            // written for them.
            parcel .writeString(dummyDocument .originUserId);
            // Boxed Long fields use a presence int, -1 for null and 1 otherwise, followed by the
            // long itself when present. read checks only whether that marker is negative.
            if (dummyDocument.versionTime == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(dummyDocument .versionTime);
            }
            parcel .writeString(dummyDocument .originDocumentId);
            parcel .writeString(dummyDocument .id);
            parcel .writeInt(dummyDocument .isFileDownloaded?1:0);
            if (dummyDocument.fieldInvites == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.fieldInvites.size());
                Iterator fieldInviteIterator = dummyDocument .fieldInvites.iterator();
                while (fieldInviteIterator .hasNext()) {
                    FieldInvite$$Parcelable.write(((FieldInvite) fieldInviteIterator .next()), parcel, flags, identityMap);
                }
            }
            // Settings and Thumbnail are single objects rather than lists, so no count precedes
            // them; their own write methods decide how a null or repeated instance is encoded.
            Settings$$Parcelable.write(dummyDocument .settings, parcel, flags, identityMap);
            parcel .writeString(dummyDocument .pageCount);
            Thumbnail$$Parcelable.write(dummyDocument .thumbnail, parcel, flags, identityMap);
            parcel .writeString(dummyDocument .signingStatus);
            if (dummyDocument.created == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(dummyDocument .created);
            }
            // index is a primitive int written as is, with no marker, so a value of -1 here is
            // just a value and not a null.
            parcel .writeInt(dummyDocument .index);
            parcel .writeString(dummyDocument .documentName);
            parcel .writeString(dummyDocument .userId);
            if (dummyDocument.fieldValidators == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.fieldValidators.size());
                Iterator fieldValidatorIterator = dummyDocument .fieldValidators.iterator();
                while (fieldValidatorIterator .hasNext()) {
                    FieldValidator$$Parcelable.write(((FieldValidator) fieldValidatorIterator .next()), parcel, flags, identityMap);
                }
            }
            parcel .writeString(dummyDocument .parentId);
            parcel .writeString(dummyDocument .ownerEmail);
            if (dummyDocument.tags == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.tags.size());
                Iterator tagIterator = dummyDocument .tags.iterator();
                while (tagIterator .hasNext()) {
                    Tag$$Parcelable.write(((Tag) tagIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.enumerationOptions == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.enumerationOptions.size());
                Iterator enumerationOptionIterator = dummyDocument .enumerationOptions.iterator();
                while (enumerationOptionIterator .hasNext()) {
                    EnumerationOption$$Parcelable.write(((EnumerationOption) enumerationOptionIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.checks == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.checks.size());
                Iterator checkIterator = dummyDocument .checks.iterator();
                while (checkIterator .hasNext()) {
                    Check$$Parcelable.write(((Check) checkIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.texts == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.texts.size());
                Iterator textIterator = dummyDocument .texts.iterator();
                while (textIterator .hasNext()) {
                    Text$$Parcelable.write(((Text) textIterator .next()), parcel, flags, identityMap);
                }
            }
            parcel .writeString(dummyDocument .signerEmails);
            if (dummyDocument.fields == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.fields.size());
                Iterator fieldIterator = dummyDocument .fields.iterator();
                while (fieldIterator .hasNext()) {
                    Field$$Parcelable.write(((Field) fieldIterator .next()), parcel, flags, identityMap);
                }
            }
            if (dummyDocument.updated == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(dummyDocument .updated);
            }
            if (dummyDocument.integrations == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(dummyDocument.integrations.size());
                Iterator integrationIterator = dummyDocument .integrations.iterator();
                while (integrationIterator .hasNext()) {
                    Integration$$Parcelable.write(((Integration) integrationIterator .next()), parcel, flags, identityMap);
                }
            }
            parcel .writeString(dummyDocument .originalFilename);
        }
    }

    /**
     * 0 tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Returns the same instance given to the constructor or produced by createFromParcel, not a
     * copy.
     */
    @Override
    public DummyDocument getParcel() {
        return dummyDocument;
    }

    /**
     * Rebuilds a document from the current parcel position, consuming exactly the values write
     * produced, in the same order. A parcel whose field order differs silently assigns values to
     * the wrong fields. On return the position sits just past this document, so a caller reading a
     * list of documents can carry on with the next one.
     */
    public static DummyDocument read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList<Attachment> attachments;
        ArrayList<RadioButton> radioButtons;
        ArrayList<Role> roles;
        ArrayList<RoutingDetail> routingDetails;
        ArrayList<Request> requests;
        ArrayList<Signature> signatures;
        ArrayList<FieldInvite> fieldInvites;
        ArrayList<FieldValidator> fieldValidators;
        ArrayList<Tag> tags;
        ArrayList<EnumerationOption> enumerationOptions;
        ArrayList<Check> checks;
        ArrayList<Text> texts;
        ArrayList<Field> fields;
        ArrayList<Integration> integrations;
        // The first int is the identity that write emitted, either for a new record or as a
        // back-reference.
        int identity = parcel .readInt();
        // A known identity means this object was already rebuilt, or is being rebuilt, earlier in
        // the same read; its fields are not repeated in the parcel.
        if (identityMap .containsKey(identity)) {
            // A reserved identity is still being built, and returning it would hand out a
            // half-made instance, so the runtime treats it as a loop and stops.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DummyDocument) identityMap .get(identity));
        } else {
            // The empty document is reserved and stored under its identity before any field is
            // read, so a nested object that refers back to it resolves to this same instance. This
            // lines up with the identity write assigned only because reads visit objects in the
            // order writes assigned identities.
            int reservedIdentity = identityMap .reserve();
            DummyDocument dummyDocument = new DummyDocument();
            identityMap .put(reservedIdentity, dummyDocument);
            Boolean template;
            // A negative presence marker means null; otherwise the next int holds the value, and
            // only 1 counts as true.
            if (parcel .readInt()<0) {
                template = null;
            } else {
                if (parcel .readInt() == 1) {
                    template = true;
                } else {
                    template = false;
                }
            }
            dummyDocument.template = template;
            // A count of -1 means the list was null, and 0 gives an empty list. For example, the
            // int 2 followed by two Attachment records yields a list of two.
            int attachmentCount = parcel .readInt();
            if (attachmentCount < 0) {
                attachments = null;
            } else {
                // The count sets the initial capacity, so the list does not grow while it is
                // filled.
                attachments = new ArrayList<Attachment>(attachmentCount);
                int i = 0;
                while (i < attachmentCount) {
                    // Each element read advances the parcel past that element's values, so the
                    // loop must run exactly attachmentCount times for the next field to line up.
                    attachments .add(Attachment$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.attachments = attachments;
            int radioButtonCount = parcel .readInt();
            if (radioButtonCount < 0) {
                radioButtons = null;
            } else {
                radioButtons = new ArrayList<RadioButton>(radioButtonCount);
                int i = 0;
                while (i < radioButtonCount) {
                    radioButtons .add(RadioButton$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.radioButtons = radioButtons;
            // Any int other than 1 reads as false, matching the 1 or 0 written for primitive
            // booleans.
            dummyDocument .hasFields = (parcel .readInt() == 1);
            int roleCount = parcel .readInt();
            if (roleCount < 0) {
                roles = null;
            } else {
                roles = new ArrayList<Role>(roleCount);
                int i = 0;
                while (i < roleCount) {
                    roles .add(Role$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.roles = roles;
            int routingDetailCount = parcel .readInt();
            if (routingDetailCount < 0) {
                routingDetails = null;
            } else {
                routingDetails = new ArrayList<RoutingDetail>(routingDetailCount);
                int i = 0;
                while (i < routingDetailCount) {
                    routingDetails .add(RoutingDetail$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.routingDetails = routingDetails;
            int requestCount = parcel .readInt();
            if (requestCount < 0) {
                requests = null;
            } else {
                requests = new ArrayList<Request>(requestCount);
                int i = 0;
                while (i < requestCount) {
                    requests .add(Request$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.requests = requests;
            int signatureCount = parcel .readInt();
            if (signatureCount < 0) {
                signatures = null;
            } else {
                signatures = new ArrayList<Signature>(signatureCount);
                int i = 0;
                while (i < signatureCount) {
                    signatures .add(Signature$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.signatures = signatures;
            // readString gives back null where write stored a null string.
            dummyDocument.originUserId = parcel .readString();
            Long versionTime;
            if (parcel .readInt()<0) {
                versionTime = null;
            } else {
                versionTime = parcel .readLong();
            }
            dummyDocument.versionTime = versionTime;
            dummyDocument.originDocumentId = parcel .readString();
            dummyDocument.id = parcel .readString();
            dummyDocument.isFileDownloaded = (parcel .readInt() == 1);
            int fieldInviteCount = parcel .readInt();
            if (fieldInviteCount < 0) {
                fieldInvites = null;
            } else {
                fieldInvites = new ArrayList<FieldInvite>(fieldInviteCount);
                int i = 0;
                while (i < fieldInviteCount) {
                    fieldInvites .add(FieldInvite$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.fieldInvites = fieldInvites;
            // Settings and Thumbnail are read by their own classes with the same identityMap, so
            // shared instances stay shared.
            dummyDocument.settings = Settings$$Parcelable.read(parcel, identityMap);
            dummyDocument.pageCount = parcel .readString();
            dummyDocument.thumbnail = Thumbnail$$Parcelable.read(parcel, identityMap);
            dummyDocument.signingStatus = parcel .readString();
            Long created;
            if (parcel .readInt()<0) {
                created = null;
            } else {
                created = parcel .readLong();
            }
            dummyDocument.created = created;
            // Like hasFields and isFileDownloaded, index has no null marker, so it is read
            // directly.
            dummyDocument.index = parcel .readInt();
            dummyDocument.documentName = parcel .readString();
            dummyDocument.userId = parcel .readString();
            int fieldValidatorCount = parcel .readInt();
            if (fieldValidatorCount < 0) {
                fieldValidators = null;
            } else {
                fieldValidators = new ArrayList<FieldValidator>(fieldValidatorCount);
                int i = 0;
                while (i < fieldValidatorCount) {
                    fieldValidators .add(FieldValidator$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.fieldValidators = fieldValidators;
            dummyDocument.parentId = parcel .readString();
            dummyDocument.ownerEmail = parcel .readString();
            int tagCount = parcel .readInt();
            if (tagCount < 0) {
                tags = null;
            } else {
                tags = new ArrayList<Tag>(tagCount);
                int i = 0;
                while (i < tagCount) {
                    tags .add(Tag$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.tags = tags;
            int enumerationOptionCount = parcel .readInt();
            if (enumerationOptionCount < 0) {
                enumerationOptions = null;
            } else {
                enumerationOptions = new ArrayList<EnumerationOption>(enumerationOptionCount);
                int i = 0;
                while (i < enumerationOptionCount) {
                    enumerationOptions .add(EnumerationOption$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.enumerationOptions = enumerationOptions;
            int checkCount = parcel .readInt();
            if (checkCount < 0) {
                checks = null;
            } else {
                checks = new ArrayList<Check>(checkCount);
                int i = 0;
                while (i < checkCount) {
                    checks .add(Check$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.checks = checks;
            int textCount = parcel .readInt();
            if (textCount < 0) {
                texts = null;
            } else {
                texts = new ArrayList<Text>(textCount);
                int i = 0;
                while (i < textCount) {
                    texts .add(Text$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.texts = texts;
            dummyDocument.signerEmails = parcel .readString();
            int fieldCount = parcel .readInt();
            if (fieldCount < 0) {
                fields = null;
            } else {
                fields = new ArrayList<Field>(fieldCount);
                int i = 0;
                while (i < fieldCount) {
                    fields .add(Field$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.fields = fields;
            Long updated;
            if (parcel .readInt()<0) {
                updated = null;
            } else {
                updated = parcel .readLong();
            }
            dummyDocument.updated = updated;
            int integrationCount = parcel .readInt();
            if (integrationCount < 0) {
                integrations = null;
            } else {
                integrations = new ArrayList<Integration>(integrationCount);
                int i = 0;
                while (i < integrationCount) {
                    integrations .add(Integration$$Parcelable.read(parcel, identityMap));
                    i = i + 1;
                }
            }
            dummyDocument.integrations = integrations;
            // originalFilename is the last value write emits, so after it the parcel position is
            // just past this document.
            dummyDocument.originalFilename = parcel .readString();
            return dummyDocument;
        }
    }

    /**
     * The hook Android uses to build wrappers from a parcel and to allocate typed arrays of them.
     */
    public final static class DummyDocumentCreator
        implements Parcelable.Creator<DummyDocument$$Parcelable>
    {


        @Override
        public DummyDocument$$Parcelable[] newArray(int size) {
            // The array's slots start as null.
            return new DummyDocument$$Parcelable[size] ;
        }

        @Override
        public DummyDocument$$Parcelable createFromParcel(Parcel parcel) {
            // Starts a fresh IdentityCollection so identities from one unparceling never mix with
            // another, mirroring writeToParcel.
            return new DummyDocument$$Parcelable(DummyDocument$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
