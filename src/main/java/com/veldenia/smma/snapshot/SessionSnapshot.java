/*
 * Parcelable record of one session's outcome: the exit reason, the request config, an optional
 * file and the recognizer. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them (exit reason, request, file path, recognizer), so a change on one side
 * needs the same change on the other. Subclasses supply the CREATOR.
 */
package com.veldenia.smma.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;

import base.core.util.ParcelHelper;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SessionSnapshot<T extends MultiRecognizer, P extends RecognizerConfig<T>> implements Parcelable {
	public static final String TAG = SessionSnapshot.class.getSimpleName();
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Stays None until setExitReason is called.
	 */
	ExitReason exitReason = ExitReason.None;
	P request;
	T recognizer;
	File file;

	public SessionSnapshot(P request) {
		this.request = request;
	}

	protected static String pathOf(File file) {
		return file == null ? null : file.toString();
	}

	public void setExitReason(ExitReason exitReason) {
		this.exitReason = exitReason;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.exitReason);
		dest.writeParcelable(this.request, flags);
		// The file is written as its path string, and a null file stays null on both sides through
		// pathOf and fileFromPath.
		dest.writeString(pathOf(this.file));
		ParcelHelper.write(dest, this.recognizer);
	}

	public ExitReason getExitReason() {
		return this.exitReason;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setRecognizer(T recognizer) {
		this.recognizer = recognizer;
	}

	protected static File fileFromPath(String path) {
		return path == null ? null : new File(path);
	}

	protected SessionSnapshot(Parcel in) {
		// Need to inflate some parcelables with app's ClassLoader
		final ClassLoader loader = getClass().getClassLoader();
		this.exitReason = (ExitReason) in.readSerializable();
		// The concrete snapshot's class loader resolves the request's config class.
		this.request = in.readParcelable(loader);
		this.file = fileFromPath(in.readString());
		// Mirrors ParcelHelper.write in writeToParcel; the result is cast unchecked to T.
		this.recognizer = (T) ParcelHelper.read(in);
	}
}
