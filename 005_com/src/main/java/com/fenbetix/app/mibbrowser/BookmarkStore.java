/*
 * Keeps bookmarks as "bookmark" child elements of the root of the shared document returned by
 * MainFrame.getConfig(), each with name, oid and operation attributes. Reading builds fresh
 * Bookmark objects on every call, adding appends an element, and removing matches by name. All
 * three work on that in-memory document, and no method here writes it to disk.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class BookmarkStore implements Serializable {

    public java.util.List getBookmarks() {
        java.util.List bookList = new ArrayList();
        List nodes = (MainFrame.getConfig().getRootElement().elements("bookmark"));

        for (int i = 0, size = nodes.size(); i < size; i++) {
            Bookmark template = new Bookmark();
            Element element = (Element) nodes.get(i);

            String name = XmlUtil.getAttributeValue(element, "name");
            String oid = XmlUtil.getAttributeValue(element, "oid");
            String operation = XmlUtil.getAttributeValue(element, "operation");
            template.setBookmarkName(name);
            template.setBookmarkOID(oid);
            template.setOperation(operation);
            // A bookmark counts as an operation only when its operation attribute holds non-blank
            // text, so a value of spaces leaves the flag unset.
            if (operation.trim().length() > 0)
                template.setIsOperation(true);
            bookList.add(template);
        }
        return bookList;

    }

    public void saveBookmarks(Bookmark template) {

        // Appends without checking for an existing bookmark of the same name, so duplicate names
        // can be stored.
        Element storedElement = MainFrame.getConfig().getRootElement().addElement("bookmark");
        storedElement.addAttribute("name", template.getBookmarkName());
        storedElement.addAttribute("oid", template.getBookmarkOID());
        storedElement.addAttribute("operation", template.getOperation());


    }

    public void removeBookmarks(java.util.List bookmarks) {
        for (int i = 0, size = bookmarks.size(); i < size; i++)
            removeBookmarks((Bookmark) bookmarks.get(i));
    }

    public void removeBookmarks(Bookmark template) {
        String name = template.getBookmarkName();
        Element root = MainFrame.getConfig().getRootElement();
        List nodes = root.elements("bookmark");

        for (int i = 0, ts = nodes.size(); i < ts; i++) {
            Element element = (Element) nodes.get(i);
            String nameForDelete = XmlUtil.getAttributeValue(element, "name");

            // Only the first element whose name matches is removed; later elements with the same
            // name stay.
            if (name.equals(nameForDelete)) {
                root.remove(element);
                break;
            }
        }

    }
}
