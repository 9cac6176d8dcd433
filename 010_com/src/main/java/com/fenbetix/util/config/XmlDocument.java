/*
 * Builds a flat model of an XML document as an XmlHandler: XmlParser calls startElement and
 * comment while parsing, and every element becomes an XmlNode holding only its name and
 * attributes. Each node is recorded twice, in _elementMap as a per-name list used for lookups and
 * in _content in document order among comment strings, used for printing. Text, CDATA and end tags
 * are dropped, so nesting and text content are lost. The lookup and edit methods change nodes in
 * place, and print or save writes the root with every other node as a self-closing child.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.XmlParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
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

public class XmlDocument implements com.fenbetix.util.XmlHandler
{
    /**
     * Maps each element name to an ArrayList of its XmlNodes in parse order; the same node objects
     * also appear in _content.
     */
    Hashtable    _elementMap=new Hashtable();
    ArrayList _content=new ArrayList(); //all elements: comment strings and XmlNode objects

    /**
     * Set only by the file-name constructor, so save() and getOutputStream can write only
     * documents that were read from a file.
     */
    String _fileName;
    private static final String  NEW_LINE     = "\n";

    /**
     * Instantiates an XMLDocument from an XML file.
     */
    public XmlDocument(String fileName) throws Exception
    {
        XmlParser.parse(this,fileName);
        this._fileName=fileName;
    }

    /**
     * Instantiates an XMLDocument from an xml input stream.
     */
    public XmlDocument(InputStream is) throws Exception
    {
        // The bytes are decoded with the platform default charset.
        XmlParser.parse(this,new BufferedReader(new InputStreamReader(is)));
    }

    /**
     * Instantiates an XMLDocument from an Reader.
     */
    public XmlDocument(Reader reader) throws Exception
    {
        XmlParser.parse(this,reader);
    }

    /**
    * Get a node via node name.
    * @return the first node whose name equals <code>nodeName</code>, or null if there is none
    */
    public XmlNode getElementByName(String nodeName)
    {
        ArrayList arrayList = ( ArrayList )this._elementMap.get( nodeName );

        // removeElement can leave an empty list behind, which has no first node.
        return( XmlNode )((  arrayList == null || arrayList.isEmpty() )? null: arrayList.get(0));
    }

    /**
    * Retrieves the elements whose names are <code>nodeName</code>.
    * For example, for the XML file
    *
    *  &lt;Profile&gt;
    *     &lt;Student name="ST1"&gt;toronto&lt;/Student&gt;
    *     &lt;Student name="ST2"&gt;sanDiego&lt;/Student&gt;
    *  &lt;/Profile&gt;
    *  invoking getElementsByName("Student") returns two elements: the first element represents
    * "&lt;Student&gt;toronto&lt;/Student&gt;",
    * while the second represents "&lt;Student&gt;sanDiego&lt;/Student&gt;".
    *
    * @return an array of elements whose names are nodeName
        */
    public XmlNode[] getElementsByName( String nodeName )
    {        
        ArrayList arrayList = ( ArrayList )this._elementMap.get( nodeName );

        // A name never seen yields an empty array rather than null, and a list emptied by
        // removeElement yields an empty array through the copy below.
        if( arrayList == null )
        {

                return new XmlNode[0];
        }

        XmlNode[] nodes = new XmlNode[arrayList.size()];

        for( int i = 0; i < arrayList.size(); i++ )
        {
            nodes[i] = (XmlNode)arrayList.get( i );
        }

        return nodes;
    }

    /**
     * Goes through the parse callback, so the new node is appended to both structures and prints
     * last, just before the root's closing tag.
     */
    public void addElement( String nodeName, Map attributes )
    {
        startElement( nodeName, attributes );
    }


    /**
     * remove the corresponding node based on attributes values
     */
    public boolean removeElement(String nodeName, Map name_value_map)
    {

        // Removes the first node of this name whose attributes contain every given pair; an empty
        // map matches the first node of that name.
        ArrayList arrayList = ( ArrayList )_elementMap.get(nodeName);

        boolean b1 = removeFromList(arrayList,nodeName,name_value_map);
        boolean b2 = removeFromList(_content,nodeName,name_value_map);

        // Uses & rather than && so the _content removal runs even when the first one fails; the
        // result is true only when both lists lost a node.
        return b1 & b2;

    }

    /**
     * Scans in order, skipping comment strings and nodes of other names; only the first node whose
     * attributes match every pair is removed.
     */
    private boolean removeFromList(ArrayList arrayList, String nodeName, Map name_value_map)
    {

        boolean result = false;
        XmlNode node = null;


        if(arrayList==null)
            return false;

        //find the node based on attr values
        for(int i=0; i<arrayList.size(); i++)
        {
            Object obj = arrayList.get(i);
            if(obj instanceof XmlNode)
            {
                node = (XmlNode)obj;
                if(!node.getNodeName().equals(nodeName))
                    continue;
            }
            else
                continue;

            //compare attr values
            Map attrMap = node.getAttributes();
            String targetVal,sourceVal;
            boolean bEqual = true;
            Map.Entry mapEntry;
            for(Iterator itr=name_value_map.entrySet().iterator(); itr.hasNext(); )
            {
                mapEntry = (Map.Entry)itr.next();
                targetVal = (String)mapEntry.getKey();
                // A missing attribute reads as null and counts as a mismatch.
                sourceVal = (String)attrMap.get(targetVal);
                if(sourceVal!=null && sourceVal.equals(mapEntry.getValue()))
                {
                    bEqual = true;
                }
                else
                {
                    bEqual = false;
                    break;
                }
            }

            //If all name values are matched, remove this node and break
            if(bEqual)
            {
                arrayList.remove(node);
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * Returns the first matching node's attribute map, or null when no node has that name.
     */
    public Map getAttributes(String nodeName)
    {

        XmlNode node = getElementByName(nodeName);
        if(node==null)
            return null;

        return node.getAttributes() ;
    }

    public String getAttributeValue( String nodeName, String attrName )
    {

        return getAttributeValue(getElementByName(nodeName),attrName);
    }

    public String getAttributeValue(XmlNode node, String attrName)
    {

        if(node==null)
            return null;

        Map attrMap = node.getAttributes( );
        return (String)attrMap.get(attrName );
    }

    /**
     * Changes only the first node with that name and returns false when there is none.
     */
    public boolean setAttributeValue( String nodeName, String attrName, String attrValue )
    {

        return setAttributeValue(getElementByName(nodeName),attrName,attrValue);
    }

    public boolean setAttributeValue( XmlNode node, String attrName, String attrValue )
    {

        if(node==null)
            return false;

        Map attrMap = node.getAttributes( );
        attrMap.put(attrName,attrValue);
        return true;
    }


    @Override
    public void startDocument()
    {
        //ignore
    }

    @Override
    public void endDocument()
    {
        //ignore
    }

    @Override
    public void startElement( String nodeName, Map attributes )
    {

        ArrayList arrayList = ( ArrayList )this._elementMap.get( nodeName );

        // Lists are created lazily, on the first element with each name.
        if( getGuard() != null&&arrayList==null)
        {
            arrayList = new ArrayList();
            this._elementMap.put( nodeName, arrayList );
        }

        // The same node goes into both structures, so an attribute edit made through a lookup
        // shows up when printing.
        XmlNode node = new XmlNode( nodeName, attributes );
        arrayList.add(node);
        _content.add(node);

        // When Logger2.getFlags() returns null, the guard is replaced by a new array.
        if( Logger2.getFlags() == null ) setGuard(new int[5]);

    }

    @Override
    public void endElement( String nodeName )
    {
        //ignore
    }

    @Override
    public void text( String txt )
    {
        //ignore
    }

    @Override
    public void cdata( String str )
    {
        //ignore
    }

    @Override
    public void comment(String comment)
    {
        // Comments are kept as ready-to-print text in document order and never enter _elementMap,
        // so lookups never see them.
        this._content.add("<!--"+comment+"-->");
    }

    /**
     * Opens _fileName for writing, truncating it; returns null when there is no file name or the
     * open fails.
     */
    public OutputStream getOutputStream() {
        if (_fileName!=null) {
            try {
                return new BufferedOutputStream(new java.io.FileOutputStream(_fileName));
            } catch (Exception e) {
                //ignore
            }
        }
        return null;
    }

    public boolean save() throws IOException
    {
        // With no file name, returns false instead of opening anything.
        if( getGuard() != null )
            if(_fileName==null)
            return false;

        return save(new BufferedOutputStream(new java.io.FileOutputStream(_fileName)));
    }

    /**
     * Always returns true, since PrintStream does not throw IOException; closing the PrintStream
     * also closes os.
     */
    public boolean save(OutputStream os)
    {                
        PrintStream ps=new PrintStream(os);
        print(ps);
        ps.close();
        return true;
    }

    /**
     * Prints this XML file to a <code>PrintStream</code>:
     *
     * @param out - the PrintStream to which the XML-formatted output
     * is written
     */
    public void print( PrintStream out )
    {

        String newLine           = NEW_LINE;
        out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+newLine);

        // Output is flat. Each later node is written as a self-closing element directly under the
        // root, with one attribute per line. Comments are written verbatim.
        // Comments before the root element are written first.
        int first = 0;
        while(!(_content.get(first) instanceof XmlNode)) out.print(_content.get(first++)+newLine);
        // At least one element must exist, or the comment scan above runs past the end of
        // _content.
        XmlNode rootElement = (XmlNode)_content.get(first);
        out.print("<"+rootElement.getNodeName());
        for(Iterator itr=rootElement.getAttributes().entrySet().iterator(); itr.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)itr.next();
            Object obj=entry.getValue();
            // Root attributes stay on one line, and a null value prints as an empty string.
            out.print(" "+entry.getKey()+"=\""+escapeAttribute(obj==null?"":obj.toString())+"\"");
        }
        out.print(">"+newLine);

        // Starts after the root, which is written separately, before and after the loop.
        for(int i=first+1; i<_content.size() && XmlDocument.getGuard()!=null; i++)
        {

            Object elementObj = _content.get(i);
            if(elementObj instanceof XmlNode)
            {
                XmlNode node = (XmlNode)elementObj;
                Map attrMap = node.getAttributes();
                // A node with no attributes prints as <name/> on a single line.
                if(attrMap.size()==0)
                {
                    out.print("<"+node.getNodeName()+"/>"+newLine);
                    continue;
                }
                out.print("<"+node.getNodeName()+newLine);
                for(Iterator itr=attrMap.entrySet().iterator(); itr.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry)itr.next();
                    String key=(String)entry.getKey();
					Object obj=entry.getValue();
					String value=null;
					// Null values print as empty strings while the guard is set.
					if(XmlDocument.getGuard()!=null){
						value=obj==null?"":obj.toString();
					}else{
						value=obj.toString();
					}
                    out.print("\t"+key+"=\""+escapeAttribute(value)+"\""+newLine);
                }
                out.print("/>"+newLine);
            }
            // Comments after the root print in place among the nodes.
            if(elementObj instanceof String)
                out.print(elementObj+newLine);
        }
        out.print("</"+rootElement.getNodeName()+">"+newLine);
    }

    private static String escapeAttribute(String value)
    {
        // Replaces & first so the ampersands of the entities added afterwards are not escaped
        // again; for example, a<"b&c becomes a&lt;&quot;b&amp;c. The > character and single quotes
        // pass unchanged, which is valid inside a double-quoted attribute.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Parses the file named by args[0], appends a trapdNew node with attributes 1=a, 2=b and 3=c,
     * and prints to standard output; any failure, including a missing argument, is logged.
     */
    public static void main(String[]args)
    {
        try
        {
            XmlDocument xmlDocument = new XmlDocument( args[0] );

            Hashtable attrMap = new Hashtable();
            attrMap.put("1","a");
            attrMap.put("2","b");
            attrMap.put("3","c");

            xmlDocument.addElement("trapdNew",attrMap);
            xmlDocument.print(System.out);

        }
        catch( Exception e )
        {
            Logger2.error( e );
        }
    }
    
    /**
     * Shared by every instance and by ConfigFileCache, whose branches, like many here, run only
     * while it is non-null.
     */
    private static     int[]       guard    = null;

    
    public static void setGuard(int[] guard) {
        XmlDocument.guard = guard;
    }
    
    public static int[] getGuard() {
        return XmlDocument.guard;
    }
    
    static {
        // Sets the guard when the class loads, before any document or cache call can check it.
        if ( getGuard() == null ) {
            setGuard(new int[5]);
        }
    }
}
