/*
 * Picks between CryptoUtil and DesCipher for SNMP payload encryption and decryption and for the
 * keyed digest in encryptWithAlgorithm, then forwards each call to the chosen class. The choice
 * lives in the static flag _toUseJCE. The static initializer sets it from the running platform,
 * and setToUseJCE can overwrite it at any time. Every call reads the flag afresh, so a change
 * affects all later callers in the process. Encrypt methods report failures as SnmpException and
 * decrypt methods as AsnException.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.AsnException;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.base.common.SystemInfo;

class CryptoProvider{

	private static boolean _toUseJCE = false;

	static{
		String javaSpecification = System.getProperty("java.specification.name");
		// The property may be unset, so null is checked first. Upper-casing makes the match ignore
		// case, so a name containing j2me also selects CryptoUtil.
		if(javaSpecification != null && javaSpecification.toUpperCase().indexOf("J2ME") >= 0){
			_toUseJCE = true;
		}else if(SystemInfo.isJDK14){
			_toUseJCE = true;
		}else{
			_toUseJCE = false;
		}
	}

	/**
	 * Overrides the platform-based choice for every later encrypt, decrypt and digest call that
	 * checks the flag.
	 */
	public static void setToUseJCE(boolean useJCE){
		_toUseJCE = useJCE;
	}

	CryptoProvider(){
	}

	static void initialize(){
	}

	static byte [] encrypt(String cipherAlgoName, int type, byte [] key, int engineBoots,
		byte [] data, byte [] salt, int dataOffset, int dataLen) throws SnmpException{
		if(_toUseJCE){
			return CryptoUtil.encryptBlock(cipherAlgoName, type, key, engineBoots,
				data, salt, dataOffset, dataLen);
		}else{
			// The DesCipher path drops cipherAlgoName and type and passes on only the key, boots,
			// data, salt, offset and length.
			return DesCipher.encrypt(key, engineBoots, data, salt, dataOffset, dataLen);
		}
	}

	static byte [] decrypt(String cipherAlgoName, int type, byte [] key, int engineBoots,
		byte [] data, byte [] salt, int dataOffset, int dataLen) throws AsnException{
		if(_toUseJCE){
			return CryptoUtil.decryptBlock(cipherAlgoName, type, key, engineBoots,
				data, salt, dataOffset, dataLen);
		}else{
			return DesCipher.decrypt(key, engineBoots, data, salt, dataOffset, dataLen);
		}
	}

	static byte [] encrypt(byte [] key, int engineBoots, byte [] data, byte [] salt)
		throws SnmpException{
		if(_toUseJCE){
			return CryptoUtil.encryptAesData(key, engineBoots, data, salt);
		}else{
			return DesCipher.encrypt(key, engineBoots, data, salt);
		}
	}

	static byte [] decrypt(byte [] key, int engineBoots, byte [] data, byte [] salt)
		throws AsnException{
		if(_toUseJCE){
			return CryptoUtil.decryptDesData(key, engineBoots, data, salt);
		}else{
			return DesCipher.decrypt(key, engineBoots, data, salt);
		}
	}

	// These two always go through the JCE implementation
	static byte [] encryptBlock(byte [] key, int dataOffset, byte [] data, byte [] salt,
		int dataLen) throws SnmpException{
		return CryptoUtil.encryptDesEde(key, dataOffset, data, salt, dataLen);
	}

	static byte [] decryptBlock(byte [] key, int dataOffset, byte [] data, byte [] salt)
		throws AsnException{
		return CryptoUtil.decryptPayload(key, dataOffset, data, salt);
	}

	static byte [] encryptWithAlgorithm(String algorithm, byte [] key, int dataLen, byte [] data)
		throws Exception{
		if(_toUseJCE){
			return CryptoUtil.computeHmac(algorithm, key, dataLen, data);
		}else{
			return DesCipher.encryptWithAlgorithm(algorithm, key, dataLen, data);
		}
	}

}
