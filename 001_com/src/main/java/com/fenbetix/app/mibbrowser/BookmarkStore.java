/*
 * Keeps bookmarks as "bookmark" elements under the root of the shared config document from
 * MainFrame, with no state of its own. getBookmarks turns those elements into Bookmark objects,
 * saveBookmarks appends one element per call, and the removeBookmarks methods delete elements
 * matched by name. doOperation replays a bookmark's stored operation by mapping a CommandBar
 * constant to an action name for MibBrowserPanel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class BookmarkStore implements Serializable {

 public BookmarkStore() {
 }

 public List getBookmarks() {
  List bookmarkList = new ArrayList();
  List bookmarks = MainFrame.getConfig().getRootElement().elements("bookmark");
  for (int i = 0, n = bookmarks.size(); i < n; i++) {
   Bookmark bookmark = new Bookmark();
   Element bookmarkEle = (Element) bookmarks.get(i);
   String name = XmlUtil.getAttributeValue(bookmarkEle, "name");
   String oid = XmlUtil.getAttributeValue(bookmarkEle, "oid");
   String operation = XmlUtil.getAttributeValue(bookmarkEle, "operation");
   bookmark.setBookmarkName(name);
   bookmark.setBookmarkOID(oid);
   bookmark.setOperation(operation);
   // The operation value must be non-null here; a value made only of spaces counts as no
   // operation, so isOperation stays false.
   int length = operation.trim().length();
   if (length > 0) {
    bookmark.setIsOperation(true);
   }
   bookmarkList.add(bookmark);
  }
  return bookmarkList;
 }

 public void saveBookmarks(Bookmark bookmark) {
  // No duplicate check: saving the same name twice gives two elements, and removing that name
  // later drops only the first.
  Element bookmarkEle = MainFrame.getConfig().getRootElement().addElement("bookmark");
  bookmarkEle.addAttribute("name", bookmark.getBookmarkName());
  bookmarkEle.addAttribute("oid", bookmark.getBookmarkOID());
  bookmarkEle.addAttribute("operation", bookmark.getOperation());
 }

 public void removeBookmarks(List bookmarks) {
  for (int i = 0, n = bookmarks.size(); i < n; i++) {
   Bookmark bookmark = (Bookmark) bookmarks.get(i);
   removeBookmarks(bookmark);
  }
 }

 /**
  * The name must be non-null, and the loop stops at the first element whose name matches, so each
  * call removes at most one element.
  */
 public void removeBookmarks(Bookmark bookmark) {
  String name = bookmark.getBookmarkName();
  Element root = MainFrame.getConfig().getRootElement();
  List bookmarksEle = root.elements("bookmark");
  for (int i = 0, n = bookmarksEle.size(); i < n; i++) {
   Element bookmarkEle = (Element) bookmarksEle.get(i);
   String xname = XmlUtil.getAttributeValue(bookmarkEle, "name");
   if (name.equals(xname)) {
    root.remove(bookmarkEle);
    break;
   }
  }
 }

 /**
  * An operation matching no constant does nothing; GRAPH alone passes the constant itself as the
  * action name.
  */
 public void doOperation(String operation) {
  if (operation.equals(CommandBar.GET)) {
   MibBrowserPanel.goAction("get");
  } else if (operation.equals(CommandBar.GETNEXT)) {
   MibBrowserPanel.goAction("getnext");
  } else if (operation.equals(CommandBar.GETBULK)) {
   MibBrowserPanel.goAction("getbulk");
  } else if (operation.equals(CommandBar.GETSUBTREE)) {
   MibBrowserPanel.goAction("getsubtree");
  } else if (operation.equals(CommandBar.SET)) {
   MibBrowserPanel.goAction("set");
  } else if (operation.equals(CommandBar.WALK)) {
   MibBrowserPanel.goAction("walk");
  } else if (operation.equals(CommandBar.TABLEVIEW)) {
   MibBrowserPanel.goAction("Table View");
  } else if (operation.equals(CommandBar.GRAPH)) {
   operation = CommandBar.GRAPH;
   MibBrowserPanel.goAction(operation);
  }
 }
}
