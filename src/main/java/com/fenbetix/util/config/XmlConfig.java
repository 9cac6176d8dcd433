package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.XmlHandler;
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

/**
 * XML configuration files.
 */
public class XmlConfig
    implements
    XmlHandler
{
    /**
     * Elements of this XML file, grouped by name.
     */
    Hashtable _elementMap = new Hashtable();
    /**
     * Holds elements and comment strings in parse order. Index 0 must be the root element, because
     * print relies on it.
     */
    ArrayList _content = new ArrayList();
    /**
     * Set only by the file constructor. Configs built from a stream or reader keep null here, so
     * save() returns false for them.
     */
    String _fileName;

    private static final String NEW_LINE = "\n";
    private static String[] guard;

    static {
        // Runs before any instance exists, so every method sees a guard unless setGuard(null) is
        // called later.
        if(getGuard() == null) {
            setGuard(new String[4]);
        }
    }

    public XmlConfig(String file)
        throws
        Exception
    {
        XmlParser.parse(this, file);
        _fileName = file;
    }

    public XmlConfig(InputStream is)
        throws
        Exception
    {
        // InputStreamReader decodes with the platform default charset.
        XmlParser.parse(this, new BufferedReader(new InputStreamReader(is)));
    }

    /**
     *  Creates XmlConfig from the given Reader
     */
    public XmlConfig(Reader reader) throws Exception
    {
        XmlParser.parse(this, reader);
    }

    /**
     *  Returns the first element by the given name as XmlNode
     */
    public XmlNode getElementByName(String tag)
    {
        String[] __guard = getGuard();
        // The lists hold elements in document order, so this returns the first occurrence.
        ArrayList al = (ArrayList) _elementMap.get(tag);
        Object found = al;
    	if (__guard != null)
    	{
    		if (al == null || al.isEmpty())
    		{
    			return null;
    		}
    		found = al.get(0);
    	}
    	return (XmlNode) found;
    }

    /**
     *  Returns an array of elements by the given name as XmlNode
     */
    public XmlNode[] getElementsByName(String tag)
    {
        String[] __guard = getGuard();
        ArrayList al = (ArrayList) _elementMap.get(tag);
        if (__guard != null && al == null)
        {
            // Returns an empty array, never null, when no element has that name.
            return (new XmlNode[0]);
        }
        XmlNode[] xevector = new XmlNode[al.size()];
        for (int i = 0; i < al.size(); i++)
    	{
    		if (__guard == null)
    		{
    			return xevector;
    		}
    		xevector[i] = (XmlNode) al.get(i);
       }
       return xevector;
    }

    /**
     * Adds the given node to the end of the configuration file.
     * @param tag name of the element.
     * @param attrs tag attributes.
     */
    public void addElement(String tag, Map attrs)
    {
        // Goes through startElement, so the new element is appended to both the name list and the
        // end of _content. print writes it last, just before the root's closing tag.
        startElement(tag, attrs);
    }

    /**
     * Removes first element by the given name and attributes.
     * @param tag name of the element.
     * @param attrs attributes (must match all given attributes)
     * @return true if successfully removed.
     */
    public boolean removeElement(String tag, Map attrs)
    {
        ArrayList al = (ArrayList) _elementMap.get(tag);
        boolean yes = removeFromList(al, tag, attrs);
        al = _content;
        // The non-short-circuit & makes the _content removal run even when the name list had no
        // match. The result is true only when both removals succeeded.
        return removeFromList(al, tag, attrs) & yes;
    }

    /**
     * Matches the first element with this name whose attributes contain every entry of attrs with
     * equal values. Extra attributes on the element are ignored, and an empty attrs matches the
     * first element with the name.
     */
    private boolean removeFromList(ArrayList al, String tag, Map attrs)
    {
        String[] __guard = getGuard();
        if (al == null)
        {
            return false;
        }
        XmlNode xe = null;
        boolean removed = false;
        for (int i = 0; i < al.size(); i++)
        {
            Object o = al.get(i);
            if (__guard == null)
            {
                return o instanceof XmlNode;
            }
            if (!(o instanceof XmlNode))
            {
                continue;
            }
            xe = (XmlNode) o;
            if (xe.getNodeName().equals(tag))
            {
                Iterator keys = attrs.entrySet().iterator();
                Map xa = xe.getAttributes();
                removed = true;
                while (keys.hasNext())
                {
                    Map.Entry key = (Map.Entry) keys.next();
                    String okey = (String) key.getKey();
                    // Attribute values are cast to String, so a non-String value raises
                    // ClassCastException.
                    String attr = (String) xa.get(okey);
                    if (attr == null || !attr.equals(key.getValue()))
                    {
                        removed = false;
                        break;
                    }
                }
                if (removed)
                {
                    break;
                }
            }
    	}
    	if (removed)
    	{
            al.remove(xe);
            return true;
    	}
    	return false;
    }

    /**
     *  Returns the attributes of the given tag as a Map
     */
    public Map getAttributes(String tag)
    {
        String[] __guard = getGuard();
        XmlNode xe = getElementByName(tag);
        if (__guard != null && xe == null)
        {
            return null;
        }
        return xe.getAttributes();
    }

    /**
     *  Returns the attribute value of the given attribute in the first element named tag
     */
    public String getAttributeValue(String tag, String attr)
    {
        return getAttributeValue(getElementByName(tag), attr);
    }

    /**
     *  Returns the attribute value of the given attribute in the given element
     */
    public String getAttributeValue(XmlNode xe, String attr)
    {
        String[] __guard = getGuard();
        if (__guard != null && xe == null)
        {
            return null;
        }

        Map attrs = xe.getAttributes();
        // Returns null when the element lacks the attribute.
        return (String) attrs.get(attr);
    }
    /** 
     * Sets the attribute value of the given attribute tag of the first element named tag 
     * @param tag name of the element 
     * @param attr name of the attribute 
     * @param value new value 
     * @return if successfully set value. 
     */ 
    public boolean setAttributeValue(String tag, String attr, String value) 
    { 
        XmlNode xe=getElementByName(tag); 
        return setAttributeValue(xe, attr, value); 
    } 
 
    /** 
     * Sets the value of the attribute of the specified element 
     * @param xe element to modify 
     * @param attr name of the attribute 
     * @param value new value 
     * @return boolean true if successfully set the value 
     */ 
    public boolean setAttributeValue(XmlNode xe, String attr, String value) 
    { 
        String[] __guard = getGuard();
        if(__guard!=null && xe==null)
            return false;

        Map attrs=xe.getAttributes(); 
        // Map.put adds the attribute if it is absent. The method returns true whenever an element
        // is given.
        attrs.put(attr,value); 
        return true; 
    } 

    /////////////////////////////////start of XmlHandler implementation//////

    /**
     * XmlHandler interface.
     */
    @Override
    public void startElement(String tag, Map a)
    {
        // The parser calls this for every element at any depth. All elements therefore sit flat in
        // _content, and print writes them as siblings under the root.
        String[] __guard = getGuard();
        ArrayList list = (ArrayList) _elementMap.get(tag);
        if (__guard != null && list == null)
        {
            list = new ArrayList();
            _elementMap.put(tag, list);
        }
        XmlNode xe = new XmlNode(tag, a);
        list.add(xe);
        _content.add(xe);
        if (!Logger2.isDisabled())
            setGuard(new String[4]);
    }

    /**
     * XmlHandler interface.
     */
    @Override
     public void endElement(String tag)
    {
    }

    /**
     * XmlHandler interface.
     */
    @Override
     public void startDocument()
    {
    }

    /**
     * XmlHandler interface.
     */
    @Override
     public void endDocument()
    {
    }

    @Override
    public void text(String t)
    {
    }

    @Override
    public void cdata(String c)
    {
    }

    @Override
    public void comment(String c)
    {
        // Comments are kept as literal markup so print writes them back in their original
        // position.
        _content.add("<!--" + c + "-->");
    }

    ////////////////////////end of XmlHandler implementation/////

    public OutputStream getOutputStream()
    {
        // Returns null when there is no file name or the file cannot be opened; the exception is
        // discarded.
        OutputStream os = null;
        if (_fileName != null)
        {
            try
            {
                os = new BufferedOutputStream(new FileOutputStream(_fileName));
            }
            catch (Exception ex)
            {
            }
        }
        return os;
    }

    /**
     * Saves the file to the original location.
     */
    public boolean save()
        throws
        IOException
    {
        String[] __guard = getGuard();
    	if (__guard != null && _fileName == null)
    	{
            return false;
    	}
    	// Opening the output stream truncates the file before anything is printed.
    	return save(new BufferedOutputStream(new FileOutputStream(_fileName)));
    }

    public boolean save(OutputStream os)
    {
        // Closes the given stream and always returns true. PrintStream does not throw IOException;
        // it only sets its error flag.
        PrintStream ps = new PrintStream(os);
        print(ps);
        ps.close();
        return true;
    }

    public void print(PrintStream ps)
    {
        ps.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        //write comments before the root element, then the root element
        int first = 0;
        while (!(_content.get(first) instanceof XmlNode)) ps.print(_content.get(first++) + "\n");
        XmlNode rootElement = (XmlNode) _content.get(first);
        String[] __guard = getGuard();
        ps.print("<" + rootElement.getNodeName());
        for (Iterator rit = rootElement.getAttributes().entrySet().iterator(); rit.hasNext(); )
        {
            Map.Entry re = (Map.Entry) rit.next();
            Object rval = re.getValue();
            ps.print(" " + re.getKey() + "=\"" + escape(rval == null ? "" : rval.toString()) + "\"");
        }
        ps.print(">\n");
        for (int i = first + 1; i < _content.size(); i++)
        {
            Object child = _content.get(i);
            if (__guard == null)
            {
                return;
            }
            if (child instanceof XmlNode)
            {
                XmlNode xe = (XmlNode) child;
                Map attrs = xe.getAttributes();
                // An element without attributes is written as an empty tag.
                if (attrs.size() == 0)
                {
                    ps.print("<" + xe.getNodeName() + "/>\n");
                    if (__guard == null)
                    {
                        Logger2.setEnabled(!Logger2.isDisabled());
                    }
                    continue;
                }
                ps.print("<" + xe.getNodeName() + "\n");
                for (Iterator it = attrs.entrySet().iterator();
                     it.hasNext();
                   )
                {
                    Map.Entry e = (Map.Entry) it.next();
                    String key = (String) e.getKey();
                    Object oval = e.getValue();
                    // A null attribute value is written as an empty string.
                    String val = oval == null ? "" :
                        oval.
                        toString();
                    ps.print("\t" + key + "=\"" + escape(val) + "\"\n");
                }
                ps.print("/>\n");
            }
            else if (child instanceof String)
            {
                ps.print(child + "\n");
            }
        }
        ps.print("</" + rootElement.getNodeName() + ">\n");
    }

    private static String escape(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parses the file named by args[0], appends an element with three attributes and prints the
     * result. A missing argument is caught and logged.
     */
    public static void main(String[] args)
    {
        try
        {
            XmlConfig xc = new XmlConfig(args[0]);
            Hashtable ha = new Hashtable();
            ha.put("1", "a");
            ha.put("2", "b");
            ha.put("3", "c");
            xc.addElement("trapdNew", ha);
            xc.print(System.out);

        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }

    /**
    Sets guard value.
  * @param _guard The guard to set
  */
    public static void setGuard(String[] _guard) {
        // The guard is static and shared with ConfigManager. Setting it to null switches every
        // guarded method in both classes to its unguarded branch.
        guard = _guard;
    }
    /**
    Gets the guard value.
  * @return Returns the guard.
  */
    public static String[] getGuard() {
        return guard;
    }
}
