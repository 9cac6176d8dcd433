package com.fenbetix.util;

import com.fenbetix.snmp.agent.ModuleClause;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class MibParser
    implements Serializable
{
    Vector _trapList = new Vector();
    String _mibName;
    /**
     * Transient, so the tokenizer is not serialized with the parser.
     */
    transient MibTokenizer _streamTokenizer;
    String _mibFileName;
    HashMap _impliedNodeMap = null;
    /**
     * Static, so module info from every parser instance collects in one synchronized set.
     */
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
    
    // Reads the clauses of one macro-based definition up to its "::=" assignment
    // and then builds the node (or the module identity info) it describes.
    private void parseStructure(String structureType, String nodeName, byte nodeType)
	throws IOException, MibParseException
    {
	boolean firstToken = true;
	boolean isTable = false;
	boolean isModuleIdentity = "MODULE-IDENTITY".equals(structureType);
	String objectSyntaxType = null;
	String syntaxString = null;
	String auxdata = structureType;
	String description = null;
	String status = null;
	String access = null;
	String units = null;
	String defVal = null;
	String augments = null;
	ArrayList moduleClauses = null;
	SyntaxType syntaxType = null;
	String oidList[] = null;
	String objectsList[] = null ;
        
	while (true)
	    {
		if (isModuleIdentity)
		    {
			// the structure keyword itself is not a clause
			if (auxdata != structureType)
			    {
				if (moduleClauses == null)
				    moduleClauses = new ArrayList();
				String nodeValue = getSection('\"', '\"', false);
				if (nodeValue != null)
				    {
					if (nodeValue.startsWith("\"") && nodeValue.endsWith("\""))
					    nodeValue = nodeValue.substring(1, nodeValue.length() - 1);
					moduleClauses.add(new ModuleClause(auxdata, nodeValue));
				    }
			    }
		    }
		else if (auxdata.equals("DESCRIPTION"))
		    {
			// The section read stops at "::=", and only the first DESCRIPTION is kept.
			auxdata = getSection('\"', '\"', true, "::=");
			if (description == null)
			    {
				description = auxdata;
				if (description != null && description.startsWith("\"") && description.endsWith("\""))
				    description = description.substring(1, description.length() - 1);
			    }
		    }
		else if (auxdata.equals("ACCESS") || auxdata.equals("MAX-ACCESS"))
		    {
			auxdata = getNextToken();
			access = auxdata;
		    }
		else if (auxdata.equals("STATUS"))
		    auxdata = status = getNextToken();
		else if (auxdata.equals("SYNTAX"))
		    {
			auxdata = objectSyntaxType = getNextToken();
			String string = getNextToken();
			// The tokenizer returns "SEQUENCE OF" as one token, so the row type is appended,
			// giving for example "SEQUENCE OF ifEntry".
			if (objectSyntaxType.equals("SEQUENCE OF"))
			    {
				isTable = true;
				objectSyntaxType = objectSyntaxType + " " + string;
			    }
			// Push back the token after the syntax name so getSection can re-read an opening brace
			// or parenthesis, or so the next loop pass reads it as a clause keyword.
			_streamTokenizer.pushBack();
			SyntaxType mappedSyntax = getSyntaxFromMap(objectSyntaxType);
			if (mappedSyntax != null)
			    {
				syntaxType = mappedSyntax.copy();
				syntaxType.setDerivedType(objectSyntaxType);
			    }
			if (string.equals("{"))
			    syntaxString = getSection('{', '}');
			else if (string.equals("("))
			    syntaxString = getSection('(', ')');
			if (syntaxType == null)
			    syntaxType = new SyntaxType(objectSyntaxType, syntaxString);
			else if (syntaxString != null)
			    syntaxType.setSyntaxString(syntaxString);
			if (syntaxType != null)
			    syntaxType.setDerivedType(objectSyntaxType);
		    }
		else if (auxdata.equals("INDEX"))
		    {
			String result = getSection('{', '}');
			// Drop the surrounding braces, so "{ ifIndex }" becomes " ifIndex " before splitting.
			result = result.substring(1, result.length() - 1);
			oidList = StringSplitter.parse(result, ',', true);
			// Only the last INDEX entry is checked for IMPLIED; it is stripped and mapped to this
			// node's name.
			if (oidList[oidList.length - 1].indexOf("IMPLIED") >= 0)
			    {
				oidList[oidList.length - 1] = StringUtil.remove(oidList[oidList.length - 1], "IMPLIED").trim();
				if (_impliedNodeMap == null)
				    _impliedNodeMap = new HashMap();
				_impliedNodeMap.put(oidList[oidList.length - 1], nodeName);
			    }
		    }
		else if (auxdata.equals("AUGMENTS"))
		    {
			String temp = getSection('{', '}');
			augments = temp.substring(1, temp.length() - 1).trim();
			findFirstNode(new String[] { augments
                        });
		    }
		else if (auxdata.equals("OBJECTS"))
		    {
			String objects = getSection('{', '}');
			objectsList = StringSplitter.parse(objects.substring(1, objects.length() - 1), ',', true);
		    }
		else if (auxdata.equals("UNITS"))
		    {
			String value = getNextToken();
			if (value.startsWith("\""))
			    value = value.substring(1, value.length() - 1);
			units = value.trim();
		    }
		else if (auxdata.equals("DEFVAL"))
		    {
			String value = getNextToken();
			if (value.startsWith("\""))
			    value = value.substring(1, value.length() - 1);
			else if (value.equals("{"))
			    {
				_streamTokenizer.pushBack();
				value = getSection('{', '}');
				value = value.substring(1, value.length() - 1);
			    }
			defVal = value.trim();
		    }
		auxdata = getNextToken();
		// "MACRO" right after the name marks a macro definition, which is skipped through its END.
		if (firstToken && auxdata.equals("MACRO"))
		    {
			proceedUntil("END");
			return;
		    }
		firstToken = false;
		if (auxdata == null)
		    return;
		// A ":" token ends the clause list only when isAssign confirms the assignment.
		if (auxdata.equals(":") && isAssign())
		    break;
	    }
	if (isModuleIdentity)
	    {
		parseModuleIdentity(nodeName, description);
		if (moduleClauses == null)
		    return;
		// Module info is recorded only when at least one clause was collected.
		MibModuleInfo mibModuleInfo = new MibModuleInfo(_mibFileName, _mibName, nodeName, moduleClauses, getImportsInfo());
		_moduleInfo.add(mibModuleInfo);
		return;
	    }
	// Neither "::=" nor "zeroDotZero" as a name yields a node.
	if (nodeName.equals("::=") || nodeName.equals("zeroDotZero"))
	    return;
	MibNode node = parseAssignmentLine(nodeName);
	if (node == null)
	    return;
	MibNode parentNode = (MibNode)node.getParent();
	node.setNodeType(nodeType);
	node.setDescription(description);
	node.setAccess(access);
	node.setDefVal(defVal);
	node.setUnits(units);
	node.setStatus(status);
	if (objectSyntaxType != null)
	    {
		boolean isEntryStatus = objectSyntaxType.equals("EntryStatus");
		if (objectSyntaxType.equals("RowStatus") || isEntryStatus)
		    {
			// The column's grandparent records the row status OID and whether it uses the
			// EntryStatus form.
			MibNode tableEntryNode = (MibNode)parentNode.getParent();
			if (tableEntryNode != null)
			    {
				tableEntryNode.setRowStatusOID(node.getOID());
				tableEntryNode.setEntryStatus(isEntryStatus);
			    }
		    }
	    }
	node.setSyntax(syntaxType);
	node.setTableNode(isTable);
	node.setAugments(augments);
	node.setIndice(oidList);
	findFirstNode(oidList);
	node.setObjects(objectsList);
	// only notification nodes are kept as traps
	if (node.getNodeType() != 3)
	    return;
	if (objectsList != null)
	    node.setObjectsOIDs(findOIDByName(objectsList));
	TrapDefinition trapDef = new TrapDefinition(node);
	_trapList.add(trapDef);
    }
}
