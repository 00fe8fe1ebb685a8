package com.zaldedor.sdk.matcher;

/**
 * Native user evaluation data, returned by Matcher.evaluateUser; holds the native handle.
 */
public class UserInfo {

	/**
	 * Opaque native handle, kept as given and only handed back through getPtr.
	 */
	private long ptr;

	public UserInfo(long ptr) {
		this.ptr = ptr;
	}

	public long getPtr() {
		return ptr;
	}
}
