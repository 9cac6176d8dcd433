/*
 * Serializable holder that pairs a server timestamp string with the raw bytes of an icon JAR. The
 * no-argument constructor leaves both fields null, and getIconJarBytes returns the stored array
 * itself.
 */
package com.bratavik.common.graph;

import java.io.Serializable;

public class IconJarData implements Serializable{
	
	private String _serverTimeStamp;
	private byte[] _iconJarBytes; 
	
	public IconJarData() {};
	
	public IconJarData(String serverTimeStamp, byte[] iconJarBytes) {
		this._serverTimeStamp = serverTimeStamp;
		this._iconJarBytes = iconJarBytes;		
	}
	
	public String getServerTimeStamp() {
		return _serverTimeStamp;
	}
		
	public byte[] getIconJarBytes() {
		return _iconJarBytes;
	}	

}
