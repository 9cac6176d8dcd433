/*
 * Chooses between two crypto implementations, UsmCrypto and BuiltInCrypto, and forwards each
 * privacy, DES and HMAC call to the chosen one with its arguments unchanged. The choice lives in
 * one static flag. The static initializer sets it, and setToUseJCE can override it. Every call
 * reads the flag afresh, so a change affects all later calls.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.IpTransport;

class CryptoFactory {
    private static boolean useJCE = false;
    
    static {
        // UsmCrypto is chosen when the specification name contains J2ME in any letter case, or
        // when IpTransport reports JDK 1.4. Otherwise BuiltInCrypto stays selected.
        String specName = System.getProperty("java.specification.name");
        if(specName != null && specName.toUpperCase().indexOf("J2ME") >= 0){
            useJCE = true;
        }else{
            if(IpTransport.isJDK14 ){
               useJCE = true;
            }
        }
    }
    
    public static void setToUseJCE(boolean useJCE){
        CryptoFactory.useJCE = useJCE;
    }
    
    /**
     * Calling any static method forces the class to load and run its static initializer, so
     * calling this one makes the choice before first use.
     */
    static void initialize(){
        // nothing to do, the choice is made in the static initializer
    }

    static byte[] encrypt(byte[] buf, int length, byte[] priv,
                                 byte[] delta, int HEADERSIZE, int totalLen) throws CryptoException{
        if(useJCE){
           return UsmCrypto.encryptPrivacy(buf, length, priv, delta, HEADERSIZE, totalLen);
        }else{
            return BuiltInCrypto.encryptPrivacy(buf, length, priv, delta, HEADERSIZE, totalLen);
        }
    }

    static byte[] decrypt(byte[] buf, int length, byte[] priv,
            byte[] delta, int HEADERSIZE, int totalLen) throws AsnException{
        if(useJCE){
           return UsmCrypto.decryptPrivacy(buf, length, priv, delta, HEADERSIZE, totalLen);
        }else{
            return BuiltInCrypto.decryptPrivacy(buf, length, priv, delta, HEADERSIZE, totalLen);
        }
    }

    /**
     * These four-argument overloads take a DES key and IV. The six-argument ones take privacy and
     * delta arrays plus a header size and total length.
     */
    static byte[] encrypt(byte[] buf, int length, byte[] key, byte[] iv) throws CryptoException{
        if(useJCE){
            return  UsmCrypto.encryptDes(buf, length, key, iv);
        }else{
            return BuiltInCrypto.encryptDes(buf, length, key, iv);
        }
    }

    static byte[] decrypt(byte[] buf, int length, byte[] key, byte[] iv) throws AsnException{
        if(useJCE){
            return UsmCrypto.decryptDes(buf, length, key, iv);
        }else{
            return BuiltInCrypto.decryptDes(buf, length, key, iv);
        }
    }

    static byte[] digest(String algmName, byte[] buf, int totalLength, byte[] key) throws Exception{
        if(useJCE){
            return UsmCrypto.hmacDigest(algmName, buf, totalLength, key);
        }else{
            return BuiltInCrypto.hmacDigest(algmName, buf, totalLength, key);
        }
    }
}
