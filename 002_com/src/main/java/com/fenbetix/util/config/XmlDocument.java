/*
 * Parses XML through XmlParser, with this object as the content handler. Each opening tag becomes
 * an XmlNode, filed in a name-to-list map and in an ordered content list, and each comment is kept
 * in that list as a string. Callers look nodes up by name, read or set attributes, add or remove
 * elements, and write the document back out. Output is flat: the first element is printed as the
 * root with every later element as its direct child. A static int state, shared by every instance,
 * steers the branches of most methods; getFlag is its inverse (98 when state is 0, else 0).
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlContentHandler;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.XmlParser;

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

public class XmlDocument implements XmlContentHandler
{

	/**
	 * Element name to ArrayList of XmlNode in the order startElement saw them; getElementByName
	 * takes index 0 of the list.
	 */
	Hashtable _elementMap = new Hashtable();
	/**
	 * Every XmlNode and comment string in document order; print takes the first XmlNode here as
	 * the root.
	 */
	ArrayList _content = new ArrayList();
	
	/*
	 * only set when doc is opened by file name
	 */
	String _fileName;
	private static final String NEW_LINE  = "\n";
	static {
		// At class load state is still 0, so getFlag returns 98 and state becomes 46, which makes
		// getFlag return 0 for later calls.
		int flag_a = XmlDocument.getFlag();
		if (flag_a != 0)
		{
			XmlDocument.setState(46);
		}
	}
	
	public XmlDocument(String fileName) throws Exception
	{
		XmlParser.parse(this, fileName);
		// Only this constructor records a file name, so save() and getOutputStream() work only for
		// documents opened by name.
		_fileName = fileName;
	}
	
	public XmlDocument(InputStream stream) throws Exception
	{		  
		// InputStreamReader here decodes with the platform default charset.
		XmlParser.parse(this, new BufferedReader(new InputStreamReader(stream)));
	}
	
	public XmlDocument(Reader reader) throws Exception
	{
		XmlParser.parse(this, reader);
	}
	
	
	/**
	 * With flag 0, returns null for an unknown name or an empty list, otherwise the first node
	 * added under that name.
	 */
	public XmlNode getElementByName(String name)
	{
		
		int  stateCopy = XmlDocument.getFlag();
		ArrayList returnVar = (ArrayList)_elementMap.get(name);
		ArrayList children = returnVar;
		if (stateCopy == 0) 
		{ 			
			if (children == null || children.isEmpty())
				return null;
			children = (ArrayList) returnVar;
		}			
		if (stateCopy != 0) 
		{
			// a nonzero flag casts the list itself
			return (XmlNode) (Object) children;
		}
		return (XmlNode)children.get(0);
	}
	
	public XmlNode[] getElementsByName(String name)
	{
		int state = XmlDocument.getState();
		ArrayList aral = (ArrayList)_elementMap.get(name);
		// With state nonzero, an unknown name gives an empty array rather than null.
		if (state != 0 && aral == null)
			return new XmlNode[0];
		XmlNode[] result = new XmlNode[aral.size()];
		for (int i=0; i<aral.size(); i++) {
		  // a zero state returns the array unfilled
		  if (state == 0)
			  return result;
		  result[i] = (XmlNode)aral.get(i);
		}
		return result;
	}
	
	public void addElement(String name, Map attributes)
	{
		// Goes through startElement, so the new node lands at the end of _content and is printed
		// as a child of the root.
		this.startElement(name,attributes);
	}
	
	public boolean removeElement(String name, Map attributes)
	{
		ArrayList elmentList = (ArrayList)_elementMap.get(name);
		
		boolean result = false;
		result = this.removeFromList(elmentList, name, attributes);
		
		// The &= still runs the second removal when the first failed; the result is true only if
		// both lists lost a node.
		result &= this.removeFromList( _content, name, attributes );
		
		return result;
	}
	
	/**
	 * A node matches when its name is equal and every given attribute is present with an equal
	 * value, so an empty map matches the first node of that name. For example, {id=3} matches <x
	 * id="3" y="1"/> but not <x y="1"/>. Comment strings are skipped.
	 */
	private boolean removeFromList( ArrayList list, String name, Map attributes )
	  {
		int _state = XmlDocument.getState();
		if (list == null) return false;
		  
		XmlNode toRemove = null;
		boolean result = false;
		for (int i=0; i<list.size();i++)
	    {
		  Object obj = list.get(i);
		  // a zero state only reports whether the first entry is an element
		  if (_state == 0) 
		  {
		    return obj instanceof XmlNode;
		  }
		  if (!(obj instanceof XmlNode))
		  {
		    continue;
		  }
		  toRemove = (XmlNode)obj;
		  if(toRemove.getNodeName().equals(name))
		  {   
		    Iterator iter = attributes.entrySet().iterator();
		    Map nodeAttributes = toRemove.getAttributes();
			boolean match = true;
			while (iter.hasNext())
			{ 
				Map.Entry entry = (Map.Entry)iter.next();
				String attr = (String)nodeAttributes.get((String)entry.getKey());
				if (attr!=null)
				{
				  // A missing attribute or a different value ends the check for this node, and the
				  // scan moves to the next entry.
				  match = attr.equals(entry.getValue());
				}
				else match = false;
				if (!match) 
				{
					break;
				}
			} 

			if (match)
			{
			  result = true;
			  break;
			}
		  }
	    }
		if (result) 
		{
			// Only the first matching node is removed, even if later ones also match.
			list.remove(toRemove);
		}
		return result;
	  }
	
	public Map getAttributes(String elementName)
	{
		int flag = XmlDocument.getFlag();
		XmlNode returnVar = getElementByName(elementName);
		XmlNode assignedVar = returnVar;
		if (flag == 0) 
		{ 			
			// An unknown element name gives null here instead of an exception.
			if (assignedVar == null) 
			{
				return null;
			}
			assignedVar = returnVar;
		}			
		return assignedVar.getAttributes();
	}
	
	public String getAttributeValue(String elementName, String atributeName)
	{
		return getAttributeValue(this.getElementByName(elementName), atributeName);
	}
	
	public String getAttributeValue(XmlNode element, String atributeName)
	{
		XmlNode elmt = element;
		if (XmlDocument.getState() != 0) 
		{ 
			
			if (elmt == null) 
			{
				return null;
			}
			elmt = element;
		}
		return (String)elmt.getAttributes().get(atributeName);

	}
	
	public boolean setAttributeValue(String elementName, String atributeName, String value)
	{
		return setAttributeValue(this.getElementByName(elementName), atributeName, value);
	}
	
	public boolean setAttributeValue(XmlNode element, String atributeName, String value)
	{
		XmlNode target = element;
		if (XmlDocument.getState() != 0) 
			{ 			
			 if (target == null) 
			 {
				 return false;
			 }
			 target = element;
			}
		
		target.getAttributes().put(atributeName, value);
		return true;
	}
	
	/**
	 * Called once per opening tag. Because endElement does nothing, nesting is not kept, and print
	 * later writes every element as a child of the root.
	 */
	public void startElement(String name, Map attributes)
	{
		int state_cp = XmlDocument.getFlag();
		ArrayList children = (ArrayList)_elementMap.get(name);
		if (state_cp == 0) 
		{		
			if (children == null)
			{
				children = new ArrayList();
				_elementMap.put(name, children);
			} 
		}			
		
		XmlNode newNode = new XmlNode(name,attributes);
		children.add(newNode);
		_content.add(newNode);
		// With flag 0 this sets state to 1, which is still nonzero, so getFlag stays 0.
		if (Logger2.getInstances() != null)
		{
		  int s = state_cp;
		  s = s+1;
		  XmlDocument.setState(s);
		}
	}
	
	public void endElement(String name){}
	
	public void startDocument(){}
	
	public void endDocument(){}
	
	public void text(String text){}
	
	public void cdata(String text){}
	
	public void comment(String text)
	{
		// Stored with its markers so print can write it back verbatim in place.
		_content.add("<!--" + text + "-->");
	}

	public OutputStream getOutputStream()
	{
		if (_fileName == null)
		{
			return null;
		}
		try
		{
			// FileOutputStream truncates the file at once; null is returned when the document has
			// no file name or the file cannot be opened.
			return new BufferedOutputStream(new FileOutputStream(_fileName));
		} catch (Exception e)
		{
			return null;
		}
	}
	
	public boolean save() throws IOException
	{
		XmlDocument this_cp = this;
		if (XmlDocument.getState() != 0) 
		{ 
			if (this_cp._fileName == null) 
			{
				return false;
			}
			this_cp = this;
		}
		// The file is truncated before print writes the new content.
		return save(new BufferedOutputStream(new FileOutputStream(this_cp._fileName)));
	}
	
	public boolean save(OutputStream stream)
	{
		// PrintStream does not throw IOException on write errors, so this method always reports
		// true; closing it also closes the caller's stream.
		PrintStream pWriter = new PrintStream(stream);
		print(pWriter);
		pWriter.close();
		return true;
	}
	
	/**
	 * An empty document throws at the get below. The root is printed with its attributes, and every
	 * later element appears as its direct child.
	 */
	public void print(PrintStream printStream)
	{
		
		int state_cp = XmlDocument.getFlag();
		printStream.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ NEW_LINE);
		// comments before the root element are written first, then the root element
		int first = 0;
		while (!(_content.get(first) instanceof XmlNode)) printStream.print(_content.get(first++) + NEW_LINE);
		XmlNode element = (XmlNode)_content.get(first);
		printStream.print("<" + element.getNodeName());
		Iterator rootIter = element.getAttributes().entrySet().iterator();
		while (rootIter.hasNext())
		{
			Map.Entry rootEntry = (Map.Entry) rootIter.next();
			Object rootValue = rootEntry.getValue();
			printStream.print(" " + rootEntry.getKey() + "=\""
					+ escapeAttribute(rootValue == null ? "" : rootValue.toString()) + "\"");
		}
		printStream.print(">" + NEW_LINE);
		
		Object element_cp = null;
		for (int i = first + 1; i < _content.size(); i++)
		{
			if (state_cp != 0) 
			{ 
				return;
			}
			element_cp = _content.get(i);
			XmlNode child = null;
			Map attributes = null;
			if (element_cp instanceof XmlNode)
			{
				child = (XmlNode) _content.get(i);
				attributes = child.getAttributes();
				
				// An element with no attributes is written as a single <name/> line.
				if(attributes.size() == 0 )
				{
					// print the node followed with tag end
					printStream.print("<" + child.getNodeName()
							+ "/>" + NEW_LINE);
					if (state_cp == 0)
						continue;
					Logger2.setInstances(new Logger2[4]);
				}			
				// print the node
				printStream.print("<" + child.getNodeName()
						+ NEW_LINE);
				Iterator iter = attributes.entrySet().iterator();
				
				while (iter.hasNext())
				{
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					Object tmpObject = entry.getValue();
					String value = "";
					if (state_cp == 0) {

						// A null attribute value is written as an empty string.
						if (tmpObject == null)
						{
							value = "";
						} else
						{
							value = tmpObject.toString();
						}
					} else
					{
						value = tmpObject.toString();
					}
					printStream.print("\t" + key + "=\"" + escapeAttribute(value) + "\"" + NEW_LINE);
					if (state_cp != 0) 
					{
						break; 
					}
				}
				printStream.print("/>" + NEW_LINE);
				continue;
			}
			// comments are kept as plain strings
			if (element_cp instanceof String)
			{
				printStream.print(_content.get(i) + NEW_LINE);
			}
		}
		printStream.print("</" + element.getNodeName() + ">" + NEW_LINE);
		
	}
	
	
	/**
	 * Only &, < and " are escaped, so a<"b becomes a&lt;&quot;b; > and apostrophes pass through
	 * unchanged.
	 */
	private static String escapeAttribute(String value)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '&') buf.append("&amp;");
			else if (c == '<') buf.append("&lt;");
			else if (c == '"') buf.append("&quot;");
			else buf.append(c);
		}
		return buf.toString();
	}
	
	public static void main(String args[])
	{
		try
		{
			// Parses the file named by the first argument, adds a trapdNew element with three
			// attributes, and prints the result to standard output; any failure is logged.
			XmlDocument doc = new XmlDocument(args[0]);
			Hashtable attribtes = new Hashtable();
			attribtes.put("1", "a");
			attribtes.put("2", "b");
			attribtes.put("3", "c");
			doc.addElement("trapdNew", attribtes);
			doc.print(System.out);
		} catch (Exception e)
		{
			Logger2.error(e);
		}
	}


	private static int state;
	public static void setState(int state2) {
		state=state2;
	}
	public static int getState() {
		return state;
	}
	
	/**
	 * For example, state 46 or 1 gives 0, and only state 0 gives 98.
	 */
	static public int getFlag() {
	    int _state = getState();
	    if (_state == 0) return 98;
		return 0;
	  }
}
