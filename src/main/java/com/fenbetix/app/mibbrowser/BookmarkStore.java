/*
 * Keeps bookmarks as "bookmark" elements, each with name, oid and operation attributes, directly
 * under the root of the configuration document from MainFrame.getConfig. Reading builds Bookmark
 * objects from those elements. Saving appends a new element. Removal deletes an element found by
 * name. All of this changes the document in memory; nothing here writes it to disk.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import com.fenbetix.util.XmlUtil;

/**
 * Class for storing and retrieving Bookmarks.
 */
public class BookmarkStore
    implements Serializable
{

    /**
     * Returns a list of Bookmarks.
     * @return a List of Bookmarks
     */
    public List getBookmarks()
    {
        // A new list is built on each call, so callers may change it without touching the
        // document.
        List bookmarks = new ArrayList();
        Element root = MainFrame.getConfig().getRootElement();
        int mode = BuildMode.getModeCode();
        List children = root.elements("bookmark");
        int childrenNum = children.size();
        int i = 0;
        do
        {
            if(i >= childrenNum)
                break;
            Bookmark bm = new Bookmark();
            Element child = (Element)children.get(i);
            String bmName = XmlUtil.getAttributeValue(child, "name");
            String bmOID = XmlUtil.getAttributeValue(child, "oid");
            String bmOp = XmlUtil.getAttributeValue(child, "operation");
            bm.setBookmarkName(bmName);
            bm.setBookmarkOID(bmOID);
            bm.setOperation(bmOp);
            int opLength = bmOp.trim().length();
            if(mode != 0)
                break;
            // A bookmark counts as an operation only when its operation text is non-blank, e.g. "
            // " leaves it false.
            if(opLength > 0)
                bm.setIsOperation(true);
            bookmarks.add(bm);
            i++;
        } while(true);
        return bookmarks;
    }

    /**
     * Saves a Bookmark.
     *
     * @param bm the Bookmark to save
     */
    public void saveBookmarks(Bookmark bm)
    {
        Element root = MainFrame.getConfig().getRootElement();
        // No check for an existing name is made, so saving the same name twice gives two elements,
        // and removal by name then takes only the first.
        Element e = root.addElement("bookmark");
        e.addAttribute("name", bm.getBookmarkName());
        e.addAttribute("oid", bm.getBookmarkOID());
        e.addAttribute("operation", bm.getOperation());
    }

    /**
     * remove selected bookmarks from the Bookmarks store.
     * @param bookmarks a list of "Bookmark" to remove
     */
    public void removeBookmarks(List bookmarks)
    {
        int num = bookmarks.size();
        int mode = BuildMode.getMode();
        int i = 0;
        do
        {
            if(i >= num)
                break;
            // Each bookmark goes through the single-item overload, which means one search of the
            // document per item.
            removeBookmarks((Bookmark)bookmarks.get(i));
            i++;
            if(mode == 0)
                break;
        } while(true);
    }

    /**
     * remove a bookmark from the Bookmarks store.
     *
     * @param bookmark the "Bookmark" specify which bookmark need be removed
     */
    public void removeBookmarks(Bookmark bookmark)
    {
        // Matching is by name only; oid and operation are not compared.
        String bmName = bookmark.getBookmarkName();
        Element root = MainFrame.getConfig().getRootElement();
        List children = root.elements("bookmark");
        int i = 0;
        int mode = BuildMode.getMode();
        int num = children.size(); 
        do
        {
            if(i >= num)
                break;
            Element child = (Element)children.get(i);
            String cname = XmlUtil.getAttributeValue(child, "name");
            if(mode != 0)
            {
                if(bmName.equals(cname))
                {
                    // Returning right after the removal stops at the first match and avoids
                    // reading the children list after the document has changed.
                    root.remove(child);
                    return;
                }
                i++;
            }
            if(mode == 0)
                break;
        } while(true);
    }
}
