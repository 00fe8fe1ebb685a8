/*
 * Enrollment-typed snapshot whose only addition is the CREATOR that rebuilds it from a Parcel
 * through the SessionSnapshot parcel constructor.
 */
package com.veldenia.smma.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;

public class EnrollSnapshot extends SessionSnapshot<MultiEnroller, EnrollConfig> {
	public EnrollSnapshot(EnrollConfig request) {
		super(request);
	}

	protected EnrollSnapshot(Parcel in) {
		super(in);
	}

	/**
	 * Android finds this through the public static field named CREATOR when it reads an
	 * EnrollSnapshot from a Parcel.
	 */
	public static final Parcelable.Creator<EnrollSnapshot> CREATOR = new Parcelable.Creator<EnrollSnapshot>() {
		@Override
		public EnrollSnapshot createFromParcel(Parcel in) {
			return new EnrollSnapshot(in);
		}

		@Override
		public EnrollSnapshot[] newArray(int size) {
			return new EnrollSnapshot[size];
		}
	};

}
