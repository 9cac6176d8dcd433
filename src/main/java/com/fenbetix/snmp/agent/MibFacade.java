package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.MibModule;
import com.fenbetix.util.ResourceUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.TreeNode2;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/*
This facade provides several static utility methods that you can use in your code.
*/
public final class MibFacade
{
  /**
   * Only static methods; no instance is ever created.
   */
  private MibFacade()
  {
  }

/**
  Sets whether SMIv1 syntax is resolved when MIB files are parsed.

  @param resolveSyntax resolve SMIv1 syntax or not
 */
  public static void setResolveSyntax(boolean resolveSyntax)
  {
    MibParser.setResolveSyntax(resolveSyntax);
  }
  
  /**
    Loads multiple MIB files, resolving SMIv1 syntax.
    
    @param mibFiles array of MIB file names including path.
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMibs(String[] mibFiles) throws IOException, MibParseException
  {
    loadMibs(mibFiles, true);
  }
  
  /**
    Loads multiple MIB files.
    
    @param mibFiles array of MIB file names
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMibs(String[] mibFiles, boolean resolveSMIv1Syntax) throws IOException, MibParseException
  {
    MibNodeIndex.loadMibs(mibFiles, resolveSMIv1Syntax);
  }

  /**
    Loads multiple MIB files under the given module name, resolving SMIv1 syntax.
    
    @param mibFiles array of MIB file names
    @param moduleName the name of the loaded mib module, can be null.
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMibs(String[] mibFiles, String moduleName) throws IOException, MibParseException
  {
    loadMibs(mibFiles, true, moduleName);
  }

  /**
    Loads multiple MIB files under the given module name.
    
    @param mibFiles array of MIB file names
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not
    @param moduleName the name of the loaded mib module, can be null.
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMibs(String[] mibFiles, boolean resolveSMIv1Syntax, String moduleName) throws IOException, MibParseException
  {
    MibNodeIndex.loadMibs(mibFiles, resolveSMIv1Syntax, moduleName);
  }
  
  /**
    Loads a MIB file, resolving SMIv1 syntax.
    
    @param mibFile complete path of the MIB file
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMib(String mibFile) throws IOException, MibParseException
  {
    // A null module name with SMIv1 syntax resolved, through the three-argument overload.
    loadMib(mibFile, null);
  }
  
  /**
    Loads a MIB file under the given module name, resolving SMIv1 syntax.

    @param mibFile complete path of the MIB file
    @param moduleName the name of the the loaded mib module
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMib(String mibFile, String moduleName) throws IOException, MibParseException
  {
    loadMib(mibFile, true, moduleName);
  }

/**
    Loads a MIB file, so that <code>translateOID()</code>, <code>translate()</code>
    and <code>lookupOID()</code> can use it.
    
    @param mibFile complete path of the MIB file
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not.
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMib(String mibFile, boolean resolveSMIv1Syntax) throws IOException, MibParseException
  {
    loadMib(mibFile, resolveSMIv1Syntax, null);
  }  

  /**
    Loads a MIB file under the given module name.

    @param mibFile complete path of the MIB file
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not.
    @param moduleName the name of the the loaded mib module
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static void loadMib(String mibFile, boolean resolveSMIv1Syntax, String moduleName) throws IOException, MibParseException
  {
    MibNodeIndex.loadMib(mibFile, resolveSMIv1Syntax, moduleName);
  }

 /**
    Loads a MIB file from a reader.
    @param reader reader of the MIB file
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not.
    @exception IOException if error occurs while reading
    @exception MibParseException fails to parse mib file
  */
  public static void loadMib(Reader reader, boolean resolveSMIv1Syntax) throws IOException, MibParseException
  {
    MibNodeIndex.loadMib(reader, resolveSMIv1Syntax, null);
  }    

/**
    Loads a MIB file from a reader under the given module name.
    @param reader reader of the MIB file
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not.
    @param moduleName the name of the the loaded mib module
    @exception IOException if error occurs while reading
    @exception MibParseException fails to parse mib file
  */
  public static void loadMib(Reader reader, boolean resolveSMIv1Syntax, String moduleName) throws IOException, MibParseException
  {
    MibNodeIndex.loadMib(reader, resolveSMIv1Syntax, moduleName);
  }    


 /**
    Loads MIB files from readers.
    @param reader readers of the MIB files
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not.
    @exception IOException if error occurs while reading
    @exception MibParseException fails to parse mib file
  */
  public static void loadMibs(Reader[] reader, boolean resolveSMIv1Syntax) throws IOException, MibParseException
  {
    MibNodeIndex.loadMibs(reader, resolveSMIv1Syntax, null);
  }    
    
  /**
    Loads MIB-II (RFC1213.MIB) from the resources. Failures are logged, not thrown.
  */
  public static void loadMib2()
  {
	  // The resource reader is opened before the check; when disabled, nothing is loaded.
	  boolean disabled = !PduBase.isEnabled();
	  
	  try 
	  {
		Reader r = ResourceUtil.getResourceAsReader("RFC1213.MIB");
		
		if(disabled)
		{
			return;
		}
		
		if(r == null) 
		{
			Logger2.warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
			return;
		}
		
		// The reader and the resource URL are looked up separately, and both must be found before
		// loading.
		URL url = ResourceUtil.getResource("RFC1213.MIB");
		if(url == null)
		{
			Logger2.warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
			return;
		}		
	    MibNodeIndex.loadMib(r, url.toString());
	  }
	  catch (Exception e) 
	  {
		 // Any failure while loading is logged and not rethrown, so callers get no signal that
		 // MIB-II is missing.
		 Logger2.error(e);
	  }
  }
  
  
  /**
    Unloads a loaded MIB file.
    @param mibFile name of the mib file
  */
  public static void unloadMib(String mibFile)
  {
    MibNodeIndex.unloadMib(mibFile);
  }

   /**
    Unloads all loaded MIB files.
  */
  public static void unloadAllMibs()
  {
    MibNodeIndex.unloadAllMibs();
  }


  /**
  Checks if the specified MIB file is loaded.
  @param mibFile name of the MIB file.
  @return true if the specified MIB file is already loaded, otherwise, false.
  */
  public static boolean isMibFileLoaded(String mibFile)
  {
    return MibParser.isMibFileLoaded(mibFile);
  }



  /**
  Checks if any MIB file has been loaded.
  @return true if any MIB files has been loaded, otherwise, false.
  */
  public static boolean isMibFileLoaded()
  {
    return MibParser.isMibFileLoaded();
  }

  /**
    Looks up OID for specified SMI Name.
    
    @param smiName SMI Name or numeric OID, such as iso.org.dod.internet.private.enterprises
    @return SMI numeric OID, such as .1.3.6.1.4.1. If specified SMI name is not found, null is returned.
  */
  public static Oid lookupOID(String smiName)
  {
    // Without a module name, scalar nodes get ".0" appended by default.
    return lookupOID(smiName, null, true);
  }
    

  /**
    Looks up OID for specified SMI Name.
 *
    @param smiName SMI Name of the object, such as IF-MIB::ifInOctets
    @param resolveIndexes if true, ".0" is appended to the OID of a scalar node
    @return SMI numeric OID, such as .1.3.6.1.4.1. If specified SMI name is not found, null is returned.
  */
  public static Oid lookupOID(String smiName, boolean resolveIndexes)
  {
	  return lookupOID(smiName, null, resolveIndexes);
  }
  
  /**
    Looks up OID for specified SMI Name and module.
    
    @param smiName SMI name or numeric OID, such as iso.org.dod.internet
    @param moduleSystemIdentifier module name of the loaded mib, can be null.
    @return SMI numeric OID, such as .1.3.6.1.4.1. If the specified SMI name
    is not found, <code>null</code> is returned.
*/
  public static Oid lookupOID(String smiName, String moduleSystemIdentifier)
  {
	  return lookupOID(smiName, moduleSystemIdentifier, true);
  }
  
  /**
    Looks up OID for specified SMI Name and module.
  
    @param smiName SMI name or numeric OID, such as RFC1213-MIB::ifInOctets
    @param moduleSystemIdentifier module name of the loaded mib, can be null.
    @param resolveIndexes if true, ".0" is appended to the OID of a scalar node
    @return SMI numeric OID, such as .1.3.6.1.4.1. If the specified SMI name
    is not found, <code>null</code> is returned.
 *
 */
  public static Oid lookupOID(String smiName, String moduleSystemIdentifier, boolean resolveIndexes)
  {
	  boolean disabled = !PduBase.isEnabled();
	  
	  if(!disabled)
	  {
	      // A leading dot is dropped so that ".1.3.6" and "1.3.6" split the same way below;
	      // "ccitt.0" is answered directly as .0.0.
	      if(smiName.startsWith("."))
	    	  smiName = smiName.substring(1);
	      
		  if(smiName.equals("ccitt.0"))
		  {
			return new Oid(".0.0");
		  }
	  }

	  // A single name with no dots goes straight to the registry, qualified as "name:module" when
	  // a module is given.
	  int i = smiName.indexOf(".");
	  if(i < 0) //there are no "."s
	  {
	        return moduleSystemIdentifier==null? MibNodeIndex.lookupOID(smiName):
	        	MibNodeIndex.lookupOID(smiName + ":" + moduleSystemIdentifier);
	  }
	  
	  // The name is split at the first dot only: "ifInOctets.3" gives main "ifInOctets" and suffix
	  // "3".
	  String main = smiName.substring(0,i);
	  String suffix = smiName.substring(i+1);
          //.1.0.2 or 1.2 etc.
	  boolean b = StringUtil.isDigit(main);
	  // A numeric first arc means the whole string is taken as a numeric OID.
	  if(b)
	     return new Oid(smiName);
	  
	  //main could be RFC1213-MIB::ifInOctets
	  b = StringUtil.isDigit(suffix);
	  if(!b)
	  {
	    int end = smiName.indexOf(".", i+1);
	    if(end < 0)
	       end = smiName.length();
	  
	    String second = smiName.substring(i+1, end);
	    if(!StringUtil.isDigit(second))	
	    {
	        //resolve a dotted path of names such as system.sysUpTime.0
	        String[] piece = StringSplitter.parse(smiName, '.', false, true);
	        Oid oid = null;
	        //look up the head of the path in each root tree,
	        // sometimes there are multiple paths start with same heading
	        // such as ccitt.zeroDotZero and zeroDotZero
	        ArrayList rootNodes = MibNodeIndex.getRoots();
	        int rootNodesNum = rootNodes.size();
	        com.fenbetix.util.MibNode root = null;
	        String part0 = piece[0];
	        // The first tree whose nodes match every name piece, up to the first numeric piece or
	        // the end, stops the search; a partial match moves on to the next tree.
	        for(int j = 0; j < rootNodesNum; j++){
	        	root = (com.fenbetix.util.MibNode)rootNodes.get(j);
	            root = root.searchIgnoreCase(part0);
		        if(root != null ){
			        boolean found = false;
			        // Child names are compared case-insensitively, one level per piece; a numeric
			        // piece ends the walk because the rest is taken as an index.
			        for(int k = 1; k < piece.length; k++){
				        // the remaining pieces are indexes
				        if(StringUtil.isDigit(piece[k])){
				        	found = true;
				        	break;
				        }
				        root = (com.fenbetix.util.MibNode)root.getFirstChild();
				        while(root != null && !piece[k].equalsIgnoreCase(root.getName().toString())){
				        	root = (com.fenbetix.util.MibNode)root.getNextSibling();
				        }
				        if(root == null){
				        	break;
				        }
				        if(k==(piece.length -1)){
				        	found = true;
				        	break;
				        }
			        }	        		        	
			        if(found){
			        	break;
			        }
		        }
	        }
	        
	        // The head name was found in no tree.
	        if(root == null)
	            return null; 
	        
	        oid = root.getOID();
	        // are there unresolved indexes like .23 ? like ifEntry.ifInOctets.23 
	        i = piece.length -1;
	        while(true){
	        	if(i >=0){
	        	    b = StringUtil.isDigit(piece[i]);
	        	    if(!b){ 
	        		    break;
	        	    }
	        	}else{
	        		break;
	        	}
	        	--i;
	        }
	        if(i != (piece.length -1)){
	           String tail = "";
	           for(int j = i+1; j < piece.length; j++)
	               tail += "." + piece[j];
	
	           oid.append(tail);
	        }
	        // With resolveIndexes, a scalar node gets ".0" unless the OID already ends in it, so
	        // "system.sysUpTime" and "system.sysUpTime.0" resolve alike.
	        if(!resolveIndexes)
	        	return oid;
	        if(!root.isScalarNode())
	           return oid;
	        if(!oid.endsWith(".0"))
	           oid.append(".0");
	        
	        return oid;
	    }
	  }

      // Main-plus-suffix path: only the first name is looked up (module-qualified when given) and
      // the suffix is appended as is.
      Oid oid = null;
      // look up the first name, then append the rest as suffix
      if(moduleSystemIdentifier == null)
      {
    	  oid = MibNodeIndex.lookupOID(main);  	  
      }
      else
      {
    	  oid = MibNodeIndex.lookupOID(main
                               + ":" + moduleSystemIdentifier);
      }
	  if(oid != null){
	    oid = oid.append(suffix);
	  }
      // If the registry OID of a scalar already ends in .0, a suffix of "0" would give .0.0; the
      // last arc is dropped so only one .0 remains.
      if(oid != null){
	     if(MibNodeIndex.isScalarNode(main)){
	        if(oid.endsWith(".0.0"))
	          oid = oid.suboid(0, oid.getLength() - 1);
	     }
	  }
	  return oid;
  }
  
  
  
  /**
    Translates an OID to its name.
    
    @param oidStr the string content of the OID
    @param resolvedAsMuchAsPossible if true, the full name of the node is used,
    otherwise its short name.
    @return the name, or null if not found
  */
  public static String translateOID(String oidStr, boolean resolvedAsMuchAsPossible)
  {
	  // A node is searched for in the normal registry first, then in the other trees, and last in
	  // the fixed table of known OIDs.
	  boolean disabled = PduBase.isDisabled();

	  com.fenbetix.util.MibNode node = MibNodeIndex.get(oidStr);
      
      if(disabled)
         return null;
      
      if(node != null)
         return getName(oidStr, node, resolvedAsMuchAsPossible);
      
      // we cannot find node by normal search, so try other trees
      node = MibNodeIndex.searchOther(new Oid(oidStr));
      if(node != null){
		 return getName(oidStr, node, resolvedAsMuchAsPossible);
	  }
      // Exact string match: the key must be written with a leading dot and no spaces, as in the
      // table.
      return (String)knownOIDs.get(oidStr);
  }
  
  /**
   * Names for OIDs that may be in no loaded MIB. Two different OIDs can map to the same name; only
   * the exact strings below are recognised.
   */
  private static Hashtable knownOIDs = new Hashtable();
  
  static
  {
	  
	  knownOIDs.put(".1.3.6.1.6.3.10.1.1.4", "SHA224");
	  knownOIDs.put(".1.3.6.1.6.3.10.1.1.5", "SHA256");
	  knownOIDs.put(".1.3.6.1.6.3.10.1.1.6", "SHA384");
	  knownOIDs.put(".1.3.6.1.6.3.10.1.1.7", "SHA512");
	  
	  knownOIDs.put(".1.3.6.1.6.3.10.1.2.4", "AES128");
	  knownOIDs.put(".1.3.6.1.4.1.14832.1.2", "AES128");
	  knownOIDs.put(".1.3.6.1.6.3.10.1.2.20", "AES192");
	  knownOIDs.put(".1.3.6.1.4.1.14832.1.3", "AES192");
	  knownOIDs.put(".1.3.6.1.6.3.10.1.2.21", "AES256");
	  knownOIDs.put(".1.3.6.1.4.1.14832.1.4", "AES256");
	  
  }
  /**
    Translates an OID to its name.
    
    @param oid the OID
    @param resolvedAsMuchAsPossible if true, the full name of the node is used,
    otherwise its short name.
    @return the name of the OID, return null if not found.
  */
  public static String translateOID(Oid oid, boolean resolvedAsMuchAsPossible)
  {
    return translateOID(oid.toString(), resolvedAsMuchAsPossible);
  }
  
  /**
    Translates an SNMPv1 trap to its name.
    
    @param trap the SNMPv1 trap
    @return the name of the trap
  */
  public static String translateSnmpV1Trap(SnmpV1Trap trap)
  {
    return translateSnmpV1Trap(trap.getEnterprise(), trap.getGeneric(), trap.getSpecific());
  }

  /**
    Translates an SNMPv1 trap to its name.
    Generic traps get their standard names; otherwise the name is looked up
    as enterprise.0.specific.
    
    @param enterprise the enterprise of the SNMP v1 trap
    @param generic   generic number 
    @param specific specific number
    @return the name of the trap
  */
  public static String translateSnmpV1Trap(Oid enterprise, int generic, int specific)
  {
	boolean disabled = !PduBase.isEnabled();
	int number = generic;
	
	if(!disabled)
	{
	  // Generic numbers 0 to 5 have fixed names whatever the enterprise; a negative generic passes
	  // these checks and is looked up through specific.
	  if(generic < 6)
	  {
	    if(generic == 0) return "coldStart";
	    if(generic == 1) return "warmStart";
	    if(generic == 2) return "linkDown";
	    if(generic == 3) return "linkUp";
	    if(generic == 4) return "authenticationFailure";
	    if(generic == 5) return "egpNeighborLoss";
	  }
	  number = specific;
	}
	
	// The name is looked up as enterprise.0.specific; the mask reads the number as unsigned
	// 32-bit, so a specific of -1 is looked up as 4294967295.
	return MibNodeIndex.getSnmpV1TrapName(enterprise.toString() + ".0." + (number & 0xFFFFFFFFL));
  }
  
  /**
   * Translate the value according to the syntax if syntax exists.
   * For example, syntax of ifAdminStatus defines a mapping from int to string 
   *  <code>
   *   SYNTAX		INTEGER 
   *	{
   *	 	up(1),		-- ready to pass packets
   *	 	down(2),
   *	 	testing(3)	-- in some test mode
   *	}
   *  </code>
   *  then "1" will be translated to "up"
   *  
   * @param oid Object id of the syntax
   * @param value the value
   * @return The translated value, null if value is null
   */
  public static String translateValue(String oid, String value)
  {
      // A null value returns null before any lookup; a null node in the next method yields the
      // value unchanged.
      if(value == null) return null;
      
	  com.fenbetix.util.MibNode node = MibNodeIndex.get(oid);
	  return translateValue(node, value);
  }
  
  /**
   * Translate the value according to the syntax if syntax exists
   * @param node the MIB node holding the syntax
   * @param value the value
   * @return The translated value, or the value itself
   */ 
  public static String translateValue(com.fenbetix.util.MibNode node, String value)
  {
      // getValue returns null when the node or its syntax type is missing; the raw value is then
      // kept.
      String translatedValue = getValue(value, node);
      if(translatedValue == null)
      {
          translatedValue = value;           	
      }
      return translatedValue;
  }
  
  
  /**
   * Translate the value according to the syntax if syntax exists
   * @param oid Object id of the syntax
   * @param value the value
   * @return The translated value
   */ 
  public static String translateValue(Oid oid, String value)
  {
	  return translateValue(oid.toString(), value);
  }
  /**
    Translates an OID and a value to a name and value pair.
    If the OID cannot be translated, the OID itself is used as name.
    
    @param oid should be in the form of .1.3.6.1.2.1.1.1.0
    @param value value in string
    @param resolvedAsMuchAsPossible if true, the full name of the node is used,
    otherwise its short name.
    @return the translated string pair
  */
  public static NameValuePair translate(String oid, String value, boolean resolvedAsMuchAsPossible)
  {
	boolean disabled = PduBase.isDisabled();

    String nameStr = translateOID(oid, resolvedAsMuchAsPossible);
    String valueStr = nameStr;
    if(!disabled)
    {
      // An OID that cannot be translated keeps its numeric string as the name.
      if(nameStr == null)
        nameStr = oid;
      valueStr = translateValue(oid, value);
    }
    
    return new NameValuePair(nameStr, valueStr);
  }
  
  /**
    Translates an OID and a value to a name and value pair.
    
    @param oid Oid object
    @param value value in string
    @param resolvedAsMuchAsPossible if true, the full name of the node is used,
    otherwise its short name.
    @return the translated string pair
    */
  public static NameValuePair translate(Oid oid, String value, boolean resolvedAsMuchAsPossible)
  {
    return translate(oid.toString(), value, resolvedAsMuchAsPossible);
  }    

  /**
    Parses a MIB file, resolving SMIv1 syntax.

    @param mibFile the full complete path of the MIB file that will be parsed
    @return the root node, <code>null</code> if no node is defined in the mib file
    @exception IOException if error occurs while accessing the file
    @exception MibParseException fails to parse mib file
  */
  public static com.fenbetix.util.MibNode parseMib(String mibFile) throws IOException, MibParseException
  {
    return parseMib(mibFile, true);
  }
  
   /**
    Parses a MIB file from a reader.
    @param reader reader of the MIB file
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not
    @return the root node, <code>null</code> if no node is defined in the mib file
    @exception IOException if error occurs while reading
    @exception MibParseException fails to parse mib file
   */
   public static com.fenbetix.util.MibNode parseMib(Reader reader, boolean resolveSMIv1Syntax) throws IOException, MibParseException
   {
      // Traps are attached to the returned root only when it is not null.
      MibParser mibParser = MibParser.loadMib(reader, resolveSMIv1Syntax);
      boolean disabled = !PduBase.isEnabled();
      MibModule mibNode = (MibModule)mibParser.getRoot();
      if(!disabled && mibNode != null)
      {
          mibNode.setTrapNodes(mibParser.getTraps());
      }
      return mibNode;
   }

  /**
    Parses MIB files from readers and merges them into one tree.
    The first non-empty tree is the root; the other trees are added to it.
    @param readers readers of the MIB files
    @param resolveSMIv1Syntax resolve SMIv1 syntax of the first file or not
    @return the root node, <code>null</code> if no node is defined
    @exception IOException if error occurs while reading
    @exception MibParseException fails to parse mib file
  */
  public static com.fenbetix.util.MibNode parseMibs(Reader [] readers, boolean resolveSMIv1Syntax) throws IOException, MibParseException
  {
      // readers must hold at least one element. Every reader uses resolveSMIv1Syntax.
      MibParser mibParser = MibParser.loadMib(readers[0], resolveSMIv1Syntax);
	  boolean disabled = PduBase.isDisabled();
      
      MibModule mibNode = (MibModule)mibParser.getRoot();
      
      Vector traps = new Vector();
      // Traps are gathered from every parser, including those whose tree is empty.
      traps.addAll(mibParser.getTraps());
      
      for(int i = 1; i < readers.length; i++)
      {
          
          MibParser parser = MibParser.loadMib(readers[i], resolveSMIv1Syntax);
          if(disabled)
          {
        	  break;
          }
          if(parser == null)
          {
        	  continue;
          }
          traps.addAll(parser.getTraps());
          
          com.fenbetix.util.MibNode root = parser.getRoot();
          if(root != null)
          {
        	  // The first non-empty tree becomes the merged root, and its parser takes over, so
        	  // later subtrees are added to that parser.
        	  if(mibNode == null)
        	  {
        		  // the first non-empty tree becomes the merged root
        		  mibNode = (MibModule)root;
        		  mibParser = parser;
        		  continue;
        	  }
        	  // Only the first child of the other tree's first child is added to the merged tree;
        	  // its siblings at either level are not.
        	  TreeNode2 child = root.getFirstChild();
		          	
	          if(child != null)
	          {
	        	  mibParser.addOtherSubTree((com.fenbetix.util.MibNode)child.getFirstChild());
	          }
          }
          
      }
      
      if(!disabled && mibNode != null)
      {
          // Traps from all files are attached once, after merging, to the root that was kept.
          mibNode.setTrapNodes(traps);    	  
      }
      
      return mibNode;
  }

  /**
    Parses a MIB file.
    @param mibFile the full complete path of the MIB file that will be parsed
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not
    @return the root node, <code>null</code> if no node is defined in the mib file

    @exception IOException if error occurs while accessing the file
    
    @exception MibParseException fails to parse mib file
  */
  public static com.fenbetix.util.MibNode parseMib(String mibFile, boolean resolveSMIv1Syntax) 
      throws IOException, MibParseException
  {
	boolean disabled = PduBase.isDisabled();

      MibParser mibParser = MibParser.loadMib(mibFile, resolveSMIv1Syntax);
      
      MibModule mibNode = (MibModule)mibParser.getRoot();

      if(!disabled && mibNode != null)
      {
    	  mibNode.setTrapNodes(mibParser.getTraps());    	  
      }
      
      return mibNode;
  }
  
  /**
    Parses multiple MIB files and merges them into one tree, resolving SMIv1 syntax.
    @param mibFiles array of mib file names (full complete path plus file name of the MIB file)
    
    @return the root node, <code>null</code> if no node is defined
    @exception IOException if error occurs while loading file
    @exception MibParseException fails to parse mib file
  */
  public static com.fenbetix.util.MibNode parseMibs(String [] mibFiles) throws IOException, MibParseException
  {
      return parseMibs(mibFiles, true);
  }

  /**
    Parses multiple MIB files and merges them into one tree.
    The first non-empty tree is the root; the other trees are added to it.
    @param mibFiles array of mib file names (full complete path plus file name of the MIB file)
    @param resolveSMIv1Syntax resolve SMIv1 syntax of the first file or not
    @return the root node, <code>null</code> if no node is defined
    @exception IOException if error occurs while loading file
    @exception MibParseException fails to parse mib file; its module name is set
    to the file name if it has none
  */
  public static com.fenbetix.util.MibNode parseMibs(String [] mibFiles, boolean resolveSMIv1Syntax) throws IOException, MibParseException
  {
	boolean disabled = PduBase.isDisabled();

	  MibParser mibParser = null;
      // A parse error with no module name is given the failing file's name before it is rethrown,
      // so the caller can tell which file failed.
      try
      {
        // mibFiles must hold at least one element; every file uses resolveSMIv1Syntax.
        mibParser = MibParser.loadMib(mibFiles[0], resolveSMIv1Syntax);
      }
      catch(MibParseException e)
      {
          if(!disabled && e.getMibModuleName() == null)
          {
            e.setMibModuleName(mibFiles[0]);              
          }
          throw e;
      }
      
      MibModule mibNode = (MibModule)mibParser.getRoot();
      
      Vector traps = new Vector();
      traps.addAll(mibParser.getTraps());
      
      for(int i = 1; i < mibFiles.length; i++)
      {
          try
          {
              // Later files use resolveSMIv1Syntax too, and their errors are tagged with their
              // own file name below.
              MibParser parser = MibParser.loadMib(mibFiles[i], resolveSMIv1Syntax);
              if(disabled)
              {
            	  break;
              }
              if(parser == null)
              {
            	  continue;
              }
              traps.addAll(parser.getTraps());
              
              com.fenbetix.util.MibNode root = parser.getRoot();
              if(root != null)
              {
            	  // As with readers, the first non-empty tree becomes the root and its parser the
            	  // one that collects the other subtrees.
            	  if(mibNode == null)
            	  {
            		  // the first non-empty tree becomes the merged root
            		  mibNode = (MibModule)root;
            		  mibParser = parser;
            		  continue;
            	  }
            	  TreeNode2 child = root.getFirstChild();
		          	
		          if(child != null)
		          {
	        	     mibParser.addOtherSubTree((com.fenbetix.util.MibNode)child.getFirstChild());
		          }
              }
          }
          catch(MibParseException e)
          {
              if(!disabled && e.getMibModuleName() == null)
              {
                	e.setMibModuleName(mibFiles[i]);              
              }
              throw e;
          }
      }
      
      if(!disabled && mibNode != null)
      {
          mibNode.setTrapNodes(traps); 
      }
      
      return mibNode;
  }
  
  /**
    Parses multiple MIB files separately, resolving SMIv1 syntax.
    @param mibFiles array of mib file names (full complete path plus file name of the MIB file)
    
    @return an array of root nodes, one per file
    @exception IOException if error occurs while loading file
    @exception MibParseException fails to parse mib file
  */
  public static com.fenbetix.util.MibNode[] parseMibsWithoutMerge(String [] mibFiles) throws IOException, MibParseException
  {
      return parseMibsWithoutMerge(mibFiles, true);
  }
  
  /**
    Parses multiple MIB files separately.
    @param mibFiles array of mib file names (full complete path plus file name of the MIB file)
    @param resolveSMIv1Syntax resolve SMIv1 syntax or not
    @return an array of root nodes, one per file
    @exception IOException if error occurs while loading file
    @exception MibParseException fails to parse mib file
  */
  public static com.fenbetix.util.MibNode[] parseMibsWithoutMerge(String [] mibFiles, boolean resolveSMIv1Syntax) 
      throws IOException, MibParseException
  {
	boolean disabled = !PduBase.isEnabled();

      // The array always has one slot per file name, in the same order; a slot stays null when no
      // file is parsed into it.
      com.fenbetix.util.MibNode[] mibNodes = new com.fenbetix.util.MibNode[mibFiles.length];
      
      for(int i = 0; !disabled && i < mibNodes.length; i++)
      {
          mibNodes[i] = parseMib(mibFiles[i], resolveSMIv1Syntax);
      }

      return mibNodes;
  }  

  /**
    Returns information about all loaded modules.
@return information about all loaded modules. 
	*/
    public static Set getModulesInfo(){
    	return MibParser.getModulesInfo();
    }

  /**
    Translates a value by the syntax of a node
    @param oidStr the value
    @param oid the node whose syntax is used
    @return the translated value, null if the node or its syntax type is missing
  */
  private static String getValue(String oidStr, com.fenbetix.util.MibNode oid)
  {
    // Returning null here makes translateValue fall back to the raw value.
    if(oid == null)
      return null;
    
    String value = null;
    SyntaxType syntax = oid.getSyntax();
    String type = oid.getSyntaxType();
    if(type == null){
      return null;
    }
    // BITS and FcPortFCClass values are translated bit by bit; any other type maps the whole value
    // through the syntax, e.g. "1" to "up" for ifAdminStatus.
    if((!type.equals("BITS") && !type.equals("FcPortFCClass")))
    {
        
        if(syntax != null)
        {
           String name = syntax.get(oidStr);
           if(name != null)
              value = name;
        }
        // A value the syntax does not list is returned unchanged.
        if(value == null)
           value = oidStr;
        
        
    }
    else
       value = handleBits(oidStr, oid);
    return value;
}  

  /**
    Translates each bit of a BITS value by the node's syntax, giving {A, B}
  */    
  private static String handleBits(String oidStr, com.fenbetix.util.MibNode oid)
  {
    // A value not already in braces is taken as raw octets and reformatted through OpaqueValue,
    // whose text is then read between "{" and "}".
    int start =  oidStr.indexOf("{");
    
    OpaqueValue value = new OpaqueValue();
    if(start < 0)
    {
        value.setValue(OctetString.getBytes(oidStr));
        oidStr = value.toString();
        start = oidStr.indexOf("{");
    }
    
    int end = oidStr.indexOf("}");
    String values = oidStr.substring(start + 1, end);
    // Each comma-separated item is mapped on its own; unmapped items stay as they are, so "{1, 3}"
    // with only 1 named "a" gives "{a, 3}".
    String[] items = StringSplitter.parse(values, ',', true);
    SyntaxType syntax = oid.getSyntax();
    String output = "{";
    boolean first = true;
    for(int i = 0; i < items.length; i++)
    {
       String name = null;
       if(syntax != null)
       {
          name = syntax.get(items[i]);
       }
       
       if(!first)
       {
          output += ", ";
       }
       first = false;
       
       if(name != null)
          output += name;
       else
          output += items[i];
    }
    
    output += "}";
    return output;
  }
  
  private static  String getName(String oidStr, com.fenbetix.util.MibNode oid, boolean resolvedAsMuchAsPossible)
  {
	boolean disabled = PduBase.isDisabled();

    if(!disabled && oid == null)
      return null;
    
    String name = null;
    Oid nodeOid = oid.getOID();
    Oid id = new Oid(oidStr);
    
    // Arcs of oidStr beyond the node's own OID form the index: a node of 10 arcs and an OID of 11
    // arcs give the eleventh arc, appended to the name.
    String index = "";
    
    int length = nodeOid.getLength();
    if(!disabled)
    {
      if(length < id.getLength())
        index += id.suboid(nodeOid.getLength(), id.getLength()).toString();
      // length is reused as a flag from here on: 1 selects the full name, 0 the short name.
      length = resolvedAsMuchAsPossible ? 1 : 0;
    }
    
    if(length != 0)
    {
       name = oid.getFullName() + index;
    }
    else
       name = oid.getName().toString() + index;
    
    return name;    
  }
  
}
