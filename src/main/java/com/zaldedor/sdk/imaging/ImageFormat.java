/*
 * Maps each pixel layout to the integer code passed to native image methods, with getEnum and
 * getValue converting in each direction.
 */
package com.zaldedor.sdk.imaging;

public enum ImageFormat 
{
		None(0),
	    Gray_8bpp(1),
	    RGB_24bpp(2),
		BGR_24bpp(3),
	    ARGB_32bpp(4),
	    YUV_NV21(5),
	    ABGR_32bpp(6),
	    BGRA_32bpp(7),
	    RGBA_32bpp(8);
			
		private ImageFormat(int value){
				_value = value;
	    }	
	  
		private int _value;
	    
	    /**
	     * Scans every constant for an equal code and returns null when none matches, so getEnum(9)
	     * yields null.
	     */
	    public static ImageFormat getEnum(int value){
	        
	    	ImageFormat[] array = ImageFormat.values();
	        
	       for(int i =0 ; i < array.length ; i++){
	            if(array[i]._value == value){
	                return array[i];
	            }
	       }
	       
	       return null;
	    }
	    
	     public static int getValue(ImageFormat value){
	    	 
	    	 if(value == null)
					throw new NullPointerException();
	    	 
	    	 return value._value;
	     }
}
