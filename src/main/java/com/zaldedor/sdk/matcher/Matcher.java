/*
 * Drives a native matcher through the handle in ptr. It builds user blobs from templates, retrains
 * and authenticates users, and evaluates templates and users. It also runs an identification whose
 * state lives inside the native object: initIdentification loads users, nextVerification feeds one
 * named template per call, getMatcherIdentificationState and getIdentificationResult report state
 * and results, and stopIdentification ends the run. Settings reach the native matcher through a
 * MatcherConfigurationManager handle. The Java side only checks for null, so MatcherException and
 * LicenseActivationException come from the native calls.
 */
package com.zaldedor.sdk.matcher;

import com.zaldedor.sdk.licensing.LicenseActivationException;

public class Matcher {

		
	/**
	 * Zero until a constructor assigns the native handle; every instance method passes it to
	 * native code.
	 */
	private long ptr = 0;
	
	static{
        System.loadLibrary("FPhi.Matcher");
      }
        
	public Matcher(Matcher matcher) throws MatcherException, LicenseActivationException {
		if( matcher == null) throw new NullPointerException();
		
		ptr = nCreate2(matcher.ptr);
	}
	
	public Matcher() throws MatcherException, LicenseActivationException {
						
		ptr = nCreate();
	}
	
	/**
	 * A null manager is rejected before any native object is created; only the manager's handle
	 * crosses into native code.
	 */
	public Matcher(MatcherConfigurationManager manager) throws MatcherException, LicenseActivationException {
		if (manager == null)throw new NullPointerException();
		
		ptr = nCreateWithConfiguration(manager.getPtr());
	}
	
	/**
	 * Runs the superclass finalizer first and then destroys the native matcher, the opposite order
	 * from the result and configuration classes.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		nDestroy(ptr);
	}
	
	/**
	 * Returns the user blob that native code builds from one template; the Java side only checks
	 * for null.
	 */
	public byte[] createUser(byte[] template) throws MatcherException, LicenseActivationException{
		if (template == null)throw new NullPointerException();
		
		return nCreateUser(ptr,template);
	}
	
	/**
	 * Both arrays are null-checked before the native call, and the updated user comes back as the
	 * return value.
	 */
	public byte[] retrainUser(byte[] user, byte[] template) throws MatcherException, LicenseActivationException{
		if( user == null) throw new NullPointerException();
		if( template == null) throw new NullPointerException();
		
		return nRetrainUser(ptr,user, template);
	}
	
	public byte[] retrainUserAuthenticated(byte[] user, byte[] template)throws MatcherException, LicenseActivationException{
		if( user == null) throw new NullPointerException();
		if( template == null) throw new NullPointerException();
		
		return nRetrainUserAuthenticated(ptr, user, template);
	}
		
	/**
	 * Argument order is template then user, the reverse of retrainUser's user then template, so
	 * swapping them passes each blob where the other is expected.
	 */
	public AuthenticationResult authenticate(byte[] template, byte[] user) throws MatcherException, LicenseActivationException {
		if (template == null)throw new NullPointerException();
		if (user == null)throw new NullPointerException();

		return nAuthenticate(ptr,template, user);
	}
	
	/**
	 * Same argument order as authenticate; the blob named irisUser fills the same native parameter
	 * slot as user does there.
	 */
	public AuthenticationResult authenticateRetrain(byte[] template, byte[] irisUser) throws MatcherException, LicenseActivationException {
		if (template == null)throw new NullPointerException();
		if (irisUser == null)throw new NullPointerException();

		return nAuthenticateRetrain(ptr,template, irisUser);
	}
	
	public MatcherTemplateInfo evaluateTemplate(byte[] template) throws MatcherException {
		if (template == null) {throw new NullPointerException();}

		return nEvaluateTemplate(ptr, template);
	}
	
	public UserInfo evaluateUser(byte[] user) throws MatcherException {
		if (user == null) {throw new NullPointerException();}
		return nEvaluateUser(ptr, user);
	}

	
	/**
	 * Static, so it can be read without a matcher instance once the static block has loaded the
	 * library.
	 */
	public static String getVersion(){
		return nGetVersion();
	}
	
	//Optimitzacions d'identificació
	public MatcherIdentificationState getMatcherIdentificationState() throws MatcherException{
		// Converts the native state code through getEnum, so a code outside 0 to 2 comes back as
		// null rather than as an exception.
		return MatcherIdentificationState.getEnum(nGetMatcherIdentificationState(ptr));
	}
	
	/**
	 * Returns the array that native code builds; its length and order are decided there.
	 */
	public ComparisonResult[] getIdentificationResult() throws MatcherException{
		return nGetIdentificationResult(ptr);
	} 
	
	/**
	 * numUsers and the contents of users go to native code unchecked; MatcherExceptionType has
	 * InvalidNumUsers for a rejected count.
	 */
	public void initIdentification(int numUsers, byte[] users) throws MatcherException, LicenseActivationException{
		if( users == null ) throw new NullPointerException();
		
		nInitIdentification(ptr,numUsers, users);
	}
	
	/**
	 * Same as the two-argument form, but also passes numResults to native code unchecked.
	 */
	public void initIdentification(int numUsers, byte[] users, int numResults) throws MatcherException, LicenseActivationException{
		if( users == null ) throw new NullPointerException();
		
		nInitIdentification2(ptr,numUsers, users, numResults);
	}
	
	/**
	 * Hands one username and template to the native identification run started by
	 * initIdentification.
	 */
	public void nextVerification(String username, byte[] template) throws MatcherException, LicenseActivationException{
		if( username == null) throw new NullPointerException();
		if( template == null) throw new NullPointerException();
		
		nNextVerification(ptr,username,template);
	}
	
	public void stopIdentification() throws MatcherException{
		nStopIdentification(ptr);
	}	
	
	private native long nCreate();
	private native long nCreateWithConfiguration(long ptr);
	private native long nCreate2(long ptr);
	private native void nDestroy(long ptr);
	
	private native byte[] nCreateUser(long ptr, byte[] template);
	private native byte[] nRetrainUser(long ptr, byte[] user, byte[] template);
	private native byte[] nRetrainUserAuthenticated(long ptr, byte[] user, byte[] template);
	private native AuthenticationResult nAuthenticate(long ptr, byte[] template, byte[] user);
	private native AuthenticationResult nAuthenticateRetrain(long ptr, byte[] template, byte[] user);
	
	private native MatcherTemplateInfo nEvaluateTemplate(long ptr, byte[] template);
	private native UserInfo nEvaluateUser(long ptr, byte[] user);
		
	//Optimitzacions d'identificació
	private native int nGetMatcherIdentificationState(long ptr);
	private native ComparisonResult[] nGetIdentificationResult(long ptr);
	private native void nInitIdentification(long ptr,int numUsers, byte[] users);
	private native void nInitIdentification2(long ptr, int numUsers, byte[] users, int numResults);
	private native void nNextVerification(long ptr, String username, byte[] template);
	private native void nStopIdentification(long ptr);
	
	private static native String nGetVersion();
}
