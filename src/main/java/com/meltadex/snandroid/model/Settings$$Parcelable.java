/*
 * Converts a Settings object, made up of fifteen nullable Boolean flags, to and from an Android
 * Parcel. Each flag takes a presence int and, when not null, a value int, so one object writes its
 * identity key plus 15 to 30 ints. The flags are written in a fixed order that differs from the
 * order they are declared in Settings. read consumes them in the same fixed order. Keeping write
 * and read aligned is the one rule that must hold when a flag is added or moved.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Settings$$Parcelable implements Parcelable, ParcelWrapper<Settings> {

	private Settings settings;

	/**
	 * Android looks up this static CREATOR field by name to rebuild the wrapper from a Parcel.
	 */
	public static final SettingsCreator CREATOR = new SettingsCreator();

	public static final class SettingsCreator implements Parcelable.Creator<Settings$$Parcelable> {

		@Override
		public Settings$$Parcelable createFromParcel(Parcel parcel) {
			return new Settings$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public Settings$$Parcelable[] newArray(int size) {
			return new Settings$$Parcelable[size];
		}
	}
	
	public Settings$$Parcelable(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A new IdentityCollection is used on every call, so keys are numbered per top-level
		// write.
		write(settings, parcel, flags, new IdentityCollection());
	}
	
	public static void write(Settings settings, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey returns -1 for an object not yet written through this map. A repeat occurrence is
		// written as its key alone, so the reader returns the same instance.
		int identity = identityMap.getKey(settings);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(settings));
			// null writes -1 alone, TRUE writes 1 then 1, and FALSE writes 1 then 0. The same
			// pattern is used for every flag below.
			if (settings.digitallySignDownloadedDocs == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.digitallySignDownloadedDocs.booleanValue() ? 1 : 0);
			}
			if (settings.signingLinkDocumentDownload == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.signingLinkDocumentDownload.booleanValue() ? 1 : 0);
			}
			if (settings.requireDrawnSignatures == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.requireDrawnSignatures.booleanValue() ? 1 : 0);
			}
			if (settings.orgAllowedTeamAdmins == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.orgAllowedTeamAdmins.booleanValue() ? 1 : 0);
			}
			if (settings.noDocumentFileAttachments == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.noDocumentFileAttachments.booleanValue() ? 1 : 0);
			}
			if (settings.mobilewebOption == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.mobilewebOption.booleanValue() ? 1 : 0);
			}
			if (settings.cloudAutoExport == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.cloudAutoExport.booleanValue() ? 1 : 0);
			}
			// Although the name suggests a URL, this field is a Boolean and is encoded like the
			// other flags.
			if (settings.inviteDeclineRedirectUrl == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.inviteDeclineRedirectUrl.booleanValue() ? 1 : 0);
			}
			if (settings.addSignatureStamp == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.addSignatureStamp.booleanValue() ? 1 : 0);
			}
			if (settings.pendingInviteDocumentViewNotification == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.pendingInviteDocumentViewNotification.booleanValue() ? 1 : 0);
			}
			if (settings.noUserSignatureReturn == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.noUserSignatureReturn.booleanValue() ? 1 : 0);
			}
			if (settings.requiredPresetSignatureName == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.requiredPresetSignatureName.booleanValue() ? 1 : 0);
			}
			if (settings.noDocumentAttachment == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.noDocumentAttachment.booleanValue() ? 1 : 0);
			}
			if (settings.copyExport == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(settings.copyExport.booleanValue() ? 1 : 0);
			}
			if (settings.inviteCompletionRedirectUrl == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				// This is the last flag written. read must also finish with this field, or every
				// later value in the parcel would be misread.
				parcel.writeInt(settings.inviteCompletionRedirectUrl.booleanValue() ? 1 : 0);
			}
		}
	}
	
	public static Settings read(Parcel parcel, IdentityCollection identityMap) {
		Settings settings;
		int key = parcel.readInt();
		// A known key means this Settings object was already rebuilt from this parcel, so the
		// cached instance is returned and no flag ints are read.
		if (identityMap.containsKey(key)) {
			if (identityMap.isReserved(key)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			settings = (Settings) identityMap.get(key);
		} else {
			// The object is registered under the reserved key before any flag is read, so the map
			// holds an instance for the key.
			int reservedKey = identityMap.reserve();
			settings = new Settings();
			identityMap.put(reservedKey, settings);
			// The second readInt runs only when the presence int is not negative. For example, -1
			// yields null after one read, and the pair 1,0 yields FALSE after two reads.
			settings.digitallySignDownloadedDocs = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.signingLinkDocumentDownload = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.requireDrawnSignatures = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.orgAllowedTeamAdmins = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.noDocumentFileAttachments = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.mobilewebOption = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.cloudAutoExport = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.inviteDeclineRedirectUrl = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.addSignatureStamp = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.pendingInviteDocumentViewNotification = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.noUserSignatureReturn = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.requiredPresetSignatureName = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.noDocumentAttachment = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			settings.copyExport = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
			// This is the final read, matching the last block in write. The order of these lines
			// must match the write order exactly.
			settings.inviteCompletionRedirectUrl = ((parcel.readInt() < 0) ? null : parcel.readInt() == 1);
		}
		return settings;
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public Settings getParcel() {
		// Returns the wrapped instance, not a copy.
		return settings;
	}

}
