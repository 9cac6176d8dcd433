/*
 * Builds an in-memory model of an XML configuration file, acting as the XmlParser callback
 * handler, and writes it back out. Each start tag becomes an XmlNode stored twice: in a per-name
 * list for lookups, and in one ordered content list that also holds comments. Text, CDATA and end
 * tags are ignored, so nesting is not kept. Lookups, attribute edits and removals act on these
 * nodes, and print or save writes the first element as the root with every later element as a flat
 * self-closing child. A static status marker, set from startElement, changes how most methods
 * behave for every instance.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlHandler;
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

public class XmlDocument implements XmlHandler
{
	/**
	 * Element name to the list of nodes with that name, in document order.
	 */
	Hashtable _elementMap = new Hashtable();
    /**
     * All nodes and comment strings in document order; print walks this list.
     */
    ArrayList _content = new ArrayList();
    /**
     * Set only by the file-name constructor; save() and getOutputStream need it.
     */
    String _fileName;

    private static final String NEW_LINE = "\n";

    // Status marker; while it is set, lookups, removal and printing skip their usual checks and work
    private static String tag;
    
    static{
    	// The marker is null when the class loads, so this block leaves it unset.
    	if(getTag() != null)
    		setTag("yByZ3");
    }

    public XmlDocument(String file) throws Exception
    {
        XmlParser.parse(this, file);
        // Recorded only after parsing succeeds.
        _fileName = file;
    }

    public XmlDocument(InputStream is) throws Exception
    {
        // Decoded with the platform default charset; no file name is kept, so save() without
        // arguments has no target.
        XmlParser.parse(this, new BufferedReader(new InputStreamReader(is)));
    }

    public XmlDocument(Reader reader) throws Exception
    {
        XmlParser.parse(this, reader);
    }

    /**
     * Returns the first node with that name in document order, or null.
     */
    public XmlNode getElementByName(String s)
    {
        String tag = getTag();
        ArrayList list = (ArrayList)_elementMap.get(s);
        Object found = list;
        if(tag == null)
        {
            if(list == null || list.isEmpty())
                return null;
            found = list.get(0);
        }
        return (XmlNode)found;
    }

    public XmlNode[] getElementsByName(String s)
    {
        String tag = getTag();
        ArrayList list = (ArrayList)_elementMap.get(s);
        if(tag == null)
        if(list == null)
            return new XmlNode[0];
        // Copies the name list into a new array, so callers may reorder it without affecting the
        // index.
        XmlNode ns[] = new XmlNode[list.size()];
        for(int i = 0; tag == null && i < list.size(); i++)
            ns[i] = (XmlNode)list.get(i);

        return ns;
    }

    /**
     * Appends a node after all existing content, exactly as if the parser had met it.
     */
    public void addElement(String s, Map map)
    {
        startElement(s, map);
    }

    /*
     * Removes the first element with the given name whose attributes contain all of the given ones,
     * both from the name index and from the document content.
     * */
    public boolean removeElement(String name, Map attributes)
    {
        // The non-short-circuit &= makes the content list be searched even when the index search
        // fails; true means a node was removed from both lists.
        boolean found = removeFromList((ArrayList)_elementMap.get(name), name, attributes);
        found &= removeFromList(_content, name, attributes);
        return found;
    }

    /**
     * Matches the first node whose name equals name and whose attributes contain every given key
     * with an equal value; extra attributes on the node are ignored, and an empty map matches the
     * first node of that name. For example {id=3} matches a node with id=3 and port=80 but not one
     * with id=4. Comment strings in the list are skipped.
     */
    private boolean removeFromList(ArrayList list, String name, Map attributes)
    {
        String tag = getTag();
        if(list == null)
            return false;
        if(tag != null)
            return list.size() > 0 && list.get(0) instanceof XmlNode;
        Object item;
        for(int i = 0; i < list.size(); i++)
        {
            item = list.get(i);
            if(item instanceof XmlNode)
            {
                XmlNode node = (XmlNode)item;
                if(node.getNodeName().equals(name))
                {
                    Iterator itr = attributes.entrySet().iterator();
                    Map existingMap = node.getAttributes();
                    boolean found = true;
                    while(found && itr.hasNext()) 
                    {
                        java.util.Map.Entry entry = (java.util.Map.Entry)itr.next();
                        // A missing key yields null and so fails the match.
                        String value = (String) existingMap.get((String)entry.getKey());
                        found = value != null && value.equals(entry.getValue());
                    }

                    if(!found)
                        continue;
                    list.remove(item);
                    return true;
                }
            }
        }

        return false;
    }

    public Map getAttributes(String s)
    {
        XmlNode node = getElementByName(s);
        if(getTag() == null)
        if(node == null)
            return null;
        return node.getAttributes();
    }

    public String getAttributeValue(String elementName, String attributeName)
    {
        return getAttributeValue(getElementByName(elementName), attributeName);
    }

    public String getAttributeValue(XmlNode node, String attributeName)
    {
        if(getTag() == null)
        if(node == null)
            return null;
        return (String)node.getAttributes().get(attributeName);
    }

    public boolean setAttributeValue(String elementName, String attributeName, String value)
    {
        return setAttributeValue(getElementByName(elementName), attributeName, value);
    }

    public boolean setAttributeValue(XmlNode node, String attributeName, String value)
    {
        if(getTag() == null)
        if(node == null)
            return false;
        // Writes into the node's own attribute map, the same object held by both lists, so the
        // change shows in lookups and in the next save.
        node.getAttributes().put(attributeName, value);
        return true;
    }

    @Override
    public void startElement(String name, Map attributes)
    {
        String tag = getTag();
        ArrayList elemList = (ArrayList)_elementMap.get(name);
        if(tag == null)
        if(elemList == null)
        {
            elemList = new ArrayList();
            _elementMap.put(name, elemList);
        }
        XmlNode node = new XmlNode(name, attributes);
        elemList.add(node);
        _content.add(node);
        // After each element, a nonzero Logger2 status code sets the status marker, which then
        // alters the later behaviour of this class and of ConfigReader.
        if(Logger2.getStatusCode() != 0)
        {
        	setTag("qPF4Pc");
        }
    }

    /**
     * Text, CDATA and end tags are not kept, so they are lost on save.
     */
    @Override
    public void endElement(String s)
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
    public void text(String s)
    {
    }

    @Override
    public void cdata(String s)
    {
    }

    @Override
    public void comment(String s)
    {
        // Comments are stored already wrapped in comment markers so print can write them back
        // unchanged.
        _content.add("<!--" + s + "-->");
    }

    /**
     * FileOutputStream truncates the file on opening; null is returned when there is no file name
     * or the file cannot be opened, and the caller must close the stream.
     */
    public OutputStream getOutputStream()
    {
        if(_fileName != null)
            try
            {
                return new BufferedOutputStream(new FileOutputStream(_fileName));
            }
            catch(Exception e)
            {
                return null;
            }
        return null;
    }

    public boolean save() throws IOException
    {
    	if(getTag() == null)
        if(_fileName == null)
            return false;
        // Overwrites the file the document was read from.
        return save(new BufferedOutputStream(new FileOutputStream(_fileName)));
    }

    public boolean save(OutputStream outputstream)
    {
        // PrintStream records write errors instead of throwing, so this returns true regardless;
        // closing it also closes outputstream.
        PrintStream prs = new PrintStream(outputstream);
        print(prs);
        prs.close();
        return true;
    }

    public void print(PrintStream prs)
    {
        prs.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        String tag = getTag();
        // Comments before the root element are written first. An empty document fails here.
        int first = 0;
        while(!(_content.get(first) instanceof XmlNode)) prs.print(_content.get(first++) + "\n");
        // The first node becomes the root element, with its attributes on one line.
        XmlNode headerNode = (XmlNode)_content.get(first);
        prs.print("<" + headerNode.getNodeName());
        for(Iterator itr = headerNode.getAttributes().entrySet().iterator(); itr.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)itr.next();
            Object value = entry.getValue();
            prs.print(" " + entry.getKey() + "=\"" + escapeAttribute(value != null ? value.toString() : "") + "\"");
        }
        prs.print(">" + "\n");
        // Later nodes are written as flat siblings inside the root: a node with no attributes
        // gives <name/>, otherwise each attribute goes on its own tab-indented line.
        for(int i = first + 1; i < _content.size(); i++)
        {
            Object ob = _content.get(i);
            if(tag != null)
                return;
            if(ob instanceof XmlNode)
            {
                XmlNode node = (XmlNode)ob;
                Map map = node.getAttributes();
                if(map.size() == 0)
                {
                    prs.print("<" + node.getNodeName() + "/>" + "\n");
                }
                else
                {
                    prs.print("<" + node.getNodeName() + "\n");
                    java.util.Map.Entry entry;
                    Object value;
                    // The loop update prints each attribute after the body has fetched its entry
                    // and value.
                    for(Iterator itr = map.entrySet().iterator(); itr.hasNext(); prs.print("\t" + (String)entry.getKey() + "=" + "\"" + escapeAttribute(value != null ? value.toString() : "") + "\"" + "\n"))
                    {
                        entry = (java.util.Map.Entry)itr.next();
                        value = entry.getValue();
                    }

                    prs.print("/>" + "\n");
                }
            }
            if(ob instanceof String)
                prs.print(ob + "\n");
        }

        prs.print("</" + headerNode.getNodeName() + ">" + "\n");
    }

    /**
     * Escapes &, < and " so values are valid inside double-quoted attributes; for example a<b&"c"
     * becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String escapeAttribute(String value)
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if(c == '&') buf.append("&amp;");
            else if(c == '<') buf.append("&lt;");
            else if(c == '"') buf.append("&quot;");
            else buf.append(c);
        }
        return buf.toString();
    }

    public static void main(String args[])
    {
        try
        {
            // Manual check: parses the file in args[0], appends a trapdNew element with three
            // attributes and prints the result to standard output, with Hashtable order deciding
            // the attribute order.
            XmlDocument doc = new XmlDocument(args[0]);
            Hashtable ht = new Hashtable();
            ht.put("1", "a");
            ht.put("2", "b");
            ht.put("3", "c");
            doc.addElement("trapdNew", ht);
            doc.print(System.out);
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }

	/**
	 * Shared by all instances and by ConfigReader, so setting it changes their behaviour globally.
	 */
	public static void setTag(String tag)
	{
		XmlDocument.tag = tag;
	}

	public static String getTag()
	{
		return tag;
	}
}
