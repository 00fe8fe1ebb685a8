/*
 * Java handle for a native liveness result holding a diagnostic, a head movement and an integer
 * penalty. Each instance keeps a native pointer in ptr: constructors create, copy or adopt it,
 * getters and setters pass it to native calls while converting enums to integer codes and back,
 * and finalize destroys it.
 */
package com.zaldedor.sdk.extractor;

public class LivenessResult
{
	public LivenessResult()
	{
		ptr = nCreate();
	}
	
	protected void finalize() throws Throwable
	{
		nDestroy(ptr);
		super.finalize();    
	}

	//getters
	public LivenessDiagnostic getLivenessDiagnostic()
	{
		// Returns null if native code reports a code with no matching LivenessDiagnostic constant.
		return LivenessDiagnostic.getEnum(nGetLivenessDiagnostic(ptr));
	}

	public LivenessHeadMovement getLivenessHeadMovement()
	{
		return LivenessHeadMovement.getEnum(nGetLivenessHeadMovement(ptr));
	}

	public int getPenalty()
	{
		return nGetPenalty(ptr);
	}

	public long getPtr()
	{
		// Exposes the raw handle so other native calls can use this result; finalize still
		// destroys it.
		return ptr;
	}

	//setters
	public void setLivenessDiagnostic(LivenessDiagnostic livenessDiagnostic)
	{
		// Null is rejected here, before any native call is made.
		if(livenessDiagnostic == null) throw new java.lang.NullPointerException();
		else nSetLivenessDiagnostic(ptr, LivenessDiagnostic.getValue(livenessDiagnostic));
	}

	public void setLivenessHeadMovement(LivenessHeadMovement livenessHeadMovement)
	{
		if(livenessHeadMovement == null) throw new java.lang.NullPointerException();
		else nSetLivenessHeadMovement(ptr, LivenessHeadMovement.getValue(livenessHeadMovement));
	}

	public void setPenalty(int penalty)
	{
		nSetPenalty(ptr, penalty);
	}

	// Constructora para utilizar el puntero
	public LivenessResult(long ptr)
	{
		// Adopts the handle as given, without copying; finalize will still pass it to nDestroy.
		this.ptr = ptr;
	}

	// Constructora copia
	public LivenessResult(LivenessResult other)
	{
		// Asks native code for a copy through nCreate2 and keeps the handle it returns.
		if(other == null) throw new java.lang.NullPointerException();
		else ptr = nCreate2(other.ptr);
	}

	static
	{
		// Runs when the class is initialized, so the library is loaded before any native method
		// can be called.
		System.loadLibrary("FPhi.Extractor");
	}

	private long ptr = 0;
	private native long nCreate();
	private native long nCreate2(long other);
	private native void nDestroy(long ptr);
	private native int	nGetLivenessDiagnostic(long ptr);
	private native int	nGetLivenessHeadMovement(long ptr);
	private native int	nGetPenalty(long ptr);
	private native void nSetLivenessDiagnostic(long ptr, int livenessDiagnostic);
	private native void nSetLivenessHeadMovement(long ptr, int livenessHeadMovement);
	private native void nSetPenalty(long ptr, int penalty);

}
