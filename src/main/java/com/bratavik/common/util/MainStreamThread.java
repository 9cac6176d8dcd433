package com.bratavik.common.util;

import java.io.InputStream;

/**
 * MainStreamThread.
 * 
 */
public class MainStreamThread extends StreamThread {

	private ExitStatus _exitStatus;
	
	/**
	 * @param in
	 * @param type
	 * @param exitStatus
	 */
	public MainStreamThread(InputStream in, int type, ExitStatus exitStatus) {
		super(in, type);
		_exitStatus = exitStatus;
	}


    /**
     * Reads the stream, stores the exit code that follows the code marker
     * and the output without the markers in the exit status.
     */
	@Override
	protected String processStream(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}
		
		StringBuffer tmpBuffer = new StringBuffer();
		
		int len = 0;
        byte[] buf = new byte[4096];
        
        String codeStr = "";
    	// Reads until end of stream. The marker is searched in the whole output once it is read,
    	// and the last code found wins.
    	while ((len = in.read(buf)) > 0) {
        	// Decoded with the platform default charset.
        	String str = new String(buf, 0, len);

        	tmpBuffer.append(str);
    	}

    	String str = tmpBuffer.toString();
        	int exitCodeIndex = -1;
        	// The code runs to the next newline or to the end of output; for example, "#!CODE!#=2\n"
        	// sets sub code 2. A non-numeric code throws NumberFormatException out of this method.
        	if((exitCodeIndex =str.lastIndexOf("#!CODE!#=")) >= 0) {
        		int codeIndex = str.indexOf("\n", exitCodeIndex + "#!CODE!#=".length());
        		if (codeIndex >= 0) {
            		codeStr = str.substring(exitCodeIndex + "#!CODE!#=".length(), codeIndex);
        		} else {
            		codeStr = str.substring(exitCodeIndex + "#!CODE!#=".length());
        		}
        		_exitStatus.setSubCode(Integer.parseInt(codeStr.trim()));
        	} 
    	
    	// Both markers are stripped from the stored text; the newline after the code stays.
    	String tmpStr = StringUtil.replaceString(str, "#!EXIT!#", "");
    	if (codeStr != null) {
    		codeStr = codeStr.trim();
    	}
    	tmpStr = StringUtil.replaceString(tmpStr, "#!CODE!#="+codeStr, "");
    	
		// Type 1 is stored as output and type 2 as error; any other type is only returned.
		if (_type == 1) {
			_exitStatus.setOut(tmpStr);
			return tmpStr;
		}
		if (_type == 2) {
			_exitStatus.setError(tmpStr);
		}
		
		return tmpStr;
	}

}
