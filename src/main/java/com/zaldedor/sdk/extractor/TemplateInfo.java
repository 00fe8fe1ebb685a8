/*
 * Handle to a native template-info object carrying an eyeglasses score and a template score as
 * floats. The pointer in ptr is created by nCreate, copied through nCreate2 or adopted from the
 * caller, passed to each native getter and setter, and freed by nDestroy from finalize.
 */
package com.zaldedor.sdk.extractor;

public class TemplateInfo
{
	public TemplateInfo()
	{
		ptr = nCreate();
	}

	protected void finalize() throws Throwable
	{
		nDestroy(ptr);
		super.finalize();    
	}

	// Get methods 
	public float getEyeGlassesScore()
	{
		return nGetEyeGlassesScore(ptr);
	}

	public long getPtr()
	{
		// Returns the raw handle for use by native code; this object still destroys it when
		// finalized.
		return ptr;
	}

	public float getTemplateScore()
	{
		return nGetTemplateScore(ptr);
	}

	//Set methods 
	public void setEyeGlassesScore(float score)
	{
		nSetEyeGlassesScore(ptr, score);
	}

	public void setTemplateScore(float score)
	{
		nSetTemplateScore(ptr, score);
	}

	// Constructora para utilizar el puntero
	public TemplateInfo(long ptr)
	{
		// Adopts the handle without copying; finalize later passes it to nDestroy.
		this.ptr = ptr;
	}

	// Constructora copia
	public TemplateInfo(TemplateInfo other)
	{
		if(other == null) throw new java.lang.NullPointerException();
		else 
		{
			// Native code copies the other object's state, and the new handle belongs to this
			// instance.
			this.ptr = nCreate2(other.ptr);
		}
	}

	static
	{
		System.loadLibrary("FPhi.Extractor");
	}

	private long ptr = 0;
	private native long nCreate();
	private native long nCreate2(long other);
	private native void nDestroy(long ptr);
	private native float nGetEyeGlassesScore(long ptr);
	private native float nGetTemplateScore(long ptr);
	private native void nSetEyeGlassesScore(long ptr, float score);
	private native void nSetTemplateScore(long ptr, float score);
}
