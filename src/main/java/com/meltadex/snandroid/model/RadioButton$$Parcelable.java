/*
 * Writes a RadioButton, together with its list of Radio options, into a Parcel and reads it back.
 * One IdentityCollection is passed down to Radio$$Parcelable for every list element. A Radio
 * instance that appears more than once in the same parcel is therefore stored once and restored as
 * one shared object. The layout is nothing but the order of calls in write, and read matches it
 * exactly. Nullable Longs and the list carry a leading int marker.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RadioButton$$Parcelable
    implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.RadioButton> {

  /**
   * Android requires a static field named CREATOR on a Parcelable, so keep it public, static and
   * named this way.
   */
  public static final RadioButtonParcelableCreator CREATOR = new RadioButtonParcelableCreator();

  private com.meltadex.snandroid.model.RadioButton radioButton;

  public RadioButton$$Parcelable(com.meltadex.snandroid.model.RadioButton radioButton) {
    this.radioButton = radioButton;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    RadioButton$$Parcelable.write(radioButton, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.RadioButton radioButton,
      Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(radioButton);
    // Already written: store only its identity key
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // The new identity key comes first; read uses it to decide between a fresh build and a
    // back-reference.
    parcel.writeInt(identityMap.put(radioButton));
    parcel.writeInt(radioButton.pageNumber);
    parcel.writeInt(radioButton.viewHeight);
    // Marker then value: null writes only -1, and a timestamp of 500 writes 1 then 500L.
    if (radioButton.clientTimestamp == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeLong(radioButton.clientTimestamp);
    }
    // The list is encoded as -1 for null, otherwise its size followed by each element. An empty
    // list writes 0 and nothing more. Two options write 2 and then two Radio records, each
    // starting with its own identity key or a repeated key.
    if (radioButton.radio == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(radioButton.radio.size());
      for (com.meltadex.snandroid.model.Radio radio : radioButton.radio) {
        Radio$$Parcelable.write(radio, parcel, flags, identityMap);
      }
    }
    parcel.writeInt(radioButton.originalViewHeight);
    parcel.writeInt(radioButton.originalViewWidth);
    if (radioButton.serverCreatedTimestamp == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeLong(radioButton.serverCreatedTimestamp);
    }
    parcel.writeString(radioButton.id);
    parcel.writeString(radioButton.fieldRequestId);
    parcel.writeString(radioButton.fieldId);
    parcel.writeInt(radioButton.height);
    parcel.writeString(radioButton.fieldRealId);
    // Booleans travel as ints; read treats only 1 as true.
    parcel.writeInt(radioButton.isSynchedToServer ? 1 : 0);
    parcel.writeInt(radioButton.viewWidth);
    // created is a primitive long, so it is written bare with no null marker, unlike the two boxed
    // timestamps.
    parcel.writeLong(radioButton.created);
    parcel.writeString(radioButton.userId);
    parcel.writeString(radioButton.isPrinted);
    parcel.writeString(radioButton.size);
    parcel.writeInt(radioButton.width);
    parcel.writeInt(radioButton.x);
    parcel.writeString(radioButton.name);
    parcel.writeInt(radioButton.y);
    parcel.writeFloat(radioButton.lineHeight);
    parcel.writeInt(radioButton.isUserSaved ? 1 : 0);
    parcel.writeString(radioButton.status);
    parcel.writeString(radioButton.font);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.meltadex.snandroid.model.RadioButton getParcel() {
    return radioButton;
  }

  public static com.meltadex.snandroid.model.RadioButton read(Parcel parcel,
      IdentityCollection identityMap) {
    com.meltadex.snandroid.model.RadioButton radioButton;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      radioButton =
          (com.meltadex.snandroid.model.RadioButton) identityMap.get(identity);
    } else {
      // This key matches the one put returned during write only while objects are read in write
      // order.
      int key = identityMap.reserve();

      radioButton = new com.meltadex.snandroid.model.RadioButton();

      // Registered before its nested radios are read, so anything in them that refers back to this
      // key gets this instance.
      identityMap.put(key, radioButton);

      radioButton.pageNumber = parcel.readInt();
      radioButton.viewHeight = parcel.readInt();
      radioButton.clientTimestamp = parcel.readInt() < 0
              ? null : parcel.readLong();
      int count = parcel.readInt();
      // A negative count restores a null list and 0 gives an empty ArrayList, so null and empty
      // stay distinct after the round trip.
      if (count < 0) {
        radioButton.radio = null;
      } else {
        java.util.List<com.meltadex.snandroid.model.Radio> list =
                new ArrayList<com.meltadex.snandroid.model.Radio>(count);

        com.meltadex.snandroid.model.Radio radio;
        for (int index = 0; index < count; index++) {
          // Passing the same identityMap makes a Radio key already seen in this parcel return the
          // instance built earlier instead of a new one.
          radio = (com.meltadex.snandroid.model.Radio) Radio$$Parcelable
              .read(parcel, identityMap);
          list.add(radio);
        }
        radioButton.radio = list;
      }
      radioButton.originalViewHeight = parcel.readInt();
      radioButton.originalViewWidth = parcel.readInt();
      radioButton.serverCreatedTimestamp = parcel.readInt() < 0
              ? null : parcel.readLong();
      radioButton.id = parcel.readString();
      radioButton.fieldRequestId = parcel.readString();
      radioButton.fieldId = parcel.readString();
      radioButton.height = parcel.readInt();
      radioButton.fieldRealId = parcel.readString();
      radioButton.isSynchedToServer = parcel.readInt() == 1;
      radioButton.viewWidth = parcel.readInt();
      radioButton.created = parcel.readLong();
      radioButton.userId = parcel.readString();
      radioButton.isPrinted = parcel.readString();
      radioButton.size = parcel.readString();
      radioButton.width = parcel.readInt();
      radioButton.x = parcel.readInt();
      radioButton.name = parcel.readString();
      radioButton.y = parcel.readInt();
      radioButton.lineHeight = parcel.readFloat();
      radioButton.isUserSaved = parcel.readInt() == 1;
      radioButton.status = parcel.readString();
      radioButton.font = parcel.readString();
    }
    return radioButton;
  }

  public static final class RadioButtonParcelableCreator
      implements Parcelable.Creator<RadioButton$$Parcelable> {

    @Override
    public RadioButton$$Parcelable[] newArray(int size) {
      return new RadioButton$$Parcelable[size];
    }

    @Override
    public RadioButton$$Parcelable createFromParcel(Parcel parcel) {
      return new RadioButton$$Parcelable(
          read(parcel, new IdentityCollection()));
    }
  }
}
