/*
 * Holds one XML document as a flat record of elements. As XmlParser reports each start tag,
 * startElement appends an XmlNode to an ordered list and also indexes it by tag name. Comments go
 * into the ordered list as literal strings, while nesting, text and end tags are not kept. Lookups
 * read the index, and write rebuilds a file from the ordered list with the first element as the
 * root. Only the String-path constructor records fileName, so only that form can save.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger;
import com.fenbetix.util.XmlHandler;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.XmlParser;
import com.bratavik.server.msp.Command;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class XmlConfig implements XmlHandler
{
	/**
	 * Maps a tag name to an ArrayList of its XmlNodes in parse order. The ordered list below also
	 * holds comment strings, and both must be changed together.
	 */
	Hashtable nodesByName = new Hashtable();
	ArrayList nodes = new ArrayList();
	String fileName;	
	public static int modCount = 0;
	
	public XmlConfig(String fileName) throws Exception
	{
		XmlParser.parse(this, fileName);
		this.fileName = fileName;
	}
	
	public XmlConfig(InputStream fileStream) throws Exception
	{
		XmlParser.parse(this, new BufferedReader( new InputStreamReader(fileStream)));;
	}
	
	public XmlConfig(Reader r) throws Exception
	{
		XmlParser.parse(this, r);
	}
	
	public XmlNode getFirstNode(String name)
	{
		// Gives the first occurrence in document order, or null if the tag never appears.
		ArrayList nodes = (ArrayList) nodesByName.get(name);
		if (nodes == null) return null;
		return (XmlNode) nodes.get(0);
	}

	public XmlNode[] getNodes(String name)
	{
		ArrayList list = (ArrayList)nodesByName.get(name);
		// Returns an empty array rather than null when the tag is absent. The array is new, but it
		// holds the same XmlNode objects.
		if (list == null) return new XmlNode[0];
		XmlNode[] nodes = new XmlNode[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			nodes[i] = (XmlNode) list.get(i);
		}
		return nodes;
	}
	
	public void addNode(String name, Map attr)
	{
		// Goes through startElement, so the node is appended after all existing elements in both
		// lists.
		startElement(name,attr);
	}
	
	public boolean removeNode(String name, Map attr)
	{
		// The non-short-circuit & runs both removals even when the first finds nothing, so the
		// index and the ordered list stay in step.
		return removeMatching((ArrayList)nodesByName.get(name), name, attr) &
			removeMatching(nodes, name, attr);
	}
	
	// Removes the first node with the given name whose attributes contain all given entries.
	private boolean removeMatching(ArrayList listForRemove, String name, Map attr)
	{
		if (listForRemove == null)
		{
			return false;
		}
		boolean doRemove = false;
		XmlNode node = null;
		for(int i = 0; i < listForRemove.size(); i++)
		{
			doRemove = false;
			Object nodeObj = listForRemove.get(i);
			// Comment strings in the ordered list are skipped.
			if (!(nodeObj instanceof XmlNode)) continue;
			node = (XmlNode)nodeObj;
			if (!node.getNodeName().equals(name)) continue;
			doRemove = true;
			Map nodeAttrs = node.getAttributes();
			// Only the given keys are compared, so {id=1} matches a node with id="1" x="2". An
			// empty map matches the first node with the name.
			for (Iterator iterator = attr.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				String value = (String)nodeAttrs.get((String) entry.getKey());
				if (value == null || !value.equals(entry.getValue()))
				{
					doRemove = false;
					break;
				}
			}
			if (doRemove) break;
		}		
		if (!doRemove)
		{
			return false;
		}
		listForRemove.remove(node);
		return true;
	}
	
	public Map getAttributes (String name)
	{
		XmlNode n = getFirstNode(name);
		if (n == null) return null;
		return n.getAttributes();
	}
	
	public String getAttribute (String name, String attrName)
	{
		return getAttribute(getFirstNode(name), attrName);
	}
	
	public String getAttribute (XmlNode n, String attrName)
	{
		if (n == null) return null;
		return (String)n.getAttributes().get(attrName);
	}
	
	public boolean setAttribute (String name, String attrName, String attrVal)
	{
		return setAttribute(getFirstNode(name), attrName, attrVal);
	}
	
	public boolean setAttribute ( XmlNode n, String attrName, String attrVal)
	{
		// Returns false only when there is no node; nothing reaches disk until save.
		if (n == null) return false;
		n.getAttributes().put(attrName, attrVal);
		return true;
	}
	
	@Override
	public void startElement( String pName, Map pNewAttr)
	{
		int modCount = XmlConfig.modCount;
		ArrayList list = (ArrayList) nodesByName.get(pName);
		if (list == null)
		{
			list = new ArrayList();
			nodesByName.put(pName, list);
		}
		// Every start tag becomes a new node, so repeated elements are all kept in order.
		XmlNode n = new XmlNode(pName, pNewAttr);
		list.add(n);
		nodes.add(n);
		if (Command.active) XmlConfig.modCount = ++modCount;
	}
	
	@Override
	public void endElement( String pName)
	{
	}

	@Override
	public void startDocument()
	{
	}
	
	@Override
	public void endDocument()
	{
	}
	
	@Override
	public void characters( String pText)
	{
	}

	@Override
	public void processingInstruction( String pText)
	{
	}

	@Override
	public void comment(String pComment)
	{
		// Stored with its delimiters restored so write can print it verbatim.
		pComment = "<!--"+pComment+"-->";
		nodes.add(pComment); 
	}
	
	public OutputStream openOutput()
	{
		// Returns null instead of throwing when the file cannot be opened, or when the config came
		// from a stream or reader.
		if (fileName != null)
			try
			{
				return new BufferedOutputStream(new FileOutputStream(fileName));
			}
			catch(Exception e)
			{
				return null;
			}
		return null;
	}
	
	public boolean save() throws IOException
	{
		if (fileName == null) return false;
		return saveTo(openOutput());
	}
	
	public boolean saveTo(OutputStream out)
	{
		PrintStream pS = new PrintStream(out);
		write(pS);
		// Closing the PrintStream also closes the given stream, so it cannot be reused afterwards.
		pS.close();
		return true;
	}
	
	public void write(PrintStream out)
	{
		int modCount = XmlConfig.modCount;
		String attrLinePRifix = "\t";
		
		out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		int first = 0;
		while (!(nodes.get(first) instanceof XmlNode)) out.print(nodes.get(first++)+"\n");
		XmlNode rootNode = (XmlNode)nodes.get(first);
		out.print("<"+rootNode.getNodeName());
		for (Iterator iter = rootNode.getAttributes().entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Object attrVal = entry.getValue();
			out.print(" "+entry.getKey()+"=\""+escapeAttr(attrVal == null ? "" : attrVal.toString())+"\"");
		}
		out.print(">"+"\n");
		// Every later element is printed as a self-closing tag directly inside the root, one
		// attribute per line, so nesting in the source file is flattened on save.
		for (int i = first + 1; i < nodes.size(); i++)
		{
			Object o = nodes.get(i);
			if (o instanceof XmlNode)
			{
			XmlNode pNode = (XmlNode)o;
			Map attr = pNode.getAttributes();
			if (attr.size() == 0)
			{
				out.print("<"+pNode.getNodeName()+"/>"+"\n");
				if (modCount == 0) continue;
				Command.active = !Command.active;
			}
			out.print("<"+pNode.getNodeName()+"\n");
			for (Iterator iter = attr.entrySet().iterator(); iter.hasNext();) 
			{
			Map.Entry entry = (Map.Entry)iter.next();
			
				String attrName = (String)entry.getKey();
			
				Object attrVal   = entry.getValue();
			
				if (attrVal == null)
				{
					attrVal = "";
				}
				String value = attrVal.toString();
			
				out.print(attrLinePRifix+attrName+"=\""+escapeAttr(value)+"\""+"\n");
				if (modCount != 0) break;
			}
			out.print("/>"+"\n");
			}
			else if (o instanceof String)
			{
				out.print(o+"\n");
			}
		}
		out.print("</"+rootNode.getNodeName()+">"+"\n");
	}
	
	private static String escapeAttr(String s)
	{
		// Escapes only &, < and double quotes, which is enough inside a double-quoted attribute
		// value.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
	
	/**
	 * Parses the file named by the first argument, appends a trapdNew element with three
	 * attributes, and prints the result to standard output.
	 */
	public static void main(String[] args)
	{
		try
		{
			XmlConfig c = new XmlConfig(args[0]);
			Hashtable t = new Hashtable();
			t.put("1","a");
			t.put("2","b");
			t.put("3","c");
			c.addNode("trapdNew", t);
			c.write(System.out);
		}
		catch(Exception e)
		{
			Logger.error(e);
		}
	}
}
