/*
 * Native-backed holder for two timing metrics, performance goodness and relative fps error, which
 * LivenessTimer.evaluate returns. Each metric is read or written through the pointer in ptr;
 * constructors create, copy or adopt the native object, and finalize destroys it.
 */
package com.zaldedor.sdk.extractor;

public class LivenessTimerDiagnostic 
{
	public LivenessTimerDiagnostic()
	{
		ptr = nCreate();
	}

	protected void finalize() throws Throwable
	{
		nDestroy(ptr);
		super.finalize();    
	}

	public long getPtr()
	{
		return ptr;
	}

	public float getPerformanceGoodness()
	{
		// The native getter yields an int, which is widened to float here.
		return nGetPerformanceGoodness(ptr);
	}

	public float getRelativeFpsError()
	{
		// Returned exactly as the native float.
		return nGetRelativeFpsError(ptr);
	}

	public void setPerformanceGoodness(int id)
	{
		nSetPerformanceGoodness(ptr, id);
	}

	public void setRelativeFpsError(float id)
	{
		nSetRelativeFpsError(ptr, id);
	}

	// Constructora para utilizar el puntero
	public LivenessTimerDiagnostic(long ptr)
	{
		// Adopts the handle as given, such as one produced natively; finalize later destroys it.
		this.ptr = ptr;
	}

	// Constructora copia
	public LivenessTimerDiagnostic(LivenessTimerDiagnostic other)
	{
		// Null is rejected; otherwise native nCreate2 copies the other object and its handle is
		// kept.
		if(other == null) throw new java.lang.NullPointerException();
		else ptr = nCreate2(other.ptr);
	}

	static
	{
		System.loadLibrary("FPhi.Extractor");
	}

	private long ptr = 0;
	private native long nCreate();
	private native long nCreate2(long other);
	private native void nDestroy(long ptr);
	private native int nGetPerformanceGoodness(long ptr);
	private native float nGetRelativeFpsError(long ptr);
	private native void nSetPerformanceGoodness(long ptr, int val);
	private native void nSetRelativeFpsError(long ptr, float val);
}
