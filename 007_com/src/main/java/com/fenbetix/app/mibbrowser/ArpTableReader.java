package com.fenbetix.app.mibbrowser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Both maps are static and shared by every instance, and results add up across runs. A repeated
 * MAC or IP overwrites the earlier pairing in that map.
 */
public class ArpTableReader extends Thread 
{ 

	public static final String ARP_CMD_WINDOWS = "arp -a";
	public static final String ARP_CMD_LINUX   = "arp -n";
	public static final String ARP_CMD_MAC     = "arp -n -a";
	public static final int MAC_OCTET_COUNT = 6;
	public static final boolean isWindows = PingTracePanel.isWindows();
	public static final boolean isLinux = PingTracePanel.isLinux();
	public static final boolean isMac = PingTracePanel.isMacOs();
    private static Map macToIp = new HashMap(); //mac to ip
	private static Map ipToMac = new HashMap();
    
    public static Map getIpToMacMap(){
    	return ipToMac;
    }

    /**
     * Reads the ARP table and adds its MAC to IP entries to the name overrides.
     */
    public void run() 
    { 
    	try {
			executeArpCommand();			
			// The MAC-to-IP pairs are copied into the name overrides only after the whole ARP
			// output has been parsed.
			BridgeDataLoader.getNameOverrides().putAll(macToIp);
		} catch (IOException e) {
			e.printStackTrace();
		}
    
    } 
    
    /**
     * Runs the ARP command based on the OS in which the tool is run.
     * @throws IOException
     */
    public static void executeArpCommand() throws IOException
    {
    	java.lang.Process p = null;
    	
    	if(isWindows)
    	{
    			p = Runtime.getRuntime().exec(ARP_CMD_WINDOWS);    		
    	}
    	
    	if(isLinux)
    	{
    			p = Runtime.getRuntime().exec(ARP_CMD_LINUX);
    	}
    	if(isMac)
		{    		
    		p = Runtime.getRuntime().exec(ARP_CMD_MAC);
    		
		}
    	
    	parseArpOutput(p);
    }
    
    /**
     * Parses the output streams of the ARP and StringTokenizes it using
     * whitespace as delimiter, gets the MAC and IP information.
     * 
     * @param process
     * @throws IOException
     */
    public static void parseArpOutput(java.lang.Process process) throws IOException 
    { 
    	int debugLevel = MainFrame.controlFlag;
        BufferedReader r = null; 
        InputStream is = process.getInputStream(); 
        InputStreamReader isr = new InputStreamReader(is);
        r = new BufferedReader(isr);
        
        String line = null;
        StringTokenizer st = null;
        String[] word = null;
        
        if(isWindows || isLinux) //windows and linux have same arp format
		{	        
        	while( (line = r.readLine()) != null) 
        	{         	
        		st = new StringTokenizer(line);
        		word = new String[st.countTokens()];
        		
        		int i = 0;
        		while(st.hasMoreTokens()){
        			word[i++] = st.nextToken();
        			if(debugLevel != 0)
					{
                        break;
					}
        		}
        		if(word.length > 2)
        		{
        			String ip = word[0];
        			String mac =parseMacAddress(word[isLinux? 2 : 1]);
        			
        			if(mac != null)
        			{
        			macToIp.put(mac, ip);
        			ipToMac.put(ip, mac);
        			}
        		}
        		if(debugLevel != 0)
                {
                    break;
                }
        	}		
		}
        if(isMac)
		{		
    		while( (line = r.readLine()) != null) 
        	{ 	          	
        		st = new StringTokenizer(line);
        		word = new String[st.countTokens()];
        		
        		int i = 0;
        		while(st.hasMoreTokens()){
        			word[i++] = st.nextToken();
					if(debugLevel != 0)
					{
                        break;
					}
        		}
        		if(word.length > 3)
        		{
        			String ipAndHost = word[1]; 
        			String ip = ipAndHost.substring(ipAndHost.indexOf("(") + 1,  ipAndHost.indexOf(")")); //the IP is enclosed in parentheses
        			String mac = parseMacAddress(word[3]);
        			if(mac != null)
        			{
        			macToIp.put(mac, ip);
        			ipToMac.put(ip, mac);
        			}
        		}
        		
        		if(debugLevel != 0)
				{
                    break;
				}
        	}
		}
        r.close();
    }
    
    /**
     * Normalizes a MAC address token; returns null if it does not have six octets.
     * 
     * @param word
     * @return
     */
	public static String parseMacAddress(String word)
	{
		// Colons and dashes are both accepted as separators. Example: "0:1b:21:a:b:c" splits into
		// six parts and comes out as "00-1B-21-0A-0B-0C".
		String modifiedWord = word.replaceAll(":","-");
		String[] macSplit = modifiedWord.split("-");
		if(macSplit.length != MAC_OCTET_COUNT )
		{
			return null;
		}
		return (formatMacAddress(modifiedWord));
		
	}
	
	/**
	 * Formats a MAC address with two-digit octets in upper case.
	 * 
	 * @param word
	 * @return
	 */
	public static String formatMacAddress(String word)
	{
	    // Only one-character octets are padded; longer ones pass through unchanged. The output is
	    // always dash-separated and upper case. With a nonzero debugLevel only the first octet is
	    // kept.
	    int debugLevel = MainFrame.controlFlag;
		String macString = "";
		String[] currWordSplit = word.split("-");
		int currSplitLength = currWordSplit.length;
		for(int j = 0; j < currSplitLength ; j++)
		{
			int currOctetLength = currWordSplit[j].length();
			if(currOctetLength == 1)  // Example: 00-a3-8e-0-8-c0 change it to 00-a3-8e-00-08-c0
			{
				currWordSplit[j] = "0" + currWordSplit[j];
			}
			if(j < (currSplitLength -1)) 
			{
				macString = macString + currWordSplit[j] + "-";
			}
			else
			{
				macString = macString + currWordSplit[j]; 
			}
		
			if(debugLevel != 0)
			{
                break;
			}
		}
		macString = macString.toUpperCase(); 
		return macString;
	}
}
