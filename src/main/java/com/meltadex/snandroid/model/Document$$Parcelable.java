/*
 * Flattens a Document and its nested model lists into an Android Parcel and rebuilds it, so the
 * object can pass between components through the Parcelable API. writeToParcel and the creator's
 * createFromParcel each start a fresh IdentityCollection and hand it to the static write and read.
 * Those pass the same collection down to the nested types' write and read methods. That shared
 * collection gives each object an integer key, so an object reached twice is written in full once
 * and afterwards only referenced by key. read must consume values in exactly the order write emits
 * them, because nothing in the parcel tags a field, so any field added, removed or moved on one
 * side must change on the other in step.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one Document so it can travel as a Parcelable, and getParcel hands the model back after
 * unmarshalling.
 */
public class Document$$Parcelable
  implements Parcelable, ParcelWrapper<Document>
{
	
  /**
   * The wrapped model, set by the constructor and returned unchanged by getParcel.
   */
  private Document document;
  

  public Document$$Parcelable(Document document)
  {
    this.document = document;
  }

  /**
   * Returns 0, so no special contents such as file descriptors are flagged for this parcel.
   */
  public int describeContents()
  {
    return 0;
  }

  public Document getParcel()
  {
    return document;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    // Each top-level write gets its own identity collection, so keys start fresh and are not
    // shared between separate parcels.
    write(document, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the record for one document: first its identity key, then, only when this instance has
   * not yet been seen in the collection, every field in a fixed order. Nullable lists are written
   * as a count followed by each element, with -1 standing for null, so an empty list (count 0)
   * reads back as an empty list rather than null. Nullable Boolean and Long values get a -1 or 1
   * marker before the value.
   */
  public static void write(Document document, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // getKey yields -1 for an object not yet in the collection, and any other value means this
    // same instance was already written earlier in this parcel.
    int identity = identityMap.getKey(document);
    if (identity != -1)
    {
      // Only the key is written, so a shared reference or a cycle back to this document costs one
      // int and read restores the same instance.
      parcel.writeInt(identity);
      return;
    }
    else
    {
      // put registers the document before any child is written, so a child that points back to it
      // takes the short path above instead of recursing without end.
      parcel.writeInt(identityMap.put(document));
      // Nullable Boolean: -1 for null, otherwise 1 followed by 1 for true or 0 for false; for
      // example false is written as the pair 1, 0.
      if (document.template == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeInt(document.template == true ? 1 : 0);
      }
      
      if (document.attachments == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        // Example: two attachments write the count 2, then each attachment's own record through
        // its write method with the same identity collection.
        parcel.writeInt(document.attachments.size());
        Iterator attachmentIterator = document.attachments.iterator();
        while (attachmentIterator.hasNext())
        {
          Attachment attachment = (Attachment)attachmentIterator.next();
          Attachment$$Parcelable.write((Attachment)attachment, parcel, flags, identityMap);
        }
      }  
      if (document.radioButtons == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.radioButtons.size());
        Iterator radioButtonIterator = document.radioButtons.iterator();
        while (radioButtonIterator.hasNext())
        {
          RadioButton radioButton = (RadioButton)radioButtonIterator.next();
          RadioButton$$Parcelable.write((RadioButton)radioButton, parcel, flags, identityMap);
        }
      }
      // Primitive booleans are stored as ints, 1 for true and 0 for false.
      parcel.writeInt(document.hasFields ? 1 : 0);
      if (document.roles == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.roles.size());
        Iterator roleIterator = document.roles.iterator();
        while (roleIterator.hasNext())
        {
          Role string = (Role)roleIterator.next();
          Role$$Parcelable.write((Role)string, parcel, flags, identityMap);
        }
      }
      if (document.routingDetails == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.routingDetails.size());
        Iterator routingDetailIterator = document.routingDetails.iterator();
        while (routingDetailIterator.hasNext())
        {
          RoutingDetail routingDetail = (RoutingDetail)routingDetailIterator.next();
          RoutingDetail$$Parcelable.write((RoutingDetail)routingDetail, parcel, flags, identityMap);
        }        
      }
      if (document.requests == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.requests.size());
        Iterator requestIterator = document.requests.iterator();
        while (requestIterator.hasNext())
        {
          Request request = (Request)requestIterator.next();
          Request$$Parcelable.write((Request)request, parcel, flags, identityMap);
        }
      }
      if (document.signatures == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.signatures.size());
        Iterator signatureIterator = document.signatures.iterator();
        while (signatureIterator.hasNext())
        {
          Signature signature = (Signature)signatureIterator.next();
          Signature$$Parcelable.write((Signature)signature, parcel, flags, identityMap);
        }
      }
      // writeString accepts null, so plain strings need no marker of their own.
      parcel.writeString(document.originUserId);      
      // Nullable Long: -1 for null, otherwise 1 and then the long value.
      if (document.versionTime == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeLong(document.versionTime);
      }     
      parcel.writeString(document.originDocumentId);
      parcel.writeString(document.id);
      parcel.writeInt(document.isFileDownloaded ? 1 : 0);
      
      if (document.fieldInvites == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.fieldInvites.size());
        Iterator it = document.fieldInvites.iterator();
        while (it.hasNext())
        {
          FieldInvite fieldInvite = (FieldInvite)it.next();
          FieldInvite$$Parcelable.write((FieldInvite)fieldInvite, parcel, flags, identityMap);
        }
      }     
      // Settings and Thumbnail are written here without a count or marker, so how a null value is
      // encoded is up to their own write methods.
      Settings$$Parcelable.write((Settings)document.settings, parcel, flags, identityMap);
      parcel.writeString(document.pageCount);
      Thumbnail$$Parcelable.write((Thumbnail)document.thumbnail, parcel, flags, identityMap);
      parcel.writeString(document.signingStatus);      
      if (document.created == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeLong(document.created);
      }    
      // index is a primitive int and is written as is.
      parcel.writeInt(document.index);
      parcel.writeString(document.documentName);
      parcel.writeString(document.userId);      
      if (document.fieldValidators == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.fieldValidators.size());
        Iterator fieldValidatorIterator = document.fieldValidators.iterator();
        while (fieldValidatorIterator.hasNext())
        {
          FieldValidator fieldInvite = (FieldValidator)fieldValidatorIterator.next();
          FieldValidator$$Parcelable.write((FieldValidator)fieldInvite, parcel, flags, identityMap);
        }
      }      
      parcel.writeString(document.parentId);
      parcel.writeString(document.ownerEmail);      
      if (document.tags == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.tags.size());
        Iterator tagIterator = document.tags.iterator();
        while (tagIterator.hasNext())
        {
          Tag signature = (Tag)tagIterator.next();
          Tag$$Parcelable.write((Tag)signature, parcel, flags, identityMap);
        }
      }     
      if (document.enumerationOptions == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.enumerationOptions.size());
        Iterator enumerationOptionIterator = document.enumerationOptions.iterator();
        while (enumerationOptionIterator.hasNext())
        {
          EnumerationOption enumerationOption = (EnumerationOption)enumerationOptionIterator.next();
          EnumerationOption$$Parcelable.write((EnumerationOption)enumerationOption, parcel, flags, identityMap);
        }
      }      
      if (document.checks == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.checks.size());
        Iterator checkIterator = document.checks.iterator();
        while (checkIterator.hasNext())
        {
          Check signature = (Check)checkIterator.next();
          Check$$Parcelable.write((Check)signature, parcel, flags, identityMap);
        }
      }
      
      if (document.texts == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.texts.size());
        Iterator textIterator = document.texts.iterator();
        while (textIterator.hasNext())
        {
          Text signature = (Text)textIterator.next();
          Text$$Parcelable.write((Text)signature, parcel, flags, identityMap);
        }
      }      
      parcel.writeString(document.signerEmails);
      
      if (document.fields == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.fields.size());
        Iterator fieldIterator = document.fields.iterator();
        while (fieldIterator.hasNext())
        {
          Field signature = (Field)fieldIterator.next();
          Field$$Parcelable.write((Field)signature, parcel, flags, identityMap);
        }
      }      
      if (document.updated == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeLong(document.updated);
      }
      
      if (document.integrations == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(document.integrations.size());
        Iterator integrationIterator = document.integrations.iterator();
        while (integrationIterator.hasNext())
        {
          Integration signature = (Integration)integrationIterator.next();
          Integration$$Parcelable.write((Integration)signature, parcel, flags, identityMap);
        }
      }      
      // originalFilename is the last value written and read stops right after it, so new fields
      // must be added to both methods at matching places.
      parcel.writeString(document.originalFilename);
      
    }
  }

  /**
   * Rebuilds a document from the parcel's current position, mirroring write step for step; the
   * first int is the identity key that write emitted.
   */
  public static Document read(Parcel parcel, IdentityCollection identityMap)
  {  	
    int identity = parcel.readInt();
    // A known key means this instance was already built from this parcel, so the existing object
    // is returned instead of a copy and shared references stay shared.
    if (identityMap.containsKey(identity))
    {
      // A key that is only reserved has no finished object behind it, so reading cannot go on and
      // an exception is thrown.
      if (identityMap.isReserved(identity))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Document)identityMap.get(identity);
    }
    else
    {
      // The new key comes from reserve rather than from the int just read; the two line up because
      // write and read hand out keys in the same visiting order.
      int reservation = identityMap.reserve();
      Document document = new Document();
      // The empty document is stored before any field is read, so a nested record that refers back
      // to it by key receives this same object.
      identityMap.put(reservation, document);      
      int template = parcel.readInt();
      // The marker is read first and only a non-negative marker is followed by the value int, so a
      // null Boolean consumes exactly one int and a set one consumes two.
      document.template = template < 0 ? null : parcel.readInt() == 1;
      
      int accs = parcel.readInt();
      List<Attachment> attachments = null;
      // A negative count means the list was null, while a count of 0 still yields an empty
      // ArrayList; the count also sizes the list up front.
      if (accs >= 0)
      {
        attachments = new ArrayList<Attachment>(accs);
        for (int i = 0; i < accs; ++i)
        	attachments.add(Attachment$$Parcelable.read(parcel, identityMap));
      }
      document.attachments = attachments;
      
      int accs1 = parcel.readInt();
      List<RadioButton> radioButtons = null;
      if (accs1 >= 0)
      {
        radioButtons = new ArrayList<RadioButton>(accs1);
        for (int i = 0; i < accs1; ++i)
        	radioButtons.add(RadioButton$$Parcelable.read(parcel, identityMap));
      }
      document.radioButtons = radioButtons;
      // Any value other than 1 reads as false.
      document.hasFields = parcel.readInt() == 1;
      
      int accs2 = parcel.readInt();
      List<Role> roles = null;
      if (accs2 >= 0)
      {
        roles = new ArrayList<Role>(accs2);
        for (int i = 0; i < accs2; ++i)
        	roles.add(Role$$Parcelable.read(parcel, identityMap));
      }
      document.roles = roles;
      
      int accs3 = parcel.readInt();
      List<RoutingDetail> routingDetails = null;
      if (accs3 >= 0)
      {
        routingDetails = new ArrayList<RoutingDetail>(accs3);
        for (int i = 0; i < accs3; ++i)
        	routingDetails.add(RoutingDetail$$Parcelable.read(parcel, identityMap));
      }
      document.routingDetails = routingDetails;
      
      int accs4 = parcel.readInt();
      List<Request> requests = null;
      if (accs4 >= 0)
      {
        requests = new ArrayList<Request>(accs4);
        for (int i = 0; i < accs4; ++i)
        	requests.add(Request$$Parcelable.read(parcel, identityMap));
      }
      document.requests = requests;
            
      int accs5 = parcel.readInt();
      List<Signature> signatures = null;
      if (accs5 >= 0)
      {
        signatures = new ArrayList<Signature>(accs5);
        for (int i = 0; i < accs5; ++i)
        	signatures.add(Signature$$Parcelable.read(parcel, identityMap));
      }
      document.signatures = signatures;      
      
      document.originUserId = parcel.readString();      
      int versionTime = parcel.readInt();
      // Same marker scheme as write: a negative marker leaves versionTime null, otherwise the next
      // long is the value.
      document.versionTime= versionTime < 0 ? null : parcel.readLong();
      
      document.originDocumentId = parcel.readString();
      document.id = parcel.readString();
      document.isFileDownloaded = parcel.readInt() == 1;
      
      int fieldInvites = parcel.readInt();
      List<FieldInvite> fieldInvitesList = null;
      if (fieldInvites >= 0)
      {
        fieldInvitesList = new ArrayList<FieldInvite>(fieldInvites);
        for (int i = 0; i < fieldInvites; ++i)
        	fieldInvitesList.add(FieldInvite$$Parcelable.read(parcel, identityMap));
      }
      document.fieldInvites = fieldInvitesList; 
      
      // Settings and Thumbnail come back through their own read methods in the same slots write
      // used for them.
      document.settings = Settings$$Parcelable.read(parcel, identityMap);
      document.pageCount = parcel.readString();
      document.thumbnail = Thumbnail$$Parcelable.read(parcel, identityMap);
      document.signingStatus = parcel.readString();     
      int created = parcel.readInt();
      document.created = created < 0 ? null : parcel.readLong();
      
      document.index = parcel.readInt();
      document.documentName = parcel.readString();
      document.userId = parcel.readString();
      
      int fieldValidator = parcel.readInt();
      List<FieldValidator> fieldValidators = null;
      if (fieldValidator >= 0)
      {
        fieldValidators = new ArrayList<FieldValidator>(fieldValidator);
        for (int i = 0; i < fieldValidator; ++i)
        	fieldValidators.add(FieldValidator$$Parcelable.read(parcel, identityMap));
      }
      document.fieldValidators = fieldValidators;
                        
      document.parentId = parcel.readString();
      document.ownerEmail = parcel.readString();
      
      int tag = parcel.readInt();
      List<Tag> tags = null;
      if (tag >= 0)
      {
        tags = new ArrayList<Tag>(tag);
        for (int i = 0; i < tag; ++i)
        	tags.add(Tag$$Parcelable.read(parcel, identityMap));
      }
      document.tags = tags;
      
      int enumerationOption = parcel.readInt();
      List<EnumerationOption> enumerationOptions = null;
      if (enumerationOption >= 0)
      {
        enumerationOptions = new ArrayList<EnumerationOption>(enumerationOption);
        for (int i = 0; i < enumerationOption; ++i)
        	enumerationOptions.add(EnumerationOption$$Parcelable.read(parcel, identityMap));
      }
      document.enumerationOptions = enumerationOptions;
      
      int check = parcel.readInt();
      List<Check> checks = null;
      if (check >= 0)
      {
        checks = new ArrayList<Check>(check);
        for (int i = 0; i < check; ++i)
        	checks.add(Check$$Parcelable.read(parcel, identityMap));
      }
      document.checks = checks;
      
      int text = parcel.readInt();
      List<Text> texts = null;
      if (text >= 0)
      {
        texts = new ArrayList<Text>(text);
        for (int i = 0; i < text; ++i)
        	texts.add(Text$$Parcelable.read(parcel, identityMap));
      }
      document.texts = texts;
                     
      document.signerEmails = parcel.readString();
      
      int field = parcel.readInt();
      List<Field> fields = null;
      if (field >= 0)
      {
        fields = new ArrayList<Field>(field);
        for (int i = 0; i < field; ++i)
        	fields.add(Field$$Parcelable.read(parcel, identityMap));
      }
      document.fields = fields;
      
      int updated = parcel.readInt();
      document.updated = updated < 0 ? null : parcel.readLong();
      
      int integration = parcel.readInt();
      List<Integration> integrations = null;
      if (integration >= 0)
      {
        integrations = new ArrayList<Integration>(integration);
        for (int i = 0; i < integration; ++i)
        	integrations.add(Integration$$Parcelable.read(parcel, identityMap));
      }
      document.integrations = integrations;
            
      document.originalFilename = parcel.readString();     
      
      // Every value write emitted for this document has now been consumed, so the parcel sits at
      // whatever follows it.
      return document;
    }
  }

  /**
   * Creator Android uses to rebuild the wrapper from a parcel, exposed through the static CREATOR
   * field below.
   */
  public static final class DocumentParcelableCreator
    implements Parcelable.Creator<Document$$Parcelable>
  {

    public Document$$Parcelable createFromParcel(Parcel parcel)
    {
      // A fresh identity collection per top-level read matches the fresh one used per top-level
      // write, so keys restart at the same point.
      return new Document$$Parcelable(Document$$Parcelable.read(parcel, new IdentityCollection()));
    }

    /**
     * Allocates an array of the given size with every slot null.
     */
    public Document$$Parcelable[] newArray(int size)
    {
      return new Document$$Parcelable[size];
    }
  }

  /**
   * Android looks up a public static field named CREATOR to unmarshal a Parcelable, so this
   * field's name and modifiers must stay as they are.
   */
  public static final DocumentParcelableCreator CREATOR = new DocumentParcelableCreator();
  
}
