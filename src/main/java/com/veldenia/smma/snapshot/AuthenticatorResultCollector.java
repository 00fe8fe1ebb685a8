/*
 * Parcelable snapshot of an authentication session, typed with MultiAuthenticator and AuthConfig.
 * The constructors and CREATOR only pass through to SessionSnapshot, so all stored state and its
 * parcel layout live there.
 */
package com.veldenia.smma.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.config.AuthConfig;

/**
 * Snapshot of an authentication session; like EnrollSnapshot it adds no fields.
 */
public class AuthenticatorResultCollector extends SessionSnapshot<MultiAuthenticator, AuthConfig> {
	public AuthenticatorResultCollector(AuthConfig request) {
		super(request);
	}

	protected AuthenticatorResultCollector(Parcel in) {
		super(in);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel, through the Parcel constructor.
	 */
	public static final Parcelable.Creator<AuthenticatorResultCollector> CREATOR = new Parcelable.Creator<AuthenticatorResultCollector>() {
		@Override
		public AuthenticatorResultCollector createFromParcel(Parcel in) {
			return new AuthenticatorResultCollector(in);
		}

		@Override
		public AuthenticatorResultCollector[] newArray(int size) {
			return new AuthenticatorResultCollector[size];
		}
	};
}
