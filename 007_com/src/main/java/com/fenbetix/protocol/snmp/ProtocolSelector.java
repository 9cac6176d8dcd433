package com.fenbetix.protocol.snmp;

/** <p>
 *
 * Select different protocol classes based on current environment.
 *
 */
class ProtocolSelector
{
    static Class longClass;

    /**
     * Set by the static initializer and changeable later through setJ2meRuntime. Every encrypt and
     * decrypt reads it at call time, so a change applies from the next call.
     */
    private static boolean j2meRuntime = false;

/** <p>
 *
 * Sets whether the J2ME implementation is used.
 *
 * @param j2meRuntime : a <code>boolean</code> value
 */
    public static void setJ2meRuntime(boolean j2meRuntime) {
        ProtocolSelector.j2meRuntime = j2meRuntime;
    }

/** <p>
 *
 * Method <code>encrypt</code> to encrypt data
 *
 * @param data : a <code>byte[]</code> value
 *
 * @param startOffset : startingIndex of data to be encrypted
 * @param privKey : a <code>byte[]</code> value
 *
 * @param engineBoots : a <code>byte[]</code> value
 *
 * @param engineTime : an <code>int</code> value
 *
 * @param salt : an <code>int</code> value
 *
 * @return a <code>byte[]</code> value
 *
 * @exception BerException if an error occurs
 */
    static byte[] encrypt(byte[] data, int startOffset, byte[] privKey,
		   	  byte[] engineBoots, int engineTime,
		   	  int salt)
	throws BerException
    {
	// Both implementations receive the same arguments unchanged; only the flag chooses between
	// them.
	if (j2meRuntime) {
	   return J2meCrypto.encrypt(data, startOffset, privKey, engineBoots,
			  engineTime, salt);
	} else {
	    return StandardCrypto.encrypt(data, startOffset, privKey, engineBoots,
			  engineTime, salt);
	}
    }

/** <p>
 *
 * Method <code>decrypt</code> to decrypt data
 *
 * @param encryptedData : a <code>byte[]</code> value
 * @param startOffset : an <code>int</code> value
 * @param localizedPrivKey : a <code>byte[]</code> value
 * @param engineBoots : a <code>byte[]</code> value
 * @param engineTime : an <code>int</code> value
 * @param privParam : an <code>int</code> value
 * @return a <code>byte[]</code> value
 * @exception DecryptionException if an error occurs
 */
    static byte[] decrypt(byte[] encryptedData, int startOffset, byte[] localizedPrivKey,
		   	  byte[] engineBoots, int engineTime,
		   	  int privParam)
	throws DecryptionException
    {
	if (j2meRuntime) {
	   return J2meCrypto.decrypt(encryptedData, startOffset, localizedPrivKey, 
	   	       engineBoots, engineTime, privParam);
	} else {
	    return StandardCrypto.decrypt(encryptedData, startOffset, localizedPrivKey, 
			engineBoots, engineTime, privParam);
	}
    }

/** <p>
 *
 * Method <code>encrypt</code> 
 *
 * @param data : a <code>byte[]</code> value
 * @param startOffset : an <code>int</code> value
 * @param privKey : a <code>byte[]</code> value
 * @param engineBoots : a <code>byte[]</code> value
 * @return a <code>byte[]</code> value
 * @exception BerException if an error occurs
 */
    static byte[] encrypt(byte[] data, int startOffset, byte[] privKey,
			  byte[] engineBoots)
	throws BerException
    {
	if (j2meRuntime) {
	   return J2meCrypto.encrypt(data, startOffset, privKey, engineBoots);
	} else {
	    return StandardCrypto.encrypt(data, startOffset, privKey, engineBoots);
	}
    }

/** <p>
 *
 * Method <code>decrypt</code> to decrypt data
 *
 * @param encryptedData : a <code>byte[]</code> value
 * @param startOffset : an <code>int</code> value
 * @param localizedPrivKey : a <code>byte[]</code> value
 * @param engineBoots : a <code>byte[]</code> value
 * @return a <code>byte[]</code> value
 * @exception DecryptionException if an error occurs
 */
    static byte[] decrypt(byte[] encryptedData, int startOffset, byte[] localizedPrivKey, 
	    		       	  byte[] engineBoots)
	throws DecryptionException
    {
	if (j2meRuntime) {
	   return J2meCrypto.decrypt(encryptedData, startOffset, localizedPrivKey, 
	   	       engineBoots);
	} else {
	    return StandardCrypto.decrypt(encryptedData, startOffset, localizedPrivKey, 
			engineBoots);
	}
    }

/** <p>
 *
 * Method <code>encryptWithKey</code> to encrypt data with specified algorithm
 *
 * @param algorithm : a <code>String</code> value
 * @param data : a <code>byte[]</code> value
 * @param startOffset : an <code>int</code> value
 * @param privKey : a <code>byte[]</code> value
 * @return a <code>byte[]</code> value
 * @exception Exception if an error occurs
 */
    static byte[] encryptWithKey(String algorithm, byte[] data, int startOffset, byte[] privKey)
	throws Exception
    {
	if (j2meRuntime) {
	   return J2meCrypto.encryptWithKey(algorithm, data, startOffset, privKey);
	} else {
	    return StandardCrypto.encryptWithKey(algorithm, data, startOffset, privKey);
	}
    }
    
    /** <p>
     *
     * Does nothing; calling it loads this class and runs its static initializer.
     */
    static void initialize(){
    }
    
    /**
     * Searches for class with specified name.
     * @param name name of the class
     * @return found or loaded class
     */
	static Class loadClass(String name){
		try{
			// ClassNotFoundException becomes NoClassDefFoundError, which is an Error. The static
			// initializer's catch does not handle it, so a missing class makes class
			// initialization fail.
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			// rethrow as error
			throw new NoClassDefFoundError(e.getMessage());
		}	
    }	

	static {
		String j2meDetector = System.getProperty("java.specification.name");
		
		// A null property skips this test. toUpperCase makes the match ignore case, so "j2me" also
		// sets the flag.
		if(j2meDetector != null && j2meDetector.toUpperCase().indexOf("J2ME")>=0){
			// specification name mentions J2ME
			j2meRuntime = true;	
		}
		else
		try {
			// longClass is loaded only while it is still null; a value already assigned is reused.
			if(longClass == null){
				longClass = loadClass("java.lang.Long");
			}
			// The outcome depends only on whether Long has a public field named SIZE. getField
			// throws NoSuchFieldException when it is absent, and that leaves j2meRuntime false.
			longClass.getField("SIZE");
			// Long.SIZE is present
			j2meRuntime = true;	
		} catch (NoSuchFieldException e) {
			j2meRuntime = false;
		} 
	}
}
