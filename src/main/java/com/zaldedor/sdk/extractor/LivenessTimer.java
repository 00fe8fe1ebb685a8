/*
 * Wraps a native liveness timer behind the pointer held in ptr. Callers feed it frame rates with
 * add, can ask isFull, and call evaluate to get a LivenessTimerDiagnostic built in native code.
 * setValues configures it with an id and a time lapse, optionally with a maximum duration, and
 * reset forwards to the native reset.
 */
package com.zaldedor.sdk.extractor;

public class LivenessTimer
{
	public LivenessTimer()
	{
		ptr = nCreate();
	}
	
	protected void finalize() throws Throwable
	{
		nDestroy(ptr);
		super.finalize();    
	}

	public boolean add(int fps)
	{
		// Forwards one fps sample to the native timer and returns its boolean answer.
		return nAdd(ptr, fps);
	}

	public LivenessTimerDiagnostic evaluate()
	{
		// The diagnostic object comes straight from native code; it is not wrapped from a pointer
		// here.
		return nEvaluate(ptr);
	}

	public int getFps()
	{
		return nGetFps(ptr);
	}

	public int getTimeLapse()
	{
		return nGetTimeLapse(ptr);
	}

	public boolean isFull()
	{
		return nIsFull(ptr);
	}

	public long getPtr()
	{
		return ptr;
	}

	public boolean setValues(int id, int timeLapse)
	{
		return nSetValues(ptr, id, 	timeLapse);
	}

	public boolean setValues(int id, int timeLapse, int maxDuration)
	{
		// The three-argument form uses the separate native entry nSetValuesOffset, which also
		// carries maxDuration.
		return nSetValuesOffset(ptr, id, timeLapse, maxDuration);
	}

	// Constructora para utilizar el puntero
	public LivenessTimer(long ptr)
	{
		// Adopts the handle without copying; finalize later passes it to nDestroy.
		this.ptr = ptr;
	}

	// Constructora copia
	public LivenessTimer(LivenessTimer other)
	{
		// Null is rejected first; otherwise the handle returned by native nCreate2 for the other
		// timer is kept.
		if(other == null) throw new java.lang.NullPointerException();
		else ptr = nCreate2(other.ptr);
	}

	public void reset()
	{
		nReset(ptr);
	}

	static
	{
		System.loadLibrary("FPhi.Extractor");
	}

	private long ptr = 0;
	private native long nCreate();
	private native long nCreate2(long other);
	private native void nDestroy(long ptr);
	private native boolean nAdd(long ptr, int fps);
	private native LivenessTimerDiagnostic nEvaluate(long ptr);
	private native int nGetFps(long ptr);
	private native int nGetTimeLapse(long ptr);
	private native boolean nIsFull(long ptr);
	private native boolean nSetValues(long ptr, int id, int timeLapse);
	private native boolean nSetValuesOffset(long ptr, int id, int timeLapse, int maxDuration);
	private native void nReset(long ptr);
}
